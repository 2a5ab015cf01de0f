/*
 * Shows a cancelable list dialog for nudging one target, titled with the user's first name, and
 * passes the chosen row to subclass hooks. The AlertDialog is built once in the constructor and
 * reused. show stores the target and sets the title, a row tap reads that target, and dismissal
 * clears it and calls onDismissed. Rows 0 to 2 map to fixed nudge types, and any other row is
 * passed on by its index.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialogs.SafeDialog;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.User;

public abstract class BaseNudgeDialog<T> {

    public BaseNudgeDialog(Activity activity, String[] resIds) {
        dialog = new AlertDialog.Builder(activity)
                .setNegativeButton(R.string.sc_dialog_cancel, null)
                .setItems(resIds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // The target is copied to a local before the null check, and a tap that
                        // arrives with no target (it is cleared on dismissal) is ignored.
                        T localTarget = target;
                        if(localTarget == null) {
                            return;
                        }
                        // Example: row 1 gives place and calls the type overload, while row 3
                        // gives null and calls sendNudge(target, 3).
                        Nudge.NudgeType nudgeType = typeForIndex(index);
                        if(nudgeType != null) {
                            sendNudge(localTarget, nudgeType);
                        } else {
                            sendNudge(localTarget, index);
                        }

                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                target = null;
                onDismissed();
            }
        });
    }

    protected abstract void sendNudge(T target, Nudge.NudgeType type);
    protected abstract void sendNudge(T target, int index);
    protected abstract void onDismissed();

    final Nudge.NudgeType typeForIndex(int index) {
        Nudge.NudgeType nudgeType = null;
        switch(index) {
            case 0:
                nudgeType = Nudge.NudgeType.photo;
                break;
            case 1:
                nudgeType = Nudge.NudgeType.place;
                break;
            case 2:
                nudgeType = Nudge.NudgeType.thought;
                break;
        }
        return nudgeType;
    }
    
    private final AlertDialog dialog;

    /**
     * Package-visible, set by show and reset to null on every dismissal.
     */
    T target;

    public void show(T target, User user) {
        this.target = target;
        dialog.setTitle(dialog.getContext().getString(R.string.nudge_someone, user.getFirstName()));
        SafeDialog.show(dialog);
    }

}
