/*
 * Checks the Expiry screen under Robolectric against the stubbed App Inventor runtime. The tests
 * cover what its define step builds, its Initialize and BackPressed handlers, event dispatch
 * through EventDispatcher, the runtime-error path and its alert, property coercion, debug logging,
 * and loading the screen again in REPL mode. Each test starts a fresh activity through launch().
 * layout() reaches the LinearLayout that Form.onCreate installs, and logged() searches what
 * ShadowLog captured.
 */
package com.solrorel.Iqama_Check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.youngandroid.runtime;
import gnu.mapping.WrongType;
import kawa.lib.misc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {
  /**
   * Argument array for events that carry no arguments.
   */
  private static final Object[] NO_ARGS = new Object[0];

  private static Expiry launch() {
    // By the time setup() returns, onCreate has run $define and dispatched Initialize, so the
    // components and ad request already exist.
    return Robolectric.buildActivity(Expiry.class).setup().get();
  }

  private static ViewGroup layout(Expiry form) {
    // The content frame's only child is the vertical LinearLayout that Form.onCreate set; each
    // WebViewer adds its WebView to it in creation order.
    return (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static boolean logged(String tag, String text) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
  }

  private static void assertClosedAndScreen1Asked(Expiry form) {
    assertTrue(form.isFinishing());
    // getNextStartedActivity gives null when nothing was started, so a missing Screen1 request
    // fails here with a NullPointerException rather than a mismatch.
    assertEquals("com.solrorel.Iqama_Check.Screen1", shadowOf(form).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void launchShowsTheScreenThatDefineBuilt() {
    Expiry form = launch();
    assertEquals("IQAMA EXPIRY CHECK", form.getTitle().toString());
    assertEquals("https://expiry-check.example/", shadowOf((WebView) layout(form).getChildAt(0)).getLastLoadedUrl());
    // The background is the bitmap decoded from the asset that BackgroundImage opened, and it is
    // expected to be 8 pixels wide.
    assertEquals(8, ((BitmapDrawable) layout(form).getBackground()).getBitmap().getWidth());
    assertNotNull(form.Web_Viewer1);
    assertNotNull(form.AdMob_Interstitial1);
  }

  @Test
  public void initializeAsksForTheInterstitialAd() {
    launch();
    // The line comes from LoadAd, and it reports the unit and test mode that were set before the
    // ad was asked for during Initialize.
    assertTrue(logged("AdMobInterstitial", "ad unit ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX, test mode false"));
  }

  @Test
  public void backClosesTheScreenAndOpensScreen1() {
    Expiry form = launch();
    // Form.onBackPressed offers BackPressed first, and Android's own back runs only when no
    // handler took it.
    form.onBackPressed();
    assertClosedAndScreen1Asked(form);
  }

  @Test
  public void dispatchRunsTheHandlerOfTheBoundComponentOnly() throws Throwable {
    Expiry form = launch();
    // The web viewer is passed under the form's name, so the form is expected not to run the
    // form's handler and to answer false.
    assertFalse(form.dispatchEvent(form.Web_Viewer1, "Expiry", "Initialize", NO_ARGS));
    // The form's own Initialize registration is found through the static registry, so one delegate
    // handles it.
    assertTrue(EventDispatcher.dispatchEvent(form, "Initialize"));
    // The dispatchEvent procedure field gives the same answer as a Boolean.
    assertEquals(Boolean.TRUE, form.dispatchEvent.apply4(form, "Expiry", "Initialize", NO_ARGS));
    // An unbound name is unregistered: once bound, with a handler, it is still not offered.
    EventDispatcher.registerEventForDelegation(form, "Ghost", "Tick");
    assertFalse(EventDispatcher.dispatchEvent(form, "Tick"));
    // Binds the name to a component, and the next line binds its full event name to an existing
    // handler procedure.
    form.addToFormEnvironment(misc.string$To$Symbol("Ghost"), form);
    form.addToFormEnvironment(misc.string$To$Symbol("Ghost$Tick"), form.Expiry$Initialize);
    assertFalse(EventDispatcher.dispatchEvent(form, "Tick"));
  }

  @Test
  public void aMissingHandlerIsLoggedAndAlertedAndItsButtonEndsTheScreen() {
    Expiry form = launch();
    // Turns on the form's debug logging, so the caught error is written under the Expiry tag.
    form.$Stdebug$Mnform$St = Boolean.TRUE;
    // PageLoaded has no handler bound, so applying one fails with Kawa's wrong-type message. The
    // form answers false, logs the message and shows a Runtime Error alert.
    assertFalse(form.dispatchEvent(form.Web_Viewer1, "Web_Viewer1", "PageLoaded", NO_ARGS));
    assertTrue(logged("Expiry", "'apply' has wrong type"));
    AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Runtime Error", shadowOf(alert).getTitle().toString());
    Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
    assertEquals("End Application", button.getText().toString());
    button.performClick();
    // The button click is delivered through the main looper; idling it runs the listener, which
    // finishes the activity.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(form.isFinishing());
  }

  @Test
  public void failedCoercionsRaiseYailRuntimeErrorsAlertedUnderTheirType() throws Throwable {
    Expiry form = launch();
    YailRuntimeError error = assertThrows(YailRuntimeError.class,
        () -> runtime.setAndCoerceProperty$Ex(Expiry.WEB_VIEWER_NAME, Expiry.HOME_URL, Boolean.TRUE, Expiry.TEXT));
    assertThrows(YailRuntimeError.class,
        () -> runtime.setAndCoerceProperty$Ex(Expiry.WEB_VIEWER_NAME, Expiry.IGNORE_SSL_ERRORS, "yes", Expiry.BOOLEAN_TYPE));
    assertThrows(YailRuntimeError.class,
        () -> runtime.setAndCoerceProperty$Ex(misc.string$To$Symbol("Nobody"), Expiry.HOME_URL, "https://x.example/", Expiry.TEXT));
    // Shows the first error, so the alert title is its type, Bad arguments.
    form.process$Mnexception.apply1(error);
    assertEquals(error.getErrorType(), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
  }

  @Test
  public void androidLogFormLogsOnlyWhileDebugFormIsOn() {
    Expiry form = launch();
    // With debug off, nothing reaches the Expiry tag.
    form.androidLogForm("off");
    assertTrue(ShadowLog.getLogsForTag("Expiry").isEmpty());
    form.$Stdebug$Mnform$St = Boolean.TRUE;
    form.androidLogForm("on");
    assertEquals("on", ShadowLog.getLogsForTag("Expiry").get(0).msg);
  }

  @Test
  public void sendErrorHandsTheTextOrNullToTheCompanionChannel() {
    Expiry form = launch();
    form.sendError(new StringBuilder("boom"));
    // A null is passed on unchanged; the stub's string concatenation logs it as the text null.
    form.sendError(null);
    assertTrue(logged("RetValManager", "sendError: boom"));
    assertTrue(logged("RetValManager", "sendError: null"));
  }

  @Test
  public void symbolAppendJoinsSymbolNamesIntoOneInternedSymbol() throws Throwable {
    // The names Expiry, $ and Initialize are joined and interned, so the result is the very symbol
    // that string->symbol gives.
    assertSame(misc.string$To$Symbol("Expiry$Initialize"),
        Expiry.symbolAppend(new Object[] {Expiry.FORM_NAME, misc.string$To$Symbol("$"), Expiry.INITIALIZE}));
    // A plain String among the parts is rejected with Kawa's WrongType.
    assertThrows(WrongType.class, () -> Expiry.symbolAppend(new Object[] {Expiry.FORM_NAME, "Initialize"}));
  }

  @Test
  public void replModeLoadsTheScreenIntoTheCurrentForm() {
    Expiry current = launch();
    WebViewer before = current.Web_Viewer1;
    Expiry loaded = new Expiry();
    // The REPL flag is static; the finally block restores it so later tests do not run in REPL
    // mode.
    runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
    try {
      // Runs the new screen's module body; in REPL mode its components go into the current form
      // rather than its own.
      loaded.run();
    } finally {
      runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
    }
    // Child 1: the first WebView stays at index 0, and the one made during the REPL load is added
    // after it.
    assertEquals("https://expiry-check.example/", shadowOf((WebView) layout(current).getChildAt(1)).getLastLoadedUrl());
    assertNotSame(before, current.Web_Viewer1);
    assertSame(current.Web_Viewer1, current.lookupInFormEnvironment(Expiry.WEB_VIEWER_NAME));
    // The handler bound in the current form is the loaded screen's procedure, yet Back still
    // closes the current form and asks for Screen1.
    assertSame(loaded.Expiry$BackPressed, current.lookupInFormEnvironment(Expiry.EXPIRY_BACK_PRESSED));
    current.onBackPressed();
    assertClosedAndScreen1Asked(current);
  }
}
