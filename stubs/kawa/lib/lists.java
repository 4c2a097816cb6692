// Replacement for Kawa 1.x's kawa.lib.lists: list procedures, as a module whose ModuleMethods go
// through match1/apply1 by selector.
package kawa.lib;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.CallContext;

/**
 * Only cons, reverse and these five accessors are given here, while Kawa's own kawa.lib.lists
 * module also defines other list procedures, such as length, list-tail and assoc.
 */
public class lists extends ModuleBody {
  static final lists $instance = new lists();
  public static final ModuleMethod car = new ModuleMethod($instance, 1, "car", 4097);
  public static final ModuleMethod cdr = new ModuleMethod($instance, 2, "cdr", 4097);
  public static final ModuleMethod cadr = new ModuleMethod($instance, 3, "cadr", 4097);
  public static final ModuleMethod caddr = new ModuleMethod($instance, 4, "caddr", 4097);
  public static final ModuleMethod cadddr = new ModuleMethod($instance, 5, "cadddr", 4097);

  public static Pair cons(Object car, Object cdr) {
    return Pair.make(car, cdr);
  }

  public static LList reverse(LList list) {
    LList reversed = LList.Empty;
    for (Object rest = list; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
      reversed = Pair.make(((Pair) rest).getCar(), reversed);
    }
    return reversed;
  }

  /** Each selector takes one Pair. */
  @Override
  public int match1(ModuleMethod moduleMethod, Object obj, CallContext callContext) {
    switch (moduleMethod.selector) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        if (!(obj instanceof Pair)) {
          return -786431;
        }
        callContext.value1 = obj;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      default:
        return super.match1(moduleMethod, obj, callContext);
    }
  }

  /** Selectors 3 to 5 take the car after one to three cdrs. */
  @Override
  public Object apply1(ModuleMethod moduleMethod, Object obj) throws Throwable {
    switch (moduleMethod.selector) {
      case 1:
        return ((Pair) obj).getCar();
      case 2:
        return ((Pair) obj).getCdr();
      case 3:
      case 4:
      case 5:
        for (int i = moduleMethod.selector - 2; i > 0; i--) {
          obj = ((Pair) obj).getCdr();
        }
        return ((Pair) obj).getCar();
      default:
        return super.apply1(moduleMethod, obj);
    }
  }
}
