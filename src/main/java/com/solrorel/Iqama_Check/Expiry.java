/*
 * Defines one app screen as a Form. The screen has two event handlers, Initialize and BackPressed,
 * and two components, a web viewer and an interstitial ad. The constructor wires each
 * Scheme-visible procedure to an Expiry$frame selector. $define then calls run(), which applies
 * properties and registrations at once when the runtime reports REPL mode; otherwise it queues
 * them into LList fields. $define drains those queues in a fixed order: events, global variables,
 * after-creation thunks, then components in three passes (create, configure, initialize).
 * dispatchEvent later finds each handler in the form environment by its full event name.
 */
package com.solrorel.Iqama_Check;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.ThunkableAdMobInterstitial;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.RetValManager;
import com.google.appinventor.components.runtime.util.RuntimeErrorAlert;
import com.google.youngandroid.runtime;

import android.util.Log;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.PairWithPosition;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.strings;
import kawa.standard.Scheme;
import kawa.standard.require;

/**
 * Implements Runnable so that $define can call run(), which wraps run(CallContext) with consumer
 * swapping and cleanup.
 */
public class Expiry extends Form implements Runnable {
    static final SimpleSymbol ABOUT_SCREEN;
    static final SimpleSymbol ADD_TO_COMPONENTS;
    static final SimpleSymbol ADD_TO_EVENTS;
    static final SimpleSymbol ADD_TO_FORM_DO_AFTER_CREATION;
    static final SimpleSymbol ADD_TO_FORM_ENVIRONMENT;
    static final SimpleSymbol ADD_TO_GLOBAL_VARS;
    static final SimpleSymbol ADD_TO_GLOBAL_VAR_ENVIRONMENT;
    /**
     * Holds the same class name as ADMOB_TYPE_NAME. This copy is used on the REPL path in run(),
     * the other on the queued path; the web viewer pair is split the same way.
     */
    static final FString ADMOB_CLASS_NAME;
    static final SimpleSymbol ADMOB_INTERSTITIAL1;
    static final FString ADMOB_TYPE_NAME;
    static final SimpleSymbol ANDROID_LOG_FORM;
    static final SimpleSymbol APP_NAME;
    static final SimpleSymbol AD_UNIT_ID;
    static final SimpleSymbol BACKGROUND_IMAGE;
    static final SimpleSymbol BACK_PRESSED;
    static final SimpleSymbol BOOLEAN_TYPE;
    static final SimpleSymbol DISPATCH_EVENT;
    static final SimpleSymbol EXPIRY_BACK_PRESSED;
    static final SimpleSymbol EXPIRY_INITIALIZE;
    static final SimpleSymbol FORM_NAME;
    static final SimpleSymbol GET_MESSAGE;
    static final SimpleSymbol HOME_URL;
    static final SimpleSymbol IGNORE_SSL_ERRORS;
    static final SimpleSymbol INITIALIZE;
    static final SimpleSymbol IS_BOUND_IN_FORM_ENVIRONMENT;
    static final SimpleSymbol LOAD_AD;
    static final SimpleSymbol LOOKUP_HANDLER;
    static final SimpleSymbol LOOKUP_IN_FORM_ENVIRONMENT;
    /**
     * A one-element list holding the text symbol, with a source position attached. BackPressed
     * passes it as the argument-type list for open-another-screen.
     */
    static final PairWithPosition OPEN_ANOTHER_SCREEN_LOCATION;
    static final SimpleSymbol SEND_ERROR;
    static final SimpleSymbol SIZING;
    static final SimpleSymbol TEST_MODE;
    static final SimpleSymbol TEXT;
    static final SimpleSymbol THE_NULL_VALUE;
    static final SimpleSymbol TITLE;
    static final FString WEB_VIEWER_CLASS_NAME;
    static final SimpleSymbol WEB_VIEWER_NAME;
    static final FString WEB_VIEWER_TYPE_NAME;
    /**
     * Null from the start of run() until $define has finished run() or reported its exception.
     */
    public static Expiry Expiry;
    /**
     * Static, yet reassigned by every constructor call, so they refer to the frame of the most
     * recently built Expiry.
     */
    static ModuleMethod nullValueThunk = null;
    static ModuleMethod setFormPropertiesThunk = null;
    static ModuleMethod webViewerReplThunk = null;
    static ModuleMethod webViewerQueuedThunk = null;
    static ModuleMethod admobReplThunk = null;
    static ModuleMethod admobQueuedThunk = null;
    public Boolean $Stdebug$Mnform$St;
    public ThunkableAdMobInterstitial AdMob_Interstitial1;
    public WebViewer Web_Viewer1;
    /**
     * Each queue is built by consing at the head, so entries sit newest-first. $define reverses
     * the components, global-vars and after-creation queues back into registration order.
     */
    public LList components$Mnto$Mncreate;
    public LList events$Mnto$Mnregister;
    public LList form$Mndo$Mnafter$Mncreation;
    public Environment form$Mnenvironment;
    public Symbol form$Mnname$Mnsymbol;
    public Environment global$Mnvar$Mnenvironment;
    public LList global$Mnvars$Mnto$Mncreate;
    /**
     * Procedure objects that expose the methods below to Scheme code. Each one forwards through
     * its Expiry$frame selector.
     */
    public final ModuleMethod android$Mnlog$Mnform;
    public final ModuleMethod add$Mnto$Mnform$Mnenvironment;
    public final ModuleMethod lookup$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnglobal$Mnvar$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnevents;
    public final ModuleMethod add$Mnto$Mncomponents;
    public final ModuleMethod add$Mnto$Mnglobal$Mnvars;
    public final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation;
    public final ModuleMethod send$Mnerror;
    public final ModuleMethod process$Mnexception;
    public final ModuleMethod dispatchEvent;
    public final ModuleMethod lookup$Mnhandler;
    public final ModuleMethod $define;
    public final ModuleMethod Expiry$Initialize;
    public final ModuleMethod Expiry$BackPressed;

    static {
        try {
            // readResolve swaps each new symbol for the interned one. The constants are then the
            // same objects the runtime uses as environment keys and compare by identity.
            LOOKUP_HANDLER = (SimpleSymbol) new SimpleSymbol("lookup-handler").readResolve();
            DISPATCH_EVENT = (SimpleSymbol) new SimpleSymbol("dispatchEvent").readResolve();
            SEND_ERROR = (SimpleSymbol) new SimpleSymbol("send-error").readResolve();
            ADD_TO_FORM_DO_AFTER_CREATION = (SimpleSymbol) new SimpleSymbol("add-to-form-do-after-creation").readResolve();
            ADD_TO_GLOBAL_VARS = (SimpleSymbol) new SimpleSymbol("add-to-global-vars").readResolve();
            ADD_TO_COMPONENTS = (SimpleSymbol) new SimpleSymbol("add-to-components").readResolve();
            ADD_TO_EVENTS = (SimpleSymbol) new SimpleSymbol("add-to-events").readResolve();
            ADD_TO_GLOBAL_VAR_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("add-to-global-var-environment").readResolve();
            IS_BOUND_IN_FORM_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("is-bound-in-form-environment").readResolve();
            LOOKUP_IN_FORM_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("lookup-in-form-environment").readResolve();
            ADD_TO_FORM_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("add-to-form-environment").readResolve();
            ANDROID_LOG_FORM = (SimpleSymbol) new SimpleSymbol("android-log-form").readResolve();
            ADMOB_TYPE_NAME = new FString("com.google.appinventor.components.runtime.ThunkableAdMobInterstitial");
            TEST_MODE = (SimpleSymbol) new SimpleSymbol("TestMode").readResolve();
            AD_UNIT_ID = (SimpleSymbol) new SimpleSymbol("AdUnitID").readResolve();
            ADMOB_CLASS_NAME = new FString("com.google.appinventor.components.runtime.ThunkableAdMobInterstitial");
            WEB_VIEWER_TYPE_NAME = new FString("com.google.appinventor.components.runtime.WebViewer");
            BOOLEAN_TYPE = (SimpleSymbol) new SimpleSymbol("boolean").readResolve();
            IGNORE_SSL_ERRORS = (SimpleSymbol) new SimpleSymbol("IgnoreSslErrors").readResolve();
            HOME_URL = (SimpleSymbol) new SimpleSymbol("HomeUrl").readResolve();
            WEB_VIEWER_NAME = (SimpleSymbol) new SimpleSymbol("Web_Viewer1").readResolve();
            WEB_VIEWER_CLASS_NAME = new FString("com.google.appinventor.components.runtime.WebViewer");
            BACK_PRESSED = (SimpleSymbol) new SimpleSymbol("BackPressed").readResolve();
            EXPIRY_BACK_PRESSED = (SimpleSymbol) new SimpleSymbol("Expiry$BackPressed").readResolve();
            TEXT = (SimpleSymbol) new SimpleSymbol("text").readResolve();
            OPEN_ANOTHER_SCREEN_LOCATION = PairWithPosition.make(TEXT, LList.Empty,
                    "/tmp/1529358748155_0.9869997556033195-0/youngandroidproject/../src/com/appmaker/Iqama_Check/Expiry.yail",
                    82091);
            INITIALIZE = (SimpleSymbol) new SimpleSymbol("Initialize").readResolve();
            EXPIRY_INITIALIZE = (SimpleSymbol) new SimpleSymbol("Expiry$Initialize").readResolve();
            LOAD_AD = (SimpleSymbol) new SimpleSymbol("LoadAd").readResolve();
            ADMOB_INTERSTITIAL1 = (SimpleSymbol) new SimpleSymbol("AdMob_Interstitial1").readResolve();
            TITLE = (SimpleSymbol) new SimpleSymbol("Title").readResolve();
            SIZING = (SimpleSymbol) new SimpleSymbol("Sizing").readResolve();
            BACKGROUND_IMAGE = (SimpleSymbol) new SimpleSymbol("BackgroundImage").readResolve();
            APP_NAME = (SimpleSymbol) new SimpleSymbol("AppName").readResolve();
            ABOUT_SCREEN = (SimpleSymbol) new SimpleSymbol("AboutScreen").readResolve();
            THE_NULL_VALUE = (SimpleSymbol) new SimpleSymbol("*the-null-value*").readResolve();
            GET_MESSAGE = (SimpleSymbol) new SimpleSymbol("getMessage").readResolve();
            FORM_NAME = (SimpleSymbol) new SimpleSymbol("Expiry").readResolve();
        } catch (Throwable throwable) {
            // Lets a checked throwable escape the static initializer without wrapping it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void run() {
        // Values written by run(CallContext) go to VoidConsumer and are discarded. The saved
        // consumer and any caught error are handed to runCleanup.
        CallContext instance = CallContext.getInstance();
        Consumer consumer = instance.consumer;
        instance.consumer = VoidConsumer.instance;
        Throwable error;
        try {
            run(instance);
            error = null;
        } catch (Throwable th) {
            error = th;
        }
        ModuleBody.runCleanup(instance, error, consumer);
    }

    public final void run(CallContext $ctx) throws Throwable {
        Consumer result = $ctx.consumer;
        // The runtime module is looked up and run before any runtime global, such as the REPL
        // flag, is read below.
        Object runtimeModule = require.find("com.google.youngandroid.runtime");
        Runnable runtimeRunnable;
        try {
            runtimeRunnable = (Runnable) runtimeModule;
        } catch (ClassCastException e) {
            throw new WrongType(e, "java.lang.Runnable.run()", 1, runtimeModule);
        }
        runtimeRunnable.run();
        this.$Stdebug$Mnform$St = Boolean.FALSE;
        Symbol symbol = FORM_NAME;
        // Both environments are named after the form symbol: "Expiry" for components and handlers,
        // and "Expiry-global-vars" for globals.
        this.form$Mnenvironment = Environment.make(misc.symbol$To$String(symbol));
        FString globalVarsName = strings.stringAppend(misc.symbol$To$String(symbol), "-global-vars");
        this.global$Mnvar$Mnenvironment = Environment.make(globalVarsName == null ? null : globalVarsName.toString());
        Expiry = null;
        this.form$Mnname$Mnsymbol = FORM_NAME;
        this.events$Mnto$Mnregister = LList.Empty;
        this.components$Mnto$Mncreate = LList.Empty;
        this.global$Mnvars$Mnto$Mncreate = LList.Empty;
        this.form$Mndo$Mnafter$Mncreation = LList.Empty;
        // The runtime module is run again after the form's queues have been reset to empty.
        Object runtimeModule2 = require.find("com.google.youngandroid.runtime");
        Runnable runtimeRunnable2;
        try {
            runtimeRunnable2 = (Runnable) runtimeModule2;
        } catch (ClassCastException e) {
            throw new WrongType(e, "java.lang.Runnable.run()", 1, runtimeModule2);
        }
        runtimeRunnable2.run();
        // In REPL mode the five screen properties are set immediately. Otherwise they are deferred
        // as a Promise over setFormPropertiesThunk, which $define forces after binding the
        // globals.
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            runtime.setAndCoerceProperty$Ex(symbol, ABOUT_SCREEN, "Iqama Status Check \nRed Green Yellow Status Check \nTransfer of Sponsorship Check \nPassport \nExit Re Entry\nVehicle", TEXT);
            runtime.setAndCoerceProperty$Ex(symbol, APP_NAME, "Iqama_Check", TEXT);
            runtime.setAndCoerceProperty$Ex(symbol, BACKGROUND_IMAGE, "rt.jpg", TEXT);
            runtime.setAndCoerceProperty$Ex(symbol, SIZING, "Responsive", TEXT);
            // Only the Title result is written, to the consumer that run() has replaced with
            // VoidConsumer.
            Values.writeValues(runtime.setAndCoerceProperty$Ex(symbol, TITLE, "IQAMA EXPIRY CHECK", TEXT), result);
        } else {
            addToFormDoAfterCreation(new Promise(setFormPropertiesThunk));
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            // The handler is bound under Expiry$Initialize, the name lookupHandler rebuilds from
            // the component "Expiry" and the event "Initialize".
            runtime.addToCurrentFormEnvironment(EXPIRY_INITIALIZE, this.Expiry$Initialize);
        } else {
            addToFormEnvironment(EXPIRY_INITIALIZE, this.Expiry$Initialize);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            // REPL mode registers delegation directly with the runtime's current form. Otherwise
            // an (Expiry . Initialize) pair waits for $define to register it.
            EventDispatcher.registerEventForDelegation((HandlesEventDispatching) runtime.$Stthis$Mnform$St, "Expiry", "Initialize");
        } else {
            addToEvents(symbol, INITIALIZE);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            runtime.addToCurrentFormEnvironment(EXPIRY_BACK_PRESSED, this.Expiry$BackPressed);
        } else {
            addToFormEnvironment(EXPIRY_BACK_PRESSED, this.Expiry$BackPressed);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            EventDispatcher.registerEventForDelegation((HandlesEventDispatching) runtime.$Stthis$Mnform$St, "Expiry", "BackPressed");
        } else {
            addToEvents(symbol, BACK_PRESSED);
        }
        // Cleared here; the first component pass in $define stores the new instance in this field
        // by name through SlotSet.
        this.Web_Viewer1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            Values.writeValues(runtime.addComponentWithinRepl(symbol, WEB_VIEWER_CLASS_NAME, WEB_VIEWER_NAME, webViewerReplThunk), result);
        } else {
            // Queues the descriptor (container, type, name, thunk). The container is the form
            // symbol, which $define binds to this instance before creating components.
            addToComponents(symbol, WEB_VIEWER_TYPE_NAME, WEB_VIEWER_NAME, webViewerQueuedThunk);
        }
        this.AdMob_Interstitial1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            Values.writeValues(runtime.addComponentWithinRepl(symbol, ADMOB_CLASS_NAME, ADMOB_INTERSTITIAL1, admobReplThunk), result);
        } else {
            addToComponents(symbol, ADMOB_TYPE_NAME, ADMOB_INTERSTITIAL1, admobQueuedThunk);
        }
        runtime.initRuntime();
    }

    /**
     * Sets the same five properties, with the same values, as the REPL branch in run(); the two
     * must be kept in step. Returns the result of setting Title.
     */
    static Object setFormProperties() throws Throwable {
        Symbol symbol = FORM_NAME;
        runtime.setAndCoerceProperty$Ex(symbol, ABOUT_SCREEN, "Iqama Status Check \nRed Green Yellow Status Check \nTransfer of Sponsorship Check \nPassport \nExit Re Entry\nVehicle", TEXT);
        runtime.setAndCoerceProperty$Ex(symbol, APP_NAME, "Iqama_Check", TEXT);
        runtime.setAndCoerceProperty$Ex(symbol, BACKGROUND_IMAGE, "rt.jpg", TEXT);
        runtime.setAndCoerceProperty$Ex(symbol, SIZING, "Responsive", TEXT);
        return runtime.setAndCoerceProperty$Ex(symbol, TITLE, "IQAMA EXPIRY CHECK", TEXT);
    }

    /**
     * Handles the screen's Initialize event: makes this the runtime's current form, then calls
     * LoadAd on the ad component with no arguments.
     */
    public Object Expiry$Initialize() throws Throwable {
        runtime.setThisForm();
        return runtime.callComponentMethod(ADMOB_INTERSTITIAL1, LOAD_AD, LList.Empty, LList.Empty);
    }

    /**
     * Handles the back button. It closes this screen, then opens "Screen1"; the one-element
     * argument list is paired with the one-element type list (text).
     */
    public Object Expiry$BackPressed() throws Throwable {
        runtime.setThisForm();
        runtime.callYailPrimitive(runtime.close$Mnscreen, LList.Empty, LList.Empty, "close screen");
        return runtime.callYailPrimitive(runtime.open$Mnanother$Mnscreen, LList.list1("Screen1"), OPEN_ANOTHER_SCREEN_LOCATION, "open another screen");
    }

    /**
     * Property thunks for Web_Viewer1. In REPL mode the thunk runs as soon as the component is
     * added; the queued one runs in $define only after every component has been created and bound.
     */
    static Object configureWebViewerRepl() throws Throwable {
        // Sets HomeUrl as text, then IgnoreSslErrors to false as a boolean. The second call's
        // result is the thunk's value.
        runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, HOME_URL, "https://expiry-check.example/", TEXT);
        return runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, IGNORE_SSL_ERRORS, Boolean.FALSE, BOOLEAN_TYPE);
    }

    /**
     * Has the same body as the REPL thunk but a separate selector (21); run() queues this one
     * through addToComponents.
     */
    static Object configureWebViewerQueued() throws Throwable {
        runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, HOME_URL, "https://expiry-check.example/", TEXT);
        return runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, IGNORE_SSL_ERRORS, Boolean.FALSE, BOOLEAN_TYPE);
    }

    /**
     * Sets AdUnitID as text and TestMode to false as a boolean. run() passes this thunk to
     * addComponentWithinRepl in REPL mode.
     */
    static Object configureAdMobRepl() throws Throwable {
        runtime.setAndCoerceProperty$Ex(ADMOB_INTERSTITIAL1, AD_UNIT_ID, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", TEXT);
        return runtime.setAndCoerceProperty$Ex(ADMOB_INTERSTITIAL1, TEST_MODE, Boolean.FALSE, BOOLEAN_TYPE);
    }

    /**
     * Has the same body as configureAdMobRepl; run() queues this one for the second component pass
     * in $define.
     */
    static Object configureAdMobQueued() throws Throwable {
        runtime.setAndCoerceProperty$Ex(ADMOB_INTERSTITIAL1, AD_UNIT_ID, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", TEXT);
        return runtime.setAndCoerceProperty$Ex(ADMOB_INTERSTITIAL1, TEST_MODE, Boolean.FALSE, BOOLEAN_TYPE);
    }

    /**
     * Logs to Android's log only while debug-form is on; run() turns it off.
     */
    public void androidLogForm(Object message) {
        // Any value other than Boolean.FALSE counts as on, including the null the field holds
        // before run() sets it.
        if (this.$Stdebug$Mnform$St != Boolean.FALSE) {
            Log.i("Expiry", String.valueOf(message));
        }
    }

    public void addToFormEnvironment(Symbol symbol, Object object) {
        // The message is formatted before androidLogForm checks the debug flag, so the formatting
        // cost is paid even when nothing is logged.
        androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", symbol, this.form$Mnenvironment, object));
        // Binding a symbol that is already bound replaces its value.
        this.form$Mnenvironment.put(symbol, object);
    }

    public Object lookupInFormEnvironment(Symbol symbol, Object obj) {
        // The environment is only consulted once it exists; otherwise the default is returned.
        boolean bound = this.form$Mnenvironment != null && this.form$Mnenvironment.isBound(symbol);
        // For example, looking up Web_Viewer1 before the first component pass, with default #f,
        // returns #f.
        return bound ? this.form$Mnenvironment.get(symbol) : obj;
    }

    /**
     * Unlike the two-argument lookup, the environment is not null-checked, so this needs run() to
     * have created it first.
     */
    public boolean isBoundInFormEnvironment(Symbol symbol) {
        return this.form$Mnenvironment.isBound(symbol);
    }

    public void addToGlobalVarEnvironment(Symbol symbol, Object object) {
        androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", symbol, this.global$Mnvar$Mnenvironment, object));
        // Keeps globals in their own environment, apart from the component and handler bindings.
        this.global$Mnvar$Mnenvironment.put(symbol, object);
    }

    public void addToEvents(Object componentName, Object eventName) {
        // Calling this with (Expiry, Initialize) and then (Expiry, BackPressed) leaves ((Expiry .
        // BackPressed) (Expiry . Initialize)).
        this.events$Mnto$Mnregister = lists.cons(lists.cons(componentName, eventName), this.events$Mnto$Mnregister);
    }

    public void addToComponents(Object container, Object componentType, Object componentName, Object initThunk) {
        // The list order (container, type, name, thunk) is what $define reads back with car, cadr,
        // caddr and cadddr.
        this.components$Mnto$Mncreate = lists.cons(LList.list4(container, componentType, componentName, initThunk), this.components$Mnto$Mncreate);
    }

    public void addToGlobalVars(Object var, Object valueThunk) {
        // Stores (var thunk); $define applies the thunk, read with cadr, to get the value to bind.
        this.global$Mnvars$Mnto$Mncreate = lists.cons(LList.list2(var, valueThunk), this.global$Mnvars$Mnto$Mncreate);
    }

    public void addToFormDoAfterCreation(Object thunk) {
        this.form$Mndo$Mnafter$Mncreation = lists.cons(thunk, this.form$Mndo$Mnafter$Mncreation);
    }

    public void sendError(Object error) {
        // Passes the error's text, or null for a null error.
        RetValManager.sendError(error == null ? null : error.toString());
    }

    public void processException(Object ex) {
        try {
            // Calls getMessage on the throwable through Scheme named-part lookup. The alert title
            // is the YailRuntimeError's own error type, or "Runtime Error" for any other
            // throwable.
            Object message = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(ex, GET_MESSAGE));
            RuntimeErrorAlert.alert(this, message == null ? null : message.toString(), ex instanceof YailRuntimeError ? ((YailRuntimeError) ex).getErrorType() : "Runtime Error", "End Application");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args) {
        // Has three outcomes. An unbound component name drops delegation and returns false. A
        // bound name holding a different object returns false. A match applies the handler and
        // returns true, or returns false after reporting a failure.
        SimpleSymbol componentSymbol = misc.string$To$Symbol(componentName);
        if (isBoundInFormEnvironment(componentSymbol)) {
            // Identity comparison ensures that only the component instance stored under this name
            // triggers the handler.
            if (lookupInFormEnvironment(componentSymbol) == component) {
                final Object handler = lookupHandler(componentName, eventName);
                try {
                    // The array becomes a Scheme list, so apply spreads it as separate arguments;
                    // an empty array calls the handler with none.
                    Scheme.apply.apply2(handler, LList.makeList(args, 0));
                    return true;
                } catch (Throwable th) {
                    androidLogForm(th.getMessage());
                    th.printStackTrace();
                    // Handler failures are logged, printed and shown in an alert; the exception
                    // does not propagate to the caller.
                    processException(th);
                    return false;
                }
            }
            return false;
        }
        // Stops further delegation of this component and event to this form.
        EventDispatcher.unregisterEventForDelegation(this, componentName, eventName);
        return false;
    }

    public Object lookupHandler(Object componentName, Object eventName) {
        // Builds the full event name, such as Expiry$BackPressed for ("Expiry", "BackPressed"),
        // and looks it up. An unbound name yields Boolean.FALSE.
        return lookupInFormEnvironment(misc.string$To$Symbol(EventDispatcher.makeFullEventName(componentName == null ? null : componentName.toString(), eventName != null ? eventName.toString() : null)));
    }

    @Override
    public void $define() {
        try {
            // Scheme becomes the default language before run() evaluates any queued thunks.
            Language.setDefaults(Scheme.getInstance());
            try {
                // Exceptions from run() are logged and reported, and $define carries on. Errors
                // that are not Exceptions reach the outer rethrow.
                run();
            } catch (Exception e) {
                androidLogForm(e.getMessage());
                processException(e);
            }
            Expiry = this;
            // Binding the form under "Expiry" lets the first component pass resolve each
            // descriptor's container symbol to this instance.
            addToFormEnvironment(FORM_NAME, this);
            // The events queue is not reversed, so events register newest-first: BackPressed
            // before Initialize.
            Object events = this.events$Mnto$Mnregister;
            while (events != LList.Empty) {
                Pair eventPair;
                try {
                    eventPair = (Pair) events;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "arg0", -2, events);
                }
                events = eventPair.getCdr();
                Object eventInfo = eventPair.getCar();
                Object componentName = lists.car.apply1(eventInfo);
                String componentNameString = componentName == null ? null : componentName.toString();
                Object eventName = lists.cdr.apply1(eventInfo);
                EventDispatcher.registerEventForDelegation(this, componentNameString, eventName == null ? null : eventName.toString());
            }
            try {
                // This pair is added at the head, so after the reverse it is bound after any other
                // queued globals. Its thunk yields null.
                addToGlobalVars(THE_NULL_VALUE, nullValueThunk);
                Object varValuePairs = lists.reverse(this.global$Mnvars$Mnto$Mncreate);
                while (varValuePairs != LList.Empty) {
                    Pair pair;
                    try {
                        pair = (Pair) varValuePairs;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, varValuePairs);
                    }
                    varValuePairs = pair.getCdr();
                    Object nameValuePair = pair.getCar();
                    Object var = lists.car.apply1(nameValuePair);
                    Object valueThunk = lists.cadr.apply1(nameValuePair);
                    Symbol varSymbol;
                    try {
                        varSymbol = (Symbol) var;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "add-to-global-var-environment", 0, var);
                    }
                    addToGlobalVarEnvironment(varSymbol, Scheme.applyToArgs.apply1(valueThunk));
                }
                // Forces the queued after-creation promises in registration order; in non-REPL
                // mode this applies the five screen properties.
                Object thunks = lists.reverse(this.form$Mndo$Mnafter$Mncreation);
                while (thunks != LList.Empty) {
                    Pair pair;
                    try {
                        pair = (Pair) thunks;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, thunks);
                    }
                    thunks = pair.getCdr();
                    misc.force(pair.getCar());
                }
                // After the reverse, components are created in registration order: Web_Viewer1,
                // then AdMob_Interstitial1.
                LList componentDescriptors = lists.reverse(this.components$Mnto$Mncreate);
                // First pass: create each component inside its container.
                Object descriptors = componentDescriptors;
                while (descriptors != LList.Empty) {
                    Pair pair;
                    try {
                        pair = (Pair) descriptors;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, descriptors);
                    }
                    descriptors = pair.getCdr();
                    Object componentInfo = pair.getCar();
                    Object componentName = lists.caddr.apply1(componentInfo);
                    Object componentType = lists.cadr.apply1(componentInfo);
                    Object containerName = lists.car.apply1(componentInfo);
                    Symbol containerSymbol;
                    try {
                        containerSymbol = (Symbol) containerName;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "lookup-in-form-environment", 0, containerName);
                    }
                    Object container = lookupInFormEnvironment(containerSymbol);
                    // Instantiates the class named by the type string, passing the container to
                    // its constructor.
                    Object newComp = Invoke.make.apply2(componentType, container);
                    // Stores the new component in this form's Java field of the same name, such as
                    // Web_Viewer1.
                    SlotSet.set$Mnfield$Ex.apply3(this, componentName, newComp);
                    Symbol componentSymbol;
                    try {
                        componentSymbol = (Symbol) componentName;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "add-to-form-environment", 0, componentName);
                    }
                    // This binding is what dispatchEvent's identity check and later lookups find.
                    addToFormEnvironment(componentSymbol, newComp);
                }
                // Second pass: run each component's property thunk.
                descriptors = componentDescriptors;
                while (descriptors != LList.Empty) {
                    Pair pair;
                    try {
                        pair = (Pair) descriptors;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, descriptors);
                    }
                    descriptors = pair.getCdr();
                    Object componentInfo = pair.getCar();
                    Object initThunk = lists.cadddr.apply1(componentInfo);
                    // A descriptor whose thunk is #f gets no property setup. Both components
                    // queued by run() have thunks.
                    if (initThunk != Boolean.FALSE) {
                        Scheme.applyToArgs.apply1(initThunk);
                    }
                }
                // Third pass: initialize each component.
                descriptors = componentDescriptors;
                while (descriptors != LList.Empty) {
                    Pair pair;
                    try {
                        pair = (Pair) descriptors;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, descriptors);
                    }
                    descriptors = pair.getCdr();
                    Object componentInfo = pair.getCar();
                    Object componentName = lists.caddr.apply1(componentInfo);
                    // Reads back the field set in the first pass and hands it to
                    // Form.callInitialize, after every component has its properties.
                    callInitialize(SlotGet.field.apply2(this, componentName));
                }
            } catch (YailRuntimeError e) {
                // Only YailRuntimeError is reported here; any other throwable from these passes
                // goes to the outer rethrow.
                processException(e);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Concatenates the names of the given symbols into a new symbol.
    public static SimpleSymbol symbolAppend(Object[] argsArray) throws Throwable {
        // Collects the names in reverse, and reverseInPlace restores the order. For example,
        // symbols a and b give the symbol ab. A non-symbol element throws WrongType.
        LList names = LList.Empty;
        Object remaining = LList.makeList(argsArray, 0);
        while (remaining != LList.Empty) {
            Pair pair;
            try {
                pair = (Pair) remaining;
            } catch (ClassCastException e) {
                throw new WrongType(e, "arg0", -2, remaining);
            }
            remaining = pair.getCdr();
            Object element = pair.getCar();
            Symbol symbol;
            try {
                symbol = (Symbol) element;
            } catch (ClassCastException e) {
                throw new WrongType(e, "symbol->string", 1, element);
            }
            names = Pair.make(misc.symbol$To$String(symbol), names);
        }
        Object appended = Scheme.apply.apply2(strings.string$Mnappend, LList.reverseInPlace(names));
        CharSequence sequence;
        try {
            sequence = (CharSequence) appended;
        } catch (ClassCastException e) {
            throw new WrongType(e, "string->symbol", 1, appended);
        }
        return misc.string$To$Symbol(sequence);
    }

    /**
     * Body of selector 15, the value thunk for the *the-null-value* global.
     */
    static Object nullThunk() {
        return null;
    }

    public Expiry() {
        // The frame is created and its form field set before any ModuleMethod below can be applied
        // through it.
        ModuleInfo.register(this);
        Expiry$frame expiry$frame = new Expiry$frame();
        expiry$frame.form = this;
        // Each selector number must match the case that Expiry$frame switches on for that
        // procedure.
        this.android$Mnlog$Mnform = new ModuleMethod(expiry$frame, 1, ANDROID_LOG_FORM, 4097);
        this.add$Mnto$Mnform$Mnenvironment = new ModuleMethod(expiry$frame, 2, ADD_TO_FORM_ENVIRONMENT, 8194);
        this.lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod(expiry$frame, 3, LOOKUP_IN_FORM_ENVIRONMENT, 8193);
        this.is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod(expiry$frame, 5, IS_BOUND_IN_FORM_ENVIRONMENT, 4097);
        this.add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod(expiry$frame, 6, ADD_TO_GLOBAL_VAR_ENVIRONMENT, 8194);
        this.add$Mnto$Mnevents = new ModuleMethod(expiry$frame, 7, ADD_TO_EVENTS, 8194);
        this.add$Mnto$Mncomponents = new ModuleMethod(expiry$frame, 8, ADD_TO_COMPONENTS, 16388);
        this.add$Mnto$Mnglobal$Mnvars = new ModuleMethod(expiry$frame, 9, ADD_TO_GLOBAL_VARS, 8194);
        this.add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod(expiry$frame, 10, ADD_TO_FORM_DO_AFTER_CREATION, 4097);
        this.send$Mnerror = new ModuleMethod(expiry$frame, 11, SEND_ERROR, 4097);
        this.process$Mnexception = new ModuleMethod(expiry$frame, 12, "process-exception", 4097);
        this.dispatchEvent = new ModuleMethod(expiry$frame, 13, DISPATCH_EVENT, 16388);
        this.lookup$Mnhandler = new ModuleMethod(expiry$frame, 14, LOOKUP_HANDLER, 8194);
        // The thunks are static fields but are rebuilt on every construction, bound to this
        // instance's frame.
        nullValueThunk = new ModuleMethod(expiry$frame, 15, null, 0);
        nullValueThunk.setProperty("source-location", "/tmp/runtime1205918291276504450.scm:552");
        this.$define = new ModuleMethod(expiry$frame, 16, "$define", 0);
        setFormPropertiesThunk = new ModuleMethod(expiry$frame, 17, null, 0);
        this.Expiry$Initialize = new ModuleMethod(expiry$frame, 18, EXPIRY_INITIALIZE, 0);
        this.Expiry$BackPressed = new ModuleMethod(expiry$frame, 19, EXPIRY_BACK_PRESSED, 0);
        webViewerReplThunk = new ModuleMethod(expiry$frame, 20, null, 0);
        webViewerQueuedThunk = new ModuleMethod(expiry$frame, 21, null, 0);
        admobReplThunk = new ModuleMethod(expiry$frame, 22, null, 0);
        admobQueuedThunk = new ModuleMethod(expiry$frame, 23, null, 0);
    }

    public Object lookupInFormEnvironment(Symbol symbol) {
        // Boolean.FALSE is the default, so an unbound symbol never equals a component in
        // dispatchEvent's identity check.
        return lookupInFormEnvironment(symbol, Boolean.FALSE);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is unchecked at runtime, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }
}
