/*
 * Stand-in for the Kakao Kinsight analytics SDK's referral callback (the SDK is not served): what
 * the receiver hands the sender with the referral's parameters.
 */
package com.kakao.kinsight.sdk.android;

import org.json.JSONObject;

public class ReferralCallback {
    final ReferralReceiver receiver;
    final JSONObject params;
    final ReferralRequest request;

    public ReferralCallback(ReferralReceiver receiver, JSONObject params, ReferralRequest request) {
        this.receiver = receiver;
        this.params = params;
        this.request = request;
    }
}
