/*
 * Tells the server to ignore a friend suggestion for the given user, with an optional progress
 * message, and hands the result to an abstract onComplete.
 */
package com.path.tasks;

import android.app.Activity;

import com.path.R;
import com.path.WebServiceClient;
import com.path.server.path.model2.User;

public abstract class IgnoreFriendSuggestionTask extends BackgroundTask<Void> {
	private final User user;
    private final WebServiceClient webServiceClient;

    @Override
    public void onSuccess(final Void result) {
        onComplete(result);
    }

    public IgnoreFriendSuggestionTask(final Activity activity, final WebServiceClient webServiceClient, final User user, final boolean showProgress) {
        // When showProgress is false, a null message is passed; otherwise the message includes the
        // user's first name.
        super(activity, showProgress ? activity.getString(R.string.ignoring_user_suggestion_msg, user.getFirstName()) : null);
        this.webServiceClient = webServiceClient;
		this.user = user;
	}

	@Override
	public Void call() {
        // Only the user's id is sent, and the Void result is always null.
        webServiceClient.ignoreFriendSuggestion(user.getId());
		return null;
	}

    public abstract void onComplete(final Void result);
}
