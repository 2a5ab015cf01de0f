package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view, used by the announcement and sign-in screens.
 */
public class PathWebView extends WebView {

    public PathWebView(Context context) {
        super(context);
    }

    public PathWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
