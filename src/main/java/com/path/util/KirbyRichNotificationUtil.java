package com.path.util;

import android.content.Context;
import android.content.Intent;

import com.path.base.util.BaseRichNotificationUtil;

/**
 * The app's rich notifications: push messages and the taps and replies on their notifications are
 * handled by the moment and message notification code in RichNotificationUtil.
 */
public class KirbyRichNotificationUtil extends BaseRichNotificationUtil {

    public KirbyRichNotificationUtil() {
    }

    @Override
    public void handleLocalIntent(Context context, Intent intent) {
        RichNotificationUtil.getInstance().handleLocalIntent(context, intent);
    }

    /**
     * False when the push has no rich notification; the runnable shows the plain one instead.
     */
    @Override
    public boolean handleExternalIntent(Context context, Intent intent, Runnable beforeBackgroundTaskAction) {
        return RichNotificationUtil.getInstance().handleExternalIntent(context, intent, beforeBackgroundTaskAction);
    }
}
