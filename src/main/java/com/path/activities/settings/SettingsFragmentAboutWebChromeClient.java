package com.path.activities.settings;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Clears the history once the requested page has fully loaded, so going back leaves the about view
 * instead of returning to a blank page.
 */
class SettingsFragmentAboutWebChromeClient extends WebChromeClient {
   final SettingsFragment fragment;

   SettingsFragmentAboutWebChromeClient(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onProgressChanged(WebView view, int progress) {
      if(progress == 100 && this.fragment.currentAboutPage != null && view.getUrl().equals(this.fragment.currentAboutPage.url)) {
         view.clearHistory();
      }

   }
}
