/*
 * Handles the install referrer broadcast. Once a referrer is stored and the intent carries a
 * referrer extra, the extra's ampersand-separated pairs are parsed into a JSONObject. A
 * ReferralRequest is then sent with a callback that holds that object and the request.
 */
package com.kakao.kinsight.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class ReferralReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Touching the extras unparcels them; a malformed bundle throws here.
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				extras.containsKey(null);
			}
		} catch (Exception e) {
			return;
		}

		JSONObject dict = null;
		String action = intent.getAction();

		if(action.equals("com.android.vending.INSTALL_REFERRER")) {
			// A stored referrer that is null or empty ends handling without sending anything.
			String referrer = ReferrerStore.getReferrer(context);

			if(referrer == null || referrer.length() == 0) {
				return;

			}

			String referrerParams = intent.getStringExtra("referrer");
			if (referrerParams==null || referrerParams.length()==0) {
				return;
			}

			String[] ads = referrerParams.split("&");

			dict = new JSONObject();

			for(String ad : ads) {
				String[] item = ad.split("=");
				String key = item[0];
				// A pair without '=' maps to JSON null, so "a=1&b" gives a:"1" and b:null, while
				// "a=1=2" keeps only "1".
				Object value = item.length == 1 ? JSONObject.NULL : item[1];
				try {
					dict.put(key,value);

				} catch (Exception e) {

					// One failed put abandons the whole broadcast, and no request is sent.
					return;
				}
			}
			ReferralRequest request = ReferralRequest.create(context, referrer);
			ReferralSender.send(request, new ReferralCallback(this, dict, request));
		}
	}
}
