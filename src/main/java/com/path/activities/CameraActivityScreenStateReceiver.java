/*
 * Screen-state broadcast receiver that gates input. SCREEN_OFF sets inputLocked; SCREEN_ON clears
 * it and then tries initialization; USER_PRESENT tries initialization without touching the lock. A
 * null intent, a blank action or any other action is ignored, so inputLocked keeps its last value.
 */
package com.path.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang3.StringUtils;

class CameraActivityScreenStateReceiver extends BroadcastReceiver {

    final CameraActivity activity;

    CameraActivityScreenStateReceiver(CameraActivity cameraActivity) {
        super();
        activity = cameraActivity;
    }

    public void onReceive(Context context, Intent intent) {
        if(intent != null && !StringUtils.isBlank(intent.getAction())) {
            if("android.intent.action.SCREEN_OFF".equals(intent.getAction()))
                activity.inputLocked = true;
            else
            if("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                activity.inputLocked = false;
                activity.maybeInitialize();
            } else
            if("android.intent.action.USER_PRESENT".equals(intent.getAction()))
                activity.maybeInitialize();
        }
    }
}
