/*
 * Wraps a reusable list dialog for nudging a friend. show stores a target and titles the dialog
 * with the user's first name. A row tap passes that target to the subclass: the first three rows
 * send a nudge type, and any later row sends its raw index. Dismissal clears the target and
 * notifies the subclass, so a tap that arrives with no target does nothing.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.server.path.model2.Nudge.NudgeType;
import com.path.server.path.model2.User;

public abstract class NudgeDialog<T> {
    /**
     * Built once in the constructor and reused for every show call.
     */
    private final AlertDialog dialog;
    /**
     * Set by show and cleared on dismiss; row taps act only while it is non-null.
     */
    private T target;

    public NudgeDialog(Activity activity, String[] items) {
        this.dialog = new AlertDialog.Builder(activity).setNegativeButton(R.string.dialog_cancel, null).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NudgeDialog.this.onNudgeChosen(dialog, which);
            }
        }).create();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                NudgeDialog.this.onDialogDismissed(dialog);
            }
        });
    }

    private void onNudgeChosen(DialogInterface dialog, int which) {
        if (this.target != null) {
            NudgeType nudgeType = nudgeTypeForIndex(which);
            if (nudgeType != null) {
                sendNudge(this.target, nudgeType);
            } else {
                // Rows past the third go by position; for example, row 4 calls
                // sendNudgeByIndex(target, 4).
                sendNudgeByIndex(this.target, which);
            }
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // The target is cleared before onDismissed runs, so the subclass callback already sees no
        // target.
        this.target = null;
        onDismissed();
    }

    public void show(T target, User user) {
        this.target = target;
        // The title is reset on each show, because the same dialog serves different users.
        this.dialog.setTitle(this.dialog.getContext().getString(R.string.friend_nudge_title, user.getFirstName()));
        DialogHelper.showSafely(this.dialog);
    }

    // The first three rows map to nudge types; any other row has none.
    private NudgeType nudgeTypeForIndex(int which) {
        switch (which) {
            case 0:
                return NudgeType.photo;
            case 1:
                return NudgeType.place;
            case 2:
                return NudgeType.thought;
            default:
                return null;
        }
    }

    protected abstract void sendNudgeByIndex(T target, int which);

    protected abstract void sendNudge(T target, NudgeType nudgeType);

    protected abstract void onDismissed();
}
