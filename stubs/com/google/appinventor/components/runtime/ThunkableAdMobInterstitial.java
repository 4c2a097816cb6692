// Plain stand-in for an ad service's interstitial component: no ad service is reached and no ad
// is shown; LoadAd only logs that an ad was asked for.
package com.google.appinventor.components.runtime;

import android.util.Log;

public class ThunkableAdMobInterstitial implements Component {
  private String adUnitId;
  private boolean testMode;

  public ThunkableAdMobInterstitial(Form container) {
  }

  public void AdUnitID(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void TestMode(boolean testMode) {
    this.testMode = testMode;
  }

  public void LoadAd() {
    Log.i("AdMobInterstitial", "LoadAd: ad unit " + adUnitId + ", test mode " + testMode + " (stand-in, no ad is shown)");
  }
}
