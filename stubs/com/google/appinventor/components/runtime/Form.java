// Replacement for App Inventor's Form: the Activity of a screen, with a vertical layout that its
// components go into, and the screen's designer properties.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import java.io.IOException;
import java.io.InputStream;

public abstract class Form extends Activity implements Component, HandlesEventDispatching {
  private static Form activeForm;
  LinearLayout layout;
  private String aboutScreen;
  private String appName;
  private String sizing;

  /** The form of the screen last created. */
  public static Form getActiveForm() {
    return activeForm;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    setContentView(layout);
    activeForm = this;
    $define();
    EventDispatcher.dispatchEvent(this, "Initialize");
  }

  /** Android's own back runs only when no handler took BackPressed. */
  @Override
  public void onBackPressed() {
    if (!EventDispatcher.dispatchEvent(this, "BackPressed")) {
      super.onBackPressed();
    }
  }

  /** Creates the screen's components and registers its events. */
  public abstract void $define();

  /** Runs the component's Initialize method, where it has one. */
  public void callInitialize(Object component) throws Throwable {
    try {
      component.getClass().getMethod("Initialize").invoke(component);
    } catch (NoSuchMethodException e) {
      // Nothing to initialize.
    }
  }

  public void Title(String title) {
    setTitle(title);
  }

  /** An asset, shown as the background of the layout. */
  public void BackgroundImage(String path) throws IOException {
    try (InputStream in = getAssets().open(path)) {
      layout.setBackground(Drawable.createFromStream(in, path));
    }
  }

  public void AboutScreen(String aboutScreen) {
    this.aboutScreen = aboutScreen;
  }

  public void AppName(String appName) {
    this.appName = appName;
  }

  public void Sizing(String sizing) {
    // Only stored here; App Inventor's Form uses Sizing to choose how the screen is scaled.
    this.sizing = sizing;
  }
}
