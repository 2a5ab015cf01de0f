/*
 * Shows either the terms page or the privacy page in a WebView, picking one by the "content_link"
 * intent extra, while a progress dialog stays up until the page finishes. A load error or an SSL
 * error shows a toast, dismisses the dialog and closes the activity, and so does cancelling the
 * dialog or tapping the action bar item. mailto links are handed to an email intent instead of
 * being loaded.
 */
package com.path.activities;

import android.content.DialogInterface;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.path.R;
import com.path.dialogs.SafeProgressDialog;
import com.path.dialogs.SafeToast;
import com.path.common.util.IntentBuilder;

import roboguice.inject.InjectView;

public class AboutPathActivity extends ActionBarActivity {
    @InjectView(R.id.about_web_view)
    WebView webView;

    private String contentLink;
    SafeProgressDialog progressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        contentLink = getIntent().getStringExtra("content_link");
        loadContent();
    }

    @Override
    protected String getName() {
        // A null name makes the base class hide the action bar title.
        return null;
    }

    @Override
    protected String getMenuItemTitle() {
        return getString(R.string.padThaiNoodles);
    }

    @Override
    protected void onRefreshClicked() {
        // The action bar item does not refresh here; it closes the page.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_path;
    }

    private void loadContent(){
        webView.requestFocus();
        // The dialog is cancelable, and cancelling it closes the activity before the page has
        // loaded.
        progressDialog = new SafeProgressDialog(this, "", getString(R.string.loadingPleaseWait), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorAndFinish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismissing only on page finish keeps the dialog up through redirects and slow
                // loads.
                AboutPathActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error counts as a load failure: the handler is never told to proceed and
                // the activity closes.
                showErrorAndFinish();
            }

            private void showErrorAndFinish() {
                SafeToast.showToast(getString(R.string.tofoooWebLoadingError));
                AboutPathActivity.this.progressDialog.dismiss();
                finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the mailto URL itself; any other
                // URL returns false, so the WebView loads it as usual.
                if(url.startsWith("mailto:")){
                    MailTo mt = MailTo.parse(url);
                    startActivity(IntentBuilder.emailIntent(mt.getTo(), mt.getSubject(), mt.getBody()));
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Only "TOS" and "PP" load a page; for any other non-empty value nothing loads, and the
        // progress dialog stays until the user cancels it.
        if(!contentLink .equals("")){
            if(contentLink .equals("TOS")){
                webView.loadUrl("https://company.example/terms?nolayout");
            }else if (contentLink .equals("PP")){
                webView.loadUrl("https://company.example/privacy?nolayout");
            }
        }

    }
}
