/*
 * Handles each broadcast it receives, without looking at the intent. It calls onBoot on the app
 * controller in every case, then, only while a user session is logged in, on the talk, ambient
 * presence, message and session controllers, in that order.
 */
package com.path.talk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.base.UserSession;
import com.path.base.controllers.SessionController;
import com.path.controllers.AppController;
import com.path.talk.core.TalkController;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.talk.controllers.message.MessageController;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppController.getInstance().onBoot();
        if(UserSession.getInstance().isLoggedIn()) {
            TalkController.getInstance().onBoot();
            AmbientPresenceController.onBoot();
            MessageController.getInstance().onBoot();
            SessionController.getInstance().onBoot();
        }
    }
}
