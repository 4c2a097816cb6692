// Replacement for Kawa 1.x's gnu.kawa.reflect.Invoke: make is (make class-name arg ...), a new
// instance from the public constructor that takes those arguments.
package gnu.kawa.reflect;

import gnu.mapping.Procedure;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class Invoke {
  public static final Procedure make = new Procedure() {
    @Override
    public Object applyN(Object[] args) throws Throwable {
      Object[] ctorArgs = Arrays.copyOfRange(args, 1, args.length);
      // Takes the first constructor with the right argument count; Kawa's make chooses among
      // constructors by argument type.
      for (Constructor<?> ctor : Class.forName(args[0].toString()).getConstructors()) {
        if (ctor.getParameterCount() == ctorArgs.length) {
          try {
            return ctor.newInstance(ctorArgs);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
      }
      throw new NoSuchMethodException("no constructor of " + args[0] + " takes " + ctorArgs.length + " arguments");
    }
  };
}
