package com.path.util;

import android.content.Context;

import com.path.base.UserSession;
import com.path.jobs.NormalJobManager;
import com.path.base.jobs.user.FetchUserJob;
import com.path.model.UserModel;

/**
 * Brings the data cached for the signed-in user up to date after the user signs in again.
 */
public class SessionHelper {

    private SessionHelper() {
    }

    public static void refreshSession(Context context) {
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            return;
        }
        // The cached user is read again at once; the fetch then replaces it with the server's copy.
        UserModel.getInstance().refreshMe();
        NormalJobManager.getInstance().addJob(FetchUserJob.create(session.getUserId(), true));
    }
}
