/*
 * Runs the app's launcher screen once under Robolectric and prints its title, the URL its first
 * web view loaded, and what Back did, without asserting anything. The printed lines are meant to
 * be read by a person.
 */
package com.solrorel.Iqama_Check;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app's launcher activity as Android does, prints what the screen shows,
 * then presses Back. Run it with mvn -B test -Dtest=ExpiryRun.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiryRun {
  @Test
  public void run() throws Exception {
    // Sends android.util.Log output to standard out, so the screen's own log lines appear among
    // the printed ones.
    ShadowLog.stream = System.out;
    Context context = RuntimeEnvironment.getApplication();
    // The launch intent names the launcher activity's class; it is null when the manifest declares
    // no launcher, and the next line would then fail.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() takes the activity through create, start and resume, so its views exist before they
    // are read below.
    Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
    System.out.println("Screen " + screen.getSimpleName() + ": title " + activity.getTitle());
    // The content frame's first child is the screen's root layout, and its first child is taken to
    // be the web view; any other first child fails the cast.
    ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println("Web view shows " + shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
    activity.onBackPressed();
    // Null when Back started no activity, for instance when the screen only finished.
    Intent next = shadowOf(activity).getNextStartedActivity();
    System.out.println("After Back: finishing " + activity.isFinishing() + ", asked for " + (next == null ? null : next.getComponent().getClassName()));
  }
}
