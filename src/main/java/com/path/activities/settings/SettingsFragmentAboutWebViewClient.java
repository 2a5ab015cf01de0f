package com.path.activities.settings;

import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.path.R;
import com.path.dialogs.SafeToast;
import com.path.common.util.IntentBuilder;

/**
 * Handles loading events for the about pages.
 */
class SettingsFragmentAboutWebViewClient extends WebViewClient {
   final SettingsFragment fragment;

   SettingsFragmentAboutWebViewClient(SettingsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onLoadResource(WebView view, String url) {
      // The dialog is dismissed on the first loaded resource, before the page has finished.
      this.fragment.progressDialog.dismiss();
   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Forgetting the page lets the same page be tried again after an error.
      this.fragment.currentAboutPage = null;
      SafeToast.showToast(this.fragment.getString(R.string.error_loading));
      this.fragment.progressDialog.dismiss();
      if(this.fragment.aboutWebView.getVisibility() == 0) {
         this.fragment.showAboutPage((SettingsFragment.AboutPage)null);
      }

   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // mailto links open the email app. Every other URL loads in the web view.
      if(url.startsWith("mailto:")) {
         MailTo mailTo = MailTo.parse(url);
         this.fragment.startActivity(IntentBuilder.emailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody()));
         return true;
      } else {
         return false;
      }
   }
}
