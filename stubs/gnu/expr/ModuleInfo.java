// Replacement for Kawa 1.x's gnu.expr.ModuleInfo: the registry of module instances, one per
// class, that require.find hands out.
package gnu.expr;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleInfo {
  private static final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();

  public static void register(Object instance) {
    instances.put(instance.getClass().getName(), instance);
  }

  /**
   * The registered instance of the module class; on first use its static $instance, where the
   * module has one, or else a new instance.
   */
  public static synchronized Object find(String className) throws ReflectiveOperationException {
    Object instance = instances.get(className);
    if (instance == null) {
      Class<?> moduleClass = Class.forName(className);
      try {
        instance = moduleClass.getField("$instance").get(null);
      } catch (NoSuchFieldException e) {
        instance = moduleClass.getConstructor().newInstance();
      }
      register(instance);
    }
    return instance;
  }
}
