// Replacement for App Inventor's WebViewer: an Android WebView in the form's layout.
package com.google.appinventor.components.runtime;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebViewer implements Component {
  private final WebView webView;
  private boolean ignoreSslErrors;

  public WebViewer(Form container) {
    webView = new WebView(container);
    webView.setWebViewClient(new WebViewClient() {
      // A page with a certificate error goes on only when the errors are to be ignored.
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (ignoreSslErrors) {
          handler.proceed();
        } else {
          handler.cancel();
        }
      }
    });
    container.layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  }

  public void HomeUrl(String url) {
    // Loads even an empty URL and keeps nothing; App Inventor's WebViewer stores it as the home
    // page and loads only a non-empty URL.
    webView.loadUrl(url);
  }

  public void IgnoreSslErrors(boolean ignoreSslErrors) {
    this.ignoreSslErrors = ignoreSslErrors;
  }
}
