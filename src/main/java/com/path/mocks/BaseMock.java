/*
 * Declares the hooks each build variant supplies: how a user's name is shown, which activity opens
 * first, and how moments are shared.
 */
package com.path.mocks;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.composers.MomentDataStub;
import com.path.server.path.model2.User;

public interface BaseMock {
    public String displayNameOf(User remoteUser);
    public Class<? extends Activity> entryPointClass();
    public Intent shareIntent(Activity fromActivity, MomentDataStub data);
}
