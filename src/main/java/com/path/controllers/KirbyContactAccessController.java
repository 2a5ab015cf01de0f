/*
 * Supplies the contact-permission prompt: the base ContactAccessController does the access work,
 * and this subclass only fills in the dialog text from string resources.
 */
package com.path.controllers;

import android.app.Activity;

import com.path.R;
import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.controllers.ContactAccessController;
import com.path.base.util.ContactsAccessor;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyContactAccessController extends ContactAccessController {

    @Inject
    public KirbyContactAccessController(UserSession u, EventBus e, BaseWebServiceClient b, ContactsAccessor c) {
        super(u, e, b, c);
    }

    @Override
    public void showPermissionDialog(Activity activity) {
        // A null activity shows nothing, since every string is read through the activity;
        // otherwise four resource strings go to the base custom dialog in the order that method
        // takes them.
        if(activity != null) {
            super.showCustomPermissionDialog(activity,
                    activity.getString(R.string.kirby_contact_warmup_title),
                    activity.getString(R.string.kirby_contact_initial_desc),
                    activity.getString(R.string.kirby_ok),
                    activity.getString(R.string.kirby_contact_android_description));
        }
    }
}
