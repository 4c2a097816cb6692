// Replacement for Kawa 1.x's gnu.expr.ModuleMethod: a procedure of a module, known by its
// selector. Applying it asks the module's match* first, then calls its apply*.
package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.Procedure;
import gnu.mapping.WrongType;
import java.util.HashMap;

public class ModuleMethod extends Procedure {
  /** match* codes 0xfff4xxxx: the argument at position xxxx has the wrong type. */
  private static final int WRONG_TYPE = 0xfff40000;
  public final int selector;
  private final ModuleBody module;
  private final Object name;
  /** max << 12 | min arity; negative for any number of arguments. */
  private final int numArgs;
  private final HashMap<Object, Object> properties = new HashMap<>();

  public ModuleMethod(ModuleBody module, int selector, Object name, int numArgs) {
    this.module = module;
    this.selector = selector;
    this.name = name;
    this.numArgs = numArgs;
  }

  public void setProperty(Object key, Object value) {
    properties.put(key, value);
  }

  @Override
  public Object applyN(Object[] args) throws Throwable {
    if (numArgs < 0) {
      return module.applyN(this, args);
    }
    CallContext ctx = CallContext.getInstance();
    int n = args.length;
    // Only 0, 1, 2 or 4 arguments reach a match here, and three or more than four always fail;
    // Kawa's ModuleMethod also uses match3 and matchN.
    int code = n == 0 ? module.match0(this, ctx)
        : n == 1 ? module.match1(this, args[0], ctx)
        : n == 2 ? module.match2(this, args[0], args[1], ctx)
        : n == 4 ? module.match4(this, args[0], args[1], args[2], args[3], ctx)
        : ModuleBody.NO_MATCH;
    if ((code & 0xffff0000) == WRONG_TYPE) {
      int position = code & 0xffff;
      throw new WrongType(null, toString(), position, args[position - 1]);
    }
    if (code < 0) {
      throw new IllegalArgumentException("call to '" + this + "' has wrong number of arguments (" + n + ")");
    }
    switch (n) {
      case 0:
        return module.apply0(this);
      case 1:
        return module.apply1(this, args[0]);
      case 2:
        return module.apply2(this, args[0], args[1]);
      default:
        return module.apply4(this, args[0], args[1], args[2], args[3]);
    }
  }

  @Override
  public String toString() {
    return name != null ? name.toString() : "#<procedure " + properties.getOrDefault("source-location", selector) + ">";
  }
}
