package com.path.base.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.base.App;
import com.path.base.util.BaseRichNotificationUtil;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;

/**
 * Receives the taps on a rich notification's actions and has the rich notification util handle
 * them off the broadcast thread.
 */
public class RichNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Context appContext = context.getApplicationContext();
        ThreadUtil.executeOnPool(() -> {
            Logger.debug("rich notification action %s", intent.getStringExtra("uri"));
            App.get(BaseRichNotificationUtil.class).handleLocalIntent(appContext, intent);
        });
    }
}
