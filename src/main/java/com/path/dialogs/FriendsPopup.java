/*
 * Builds a list dialog of actions for another user. A view-profile entry is always added, and a
 * remove entry is added when the user is a friend or has an outgoing request. Choosing remove
 * opens a confirmation dialog. Confirming calls onCancelRequest for a pending request or
 * onRemoveFriend otherwise, and subclasses supply all three handlers.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.server.path.model2.User;
import com.path.common.util.guava.Strings;

public abstract class FriendsPopup extends ListDialog {
    final User user;

    public FriendsPopup(final User user, final Activity activity) {
        super(activity);

        this.user = user;

        addItem(activity.getString(R.string.view_profile), new Runnable() {
            @Override
            public void run() {
                onProfileSelected(user);
            }
        });
        // The check runs once, when the popup is built, so later status changes neither add nor
        // drop the remove entry.
        if (user.isFriend() || user.isOutgoingRequest()) {
            addItem(activity.getString(R.string.remove_friend), new Runnable() {
                @Override
                public void run() {
                    // Falls back to a generic phrase when the first name is null or empty.
                    String userName = Strings.isNullOrEmpty(user.getFirstName()) ? activity.getString(R.string.this_person) : user.getFirstName();
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.remove_friend_confirmation, userName))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Checked again at confirm time, so the choice between the two
                                    // callbacks follows the user's state when OK is pressed.
                                    if (user.isOutgoingRequest()) {
                                        onCancelRequest(user);
                                    } else {
                                        onRemoveFriend(user);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    SafeDialog.showSafely(dialog);
                }
            });
        }
    }

    public abstract void onProfileSelected(User user);
    public abstract void onCancelRequest(User user);
    public abstract void onRemoveFriend(User user);
}
