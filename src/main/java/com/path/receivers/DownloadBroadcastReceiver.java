/*
 * Passes download broadcasts to DownloadUtil for the receiving context, skipping intents with no
 * action.
 */
package com.path.receivers;

import android.content.Context;
import android.content.Intent;

import com.path.util.network.DownloadUtil;

import org.apache.commons.lang3.StringUtils;

import roboguice.receiver.RoboBroadcastReceiver;

public class DownloadBroadcastReceiver extends RoboBroadcastReceiver {

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // A blank action, as well as a null intent, is dropped before DownloadUtil sees it.
        if(intent == null || StringUtils.isBlank(intent.getAction())) return;
        DownloadUtil.forContext(context).handleIntent(intent);
    }
}
