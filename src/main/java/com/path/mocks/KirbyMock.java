/*
 * Supplies the Kirby variant of the mock hooks as one injected singleton, sending entry to
 * KirbyEntryPointActivity and sharing to ShareMomentActivity.
 */
package com.path.mocks;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.activities.composers.MomentDataStub;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyMock implements BaseMock {
    @Inject
    public KirbyMock() { }

    @Override
    public String displayNameOf(User remoteUser) {
        // Gives null for every user, so callers get no display name from this variant.
        return null;
    }

    @Override
    public Class<? extends Activity> entryPointClass() {
        return KirbyEntryPointActivity.class;
    }

    @Override
    public Intent shareIntent(Activity fromActivity, MomentDataStub data) {
        // The cast requires data to be a MomentData at runtime; any other stub throws
        // ClassCastException here.
        return ShareMomentActivity.intentFor(fromActivity, (MomentData) data);
    }
}
