package com.solrorel.Iqama_Check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {
  private static Expiry launch() {
    return Robolectric.buildActivity(Expiry.class).setup().get();
  }

  private static ViewGroup layout(Expiry form) {
    return (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void launchShowsTheScreenThatDefineBuilt() {
    Expiry form = launch();
    assertEquals("IQAMA EXPIRY CHECK", form.getTitle().toString());
    assertEquals("https://expiry-check.example/", shadowOf((WebView) layout(form).getChildAt(0)).getLastLoadedUrl());
    assertEquals(8, ((BitmapDrawable) layout(form).getBackground()).getBitmap().getWidth());
    assertNotNull(form.Web_Viewer1);
    assertNotNull(form.AdMob_Interstitial1);
  }
}
