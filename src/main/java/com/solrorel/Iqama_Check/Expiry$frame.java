/*
 * Routes calls on the Expiry form's procedure objects to that form instance. Each ModuleMethod
 * built in the Expiry constructor carries a selector number. The Kawa runtime first calls the
 * matchN method for the argument count, which type-checks the arguments and stores them with the
 * method in the CallContext. It then calls the matching applyN, which casts the arguments and
 * invokes the form method. The form field must be set before any apply call; the Expiry
 * constructor sets it right after creating the frame.
 */
package com.solrorel.Iqama_Check;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

public class Expiry$frame extends ModuleBody {
  /**
   * The form that every instance-method branch below dereferences. The Expiry constructor assigns
   * it once, before it hands the frame to any ModuleMethod.
   */
  Expiry form;
  
  @Override
  public int match0(ModuleMethod moduleMethod, CallContext callContext) {
    // Selectors 15 to 23 take no arguments, so nothing is stored in the context. pc records the
    // stored-value count, as in the other match methods (1, 2 or 4).
    switch (moduleMethod.selector) {
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      default:
        // Selectors this frame does not list are left to the ModuleBody default.
        return super.match0(moduleMethod, callContext);
    }
  }
  
  @Override
  public Object apply0(ModuleMethod moduleMethod) throws Throwable {
    switch (moduleMethod.selector) {
      case 15:
        // Selector 15 is the value thunk for the *the-null-value* global that $define queues; it
        // yields null.
        return Expiry.nullThunk();
      case 16:
        // $define has no result, so the Scheme no-value object is returned.
        this.form.$define();
        return Values.empty;
      case 17:
        return Expiry.setFormProperties();
      case 18:
        return this.form.Expiry$Initialize();
      case 19:
        return this.form.Expiry$BackPressed();
      case 20:
        // Selectors 20 to 23 are the four component property thunks that run() hands to the
        // runtime or queues for $define.
        return Expiry.configureWebViewerRepl();
      case 21:
        return Expiry.configureWebViewerQueued();
      case 22:
        return Expiry.configureAdMobRepl();
      case 23:
        return Expiry.configureAdMobQueued();
      default:
        return super.apply0(moduleMethod);
    }
  }
  
  @Override
  public int match1(ModuleMethod moduleMethod, Object obj, CallContext callContext) {
    switch (moduleMethod.selector) {
      // Selectors 1, 10 and 11 accept any object, so they skip the type check.
      case 1:
      case 10:
      case 11:
        callContext.value1 = obj;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      default:
        return super.match1(moduleMethod, obj, callContext);
      case 3:
      case 5:
        // The environment procedures need a Symbol key. A non-zero result rejects the call before
        // apply1 runs its cast.
        if (!(obj instanceof Symbol)) {
          return -786431;
        }
        callContext.value1 = obj;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      case 12:
        // processException is only matched for Throwable arguments, the values dispatchEvent and
        // $define pass it.
        if (!(obj instanceof Throwable)) {
          return -786431;
        }
        callContext.value1 = obj;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
    }
  }
  
  @Override
  public Object apply1(ModuleMethod moduleMethod, Object obj) throws Throwable {
    switch (moduleMethod.selector) {
      case 1:
        this.form.androidLogForm(obj);
        return Values.empty;
      default:
        return super.apply1(moduleMethod, obj);
      // The one-argument lookup defaults to Boolean.FALSE, so an unbound symbol yields #f.
      // Selector 3 in apply2 passes the caller's own default instead.
      case 3: {
        Symbol symbol;
        try {
          symbol = (Symbol) obj;
        } catch (ClassCastException e) {
          // The cast is repeated here because apply1 can be reached without match1. WrongType
          // names the Scheme procedure and the 1-based argument position.
          throw new WrongType(e, "lookup-in-form-environment", 1, obj);
        }
        return this.form.lookupInFormEnvironment(symbol);
      }
      case 5: {
        Symbol symbol;
        try {
          symbol = (Symbol) obj;
        } catch (ClassCastException e) {
          throw new WrongType(e, "is-bound-in-form-environment", 1, obj);
        }
        // Converts the Java boolean into the shared Boolean objects that Scheme code tests against
        // #f.
        return this.form.isBoundInFormEnvironment(symbol) ? Boolean.TRUE : Boolean.FALSE;
      }
      case 10:
        this.form.addToFormDoAfterCreation(obj);
        return Values.empty;
      case 11:
        this.form.sendError(obj);
        return Values.empty;
      case 12:
        this.form.processException(obj);
        return Values.empty;
    } 
  }
  
  @Override
  public Object apply2(ModuleMethod moduleMethod, Object obj, Object obj2) throws Throwable {
    switch (moduleMethod.selector) {
      case 2: {
        Symbol symbol;
        try {
          symbol = (Symbol) obj;
        } catch (ClassCastException e) {
          throw new WrongType(e, "add-to-form-environment", 1, obj);
        }
        // The value may be any object, so only the key is cast.
        this.form.addToFormEnvironment(symbol, obj2);
        return Values.empty;
      }
      case 3: {
        Symbol symbol;
        try {
          symbol = (Symbol) obj;
        } catch (ClassCastException e) {
          throw new WrongType(e, "lookup-in-form-environment", 1, obj);
        }
        return this.form.lookupInFormEnvironment(symbol, obj2);
      }
      case 6: {
        Symbol symbol;
        try {
          symbol = (Symbol) obj;
        } catch (ClassCastException e) {
          throw new WrongType(e, "add-to-global-var-environment", 1, obj);
        }
        this.form.addToGlobalVarEnvironment(symbol, obj2);
        return Values.empty;
      }
      case 7:
        // Neither argument is checked: addToEvents only stores them in a list.
        this.form.addToEvents(obj, obj2);
        return Values.empty;
      case 9:
        this.form.addToGlobalVars(obj, obj2);
        return Values.empty;
      case 14:
        // Returns whatever the form environment holds under the built event name, or #f.
        return this.form.lookupHandler(obj, obj2);
      default:
        return super.apply2(moduleMethod, obj, obj2);
    }
  }
  
  @Override
  public int match2(ModuleMethod moduleMethod, Object obj, Object obj2, CallContext callContext) {
    switch (moduleMethod.selector) {
      // Selectors 2, 3 and 6 key an environment by their first argument, so it must be a Symbol.
      // The second argument is passed through unchecked.
      case 2:
      case 3:
      case 6:
        if (!(obj instanceof Symbol)) {
          return -786431;
        }
        callContext.value1 = obj;
        callContext.value2 = obj2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
      default:
        return super.match2(moduleMethod, obj, obj2, callContext);
      case 7:
      case 9:
      case 14:
        callContext.value1 = obj;
        callContext.value2 = obj2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
    }
  }
  
  @Override
  public int match4(ModuleMethod moduleMethod, Object obj, Object obj2, Object obj3, Object obj4, CallContext callContext) {
    switch (moduleMethod.selector) {
      // addToComponents stores its four arguments as-is, so no checks are made.
      case 8:
        callContext.value1 = obj;
        callContext.value2 = obj2;
        callContext.value3 = obj3;
        callContext.value4 = obj4;
        callContext.proc = moduleMethod;
        callContext.pc = 4;
        return 0;
        
      case 13:
        // The dispatchEvent arguments are checked in order, and the first mismatch stops matching
        // with its own result code. Values already stored in the context stay there.
        if (!(obj instanceof Component)) {
          return -786431;
        }
        callContext.value1 = obj;
        if (!(obj2 instanceof String)) {
          return -786430;
        }
        callContext.value2 = obj2;
        if (!(obj3 instanceof String)) {
          return -786429;
        }
        callContext.value3 = obj3;
        if (!(obj4 instanceof Object[])) {
          return -786428;
        }
        callContext.value4 = obj4;
        callContext.proc = moduleMethod;
        callContext.pc = 4;
        return 0;
        
      default:
        return super.match4(moduleMethod, obj, obj2, obj3, obj4, callContext);
    }
  }
  
  @Override
  public Object apply4(ModuleMethod moduleMethod, Object obj, Object obj2, Object obj3, Object obj4) throws Throwable {
    switch (moduleMethod.selector) {
      case 8:
        this.form.addToComponents(obj, obj2, obj3, obj4);
        return Values.empty;
        
      case 13: {
        Component component;
        try {
          component = (Component) obj;
        } catch (ClassCastException e) {
          // The argument positions 1 to 4 in these errors follow the dispatchEvent parameter
          // order.
          throw new WrongType(e, "dispatchEvent", 1, obj);
        }
        String componentName;
        try {
          componentName = (String) obj2;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 2, obj2);
        }
        String eventName;
        try {
          eventName = (String) obj3;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 3, obj3);
        }
        Object[] args;
        try {
          args = (Object[]) obj4;
        } catch (ClassCastException e) {
          throw new WrongType(e, "dispatchEvent", 4, obj4);
        }
        return this.form.dispatchEvent(component, componentName, eventName, args) ? Boolean.TRUE : Boolean.FALSE;
      }
        
      default:
        return super.apply4(moduleMethod, obj, obj2, obj3, obj4);
    } 
  }
}
