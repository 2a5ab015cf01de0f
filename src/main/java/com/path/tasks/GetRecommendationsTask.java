/*
 * Runs a background call that fetches new-user recommendations from the web service. When bot is
 * set and no user is logged in, it first uploads all contacts. The fetched list is passed to
 * showRecommendations on result.
 */
package com.path.tasks;

import android.app.Activity;

import com.path.KirbyWebServiceClient;
import com.path.base.App;
import com.path.base.tasks.BackgroundTask;
import com.path.base.util.ContactsAccessor;
import com.path.common.exceptions.HashException;
import com.path.server.path.model2.User;
import com.path.util.KirbyActivityHelper;

import java.util.List;

public class GetRecommendationsTask extends BackgroundTask {
    private final ContactsAccessor contactsAccessor;
    private final boolean bot;
    private final Activity activity;

    @Override
    public Object call() throws HashException {
        return fetchRecommendations();
    }

    @Override
    public void onResult(Object t) {
        // The unchecked cast holds because call returns what fetchRecommendations gives, a list of
        // users.
        showRecommendations((List<User>) t);
    }

    public GetRecommendationsTask(Activity activity, ContactsAccessor contactsAccessor, boolean bot) {
        super(activity, null, false);
        this.bot = bot;
        this.activity = activity;
        this.contactsAccessor = contactsAccessor;
    }

    public List<User> fetchRecommendations() throws HashException {
        if (bot && !KirbyActivityHelper.getHelper(activity).userSession.isLoggedIn()) {
            // The upload runs on the background thread before the fetch, so a HashException from
            // it ends the task before recommendations are requested.
            SendAllContactsToPathTask.sendAllContacts(true);
        }
        KirbyWebServiceClient webServiceClient = App.get(KirbyWebServiceClient.class);
        return webServiceClient.getNuxRecommendations();
    }

    public void showRecommendations(List<User> recommendations) {
        return;
    }

}
