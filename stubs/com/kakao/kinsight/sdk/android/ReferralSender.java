/*
 * Stand-in for the Kakao Kinsight analytics SDK's referral sender (the SDK is not served; no
 * Kinsight server here): it reports nothing and keeps the last referral it was given.
 */
package com.kakao.kinsight.sdk.android;

public class ReferralSender {
    static volatile ReferralCallback lastSent;

    public static void send(ReferralRequest request, ReferralCallback callback) {
        lastSent = callback;
    }
}
