// Replacement for App Inventor's runtime module (com.google.youngandroid.runtime): the current
// form, properties and methods of its components, the screen primitives, and the live-development
// (REPL) calls. Components are found by name in the current form's environment.
package com.google.youngandroid;

import android.app.Activity;
import android.content.Intent;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.LList;
import gnu.mapping.CallContext;
import gnu.mapping.Procedure;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Values;
import kawa.lib.misc;
import kawa.standard.Scheme;

public class runtime extends ModuleBody {
  public static final runtime $instance = new runtime();
  static final SimpleSymbol TEXT = misc.string$To$Symbol("text");
  static final SimpleSymbol BOOLEAN = misc.string$To$Symbol("boolean");
  /** Anything but FALSE while the live-development companion drives the form. */
  public static Object $Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
  public static Object $Stthis$Mnform$St;
  public static final ModuleMethod close$Mnscreen = new ModuleMethod($instance, 1, "close-screen", 0);
  public static final ModuleMethod open$Mnanother$Mnscreen = new ModuleMethod($instance, 2, "open-another-screen", 4097);

  public static void setThisForm() {
    $Stthis$Mnform$St = Form.getActiveForm();
  }

  public static void initRuntime() {
    setThisForm();
  }

  public static Object setAndCoerceProperty$Ex(Object component, Object property, Object value, Object type) throws Throwable {
    return method(component, property).apply1(coerceValue(value, type, property));
  }

  public static Object callComponentMethod(Object component, Object method, Object args, Object types) throws Throwable {
    return method(component, method).applyN(coerce(args, types, method));
  }

  public static Object callYailPrimitive(Object procedure, Object args, Object types, Object name) throws Throwable {
    return Scheme.apply.apply2(procedure, LList.makeList(coerce(args, types, name), 0));
  }

  public static Object addToCurrentFormEnvironment(Object name, Object value) throws Throwable {
    return formProcedure("add$Mnto$Mnform$Mnenvironment").apply2(name, value);
  }

  /** Creates the component in the current form, binds it and its field, and runs its thunk. */
  public static Object addComponentWithinRepl(Object container, Object type, Object name, Object thunk) throws Throwable {
    Object component = Invoke.make.apply2(type, lookupComponent(container));
    SlotSet.set$Mnfield$Ex.apply3($Stthis$Mnform$St, name, component);
    addToCurrentFormEnvironment(name, component);
    return thunk == Boolean.FALSE ? Values.empty : Scheme.applyToArgs.apply1(thunk);
  }

  private static Procedure formProcedure(String field) throws Throwable {
    return (Procedure) SlotGet.field.apply2($Stthis$Mnform$St, field);
  }

  private static Object lookupComponent(Object name) throws Throwable {
    Object component = formProcedure("lookup$Mnin$Mnform$Mnenvironment").apply1(name);
    if (component == Boolean.FALSE) {
      throw new YailRuntimeError("Component does not exist: " + name, "Invalid Component");
    }
    return component;
  }

  private static Procedure method(Object component, Object name) throws Throwable {
    return (Procedure) GetNamedPart.getNamedPart.apply2(lookupComponent(component), name);
  }

  private static Object[] coerce(Object args, Object types, Object operation) {
    Object[] values = ((LList) args).toArray();
    Object[] typeNames = ((LList) types).toArray();
    for (int i = 0; i < values.length; i++) {
      values[i] = coerceValue(values[i], typeNames[i], operation);
    }
    return values;
  }

  /** A text becomes a String, a boolean stays a Boolean; any other value fails. */
  private static Object coerceValue(Object value, Object type, Object operation) {
    // Only text and boolean are coerced here; App Inventor's runtime also coerces numbers, lists,
    // components and other types, so those fail here where the real one would succeed.
    if (type == TEXT && value instanceof CharSequence) {
      return value.toString();
    }
    if (type == BOOLEAN && value instanceof Boolean) {
      return value;
    }
    throw new YailRuntimeError(operation + " cannot take " + value + " as " + type, "Bad arguments");
  }

  @Override
  public int match0(ModuleMethod moduleMethod, CallContext callContext) {
    switch (moduleMethod.selector) {
      case 1:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      default:
        return super.match0(moduleMethod, callContext);
    }
  }

  @Override
  public int match1(ModuleMethod moduleMethod, Object obj, CallContext callContext) {
    switch (moduleMethod.selector) {
      case 2:
        callContext.value1 = obj;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      default:
        return super.match1(moduleMethod, obj, callContext);
    }
  }

  /** Selector 1 ends the current screen. */
  @Override
  public Object apply0(ModuleMethod moduleMethod) throws Throwable {
    switch (moduleMethod.selector) {
      case 1:
        ((Activity) $Stthis$Mnform$St).finish();
        return Values.empty;
      default:
        return super.apply0(moduleMethod);
    }
  }

  /** Selector 2 starts the activity of the named screen, a class of this package. */
  @Override
  public Object apply1(ModuleMethod moduleMethod, Object obj) throws Throwable {
    switch (moduleMethod.selector) {
      case 2: {
        Activity form = (Activity) $Stthis$Mnform$St;
        // Starts the activity directly; App Inventor's open-another-screen goes through
        // Form.switchForm.
        form.startActivity(new Intent().setClassName(form, form.getPackageName() + "." + obj));
        return Values.empty;
      }
      default:
        return super.apply1(moduleMethod, obj);
    }
  }
}
