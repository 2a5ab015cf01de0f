/*
 * Stand-in for the Kakao Kinsight analytics SDK's referral request (the SDK is not served): the
 * app's package and the stored referrer a referral is reported for.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;

public class ReferralRequest {
    final String packageName;
    final String referrer;

    private ReferralRequest(String packageName, String referrer) {
        this.packageName = packageName;
        this.referrer = referrer;
    }

    public static ReferralRequest create(Context context, String referrer) {
        return new ReferralRequest(context.getPackageName(), referrer);
    }
}
