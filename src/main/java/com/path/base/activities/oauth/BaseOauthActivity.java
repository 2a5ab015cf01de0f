/*
 * Base for OAuth web screens. onCreate clears all WebView cookies and then fills the bound
 * container with a new PathWebView stretched to match its parent. onDestroy takes the view out of
 * the container and destroys it. Subclasses read redirect URLs with parseQueryParams and end the
 * screen with one of the finish helpers, which set a result code and close the activity.
 */
package com.path.base.activities.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.views.PathWebView;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Sets;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class BaseOauthActivity extends BaseActivity {
    public WebView webView;

    @BindView(R.id.webViewContainer)
    ViewGroup webViewContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_webview);

        // reset cookie
        CookieManager.getInstance().removeAllCookie();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new PathWebView(this);
        webView.setLayoutParams(params);
        webViewContainer.addView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached before destroy so the container no longer holds a destroyed
        // WebView.
        webViewContainer.removeAllViews();
        webView.destroy();
    }

    protected Map<String, String> parseQueryParams(String url) {
        Map<String, String> queryParams = Maps.newHashMap();
        // URI.create throws IllegalArgumentException for a malformed URL. A parameter repeated in
        // the query keeps its last value: for example, "?a=1&a=2" maps a to "2".
        List<NameValuePair> nvPairs = URLEncodedUtils.parse(URI.create(url), "UTF-8");
        for (NameValuePair pair : nvPairs) {
            queryParams.put(pair.getName(), pair.getValue());
        }
        return queryParams;
    }


    public void cancelAndFinish() {
        finishWithResult(this, Activity.RESULT_OK);
    }

    protected void failAndFinish() {
        finishWithResult(this, Activity.RESULT_CANCELED);
    }

    public void succeedAndFinish() {
        finishWithResult(this, Activity.RESULT_OK);
    }

    /**
     * Static and package-private so OauthResultTask can end any activity it holds with a chosen
     * code.
     */
    static void finishWithResult(Activity activity, int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

}
