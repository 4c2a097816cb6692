// Plain stand-in for App Inventor's RetValManager, the channel to the live-development companion:
// no companion is here, so what would be sent is logged.
package com.google.appinventor.components.runtime.util;

import android.util.Log;

public class RetValManager {
  public static void sendError(String error) {
    Log.e("RetValManager", "sendError: " + error);
  }
}
