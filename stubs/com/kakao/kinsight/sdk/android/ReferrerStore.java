/*
 * Stand-in for the Kakao Kinsight analytics SDK's store of the referrer the app was installed
 * through (the SDK is not served; no Kinsight server here). The referrer is kept in preferences.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;

public class ReferrerStore {
    static final String PREFS = "kinsight_referrer";

    public static String getReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("referrer", null);
    }
}
