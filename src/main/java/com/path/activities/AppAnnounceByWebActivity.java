/*
 * Shows an announcement page in a web view under a title bar whose next action just closes the
 * screen. createIntent stores the URL as an extra, and onCreate reads it back and finishes at once
 * when it is empty. Otherwise onCreate configures the web view, then loads the URL with an
 * Accept-Language header taken from the default locale. The screen also closes itself when resumed
 * while the app is not visible, and it fades in on creation and out on destruction.
 */
package com.path.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.TitledActivity;
import com.path.base.views.PathWebView;
import com.path.common.util.IntentBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AppAnnounceByWebActivity extends TitledActivity {

    protected WebView webView;

    /**
     * The extra key "announcement_url" must match the key onCreate reads.
     */
    public static Intent createIntent(Context context, String url) {
        return new IntentBuilder(context, AppAnnounceByWebActivity.class)
                .withExtra("announcement_url", url)
                .getIntent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.announcement_by_web;
    }

    @Override
    protected void onNextSelected() {
        finish();
    }

    @Override
    protected String getNextTitle() {
        return null;
    }

    @Override
    protected String provideTitle() {
        return App.getInstance().getResources().getString(R.string.emergency_announcement);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchedIntent = getIntent();
        String urlToTry = launchedIntent.getStringExtra("announcement_url");
        // finish() does not return early, so return here to skip setup without a URL.
        if (StringUtils.isEmpty(urlToTry)) {
            finish();
            return;
        }
        ActivityTransitions.setEnabled(false);
        overridePendingTransition(android.R.anim.fade_in, R.anim.no_anim);
        webView = (PathWebView) findViewById(R.id.webview);
        // Runs before loadUrl so the first page already loads with these settings, for example
        // with JavaScript on.
        shouldConfirmBack();
        webView.setWebViewClient(new AppAnnounceWebViewClient(this));
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // toLanguageTag gives a tag such as "en-US" for the device's default locale.
        extraHeaders.put("Accept-Language", Locale.getDefault().toLanguageTag());
        webView.loadUrl(urlToTry, extraHeaders);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(AppAnnounceByWebActivity::handleTouch);
    }

    /**
     * Gives the touched view focus on press and on release. Returning false leaves the event for
     * the web view's own handling, such as scrolling and taps.
     */
    private static boolean handleTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the announcement when it comes back to the foreground while the app as a whole is
        // not visible.
        if (!App.getInstance().isVisible()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.no_anim, android.R.anim.fade_out);
        // webView is still null when onCreate finished early for a missing URL.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Configures webView's settings and scrollbars. webView must already be assigned, or this
     * throws a NullPointerException.
     */
    public void shouldConfirmBack() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setAppCacheEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDatabaseEnabled(true);
        // The database and app cache paths both live under the app's private files directory.
        webSettings.setDatabasePath(getFilesDir().getPath() + "/database");
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        // 1024*1024*100 is 104,857,600 bytes, that is 100 MiB.
        webSettings.setAppCacheMaxSize(1024*1024*100);
        webSettings.setAppCachePath(getFilesDir().getPath() + "/cache");
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollbarOverlay(true);
    }

}
