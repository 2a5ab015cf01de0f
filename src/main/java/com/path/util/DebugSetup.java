package com.path.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * What a debug build turns on before the app starts.
 */
public class DebugSetup {

    public static void install(Context context) {
        // lets the web views of the app be inspected from a desktop browser
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
