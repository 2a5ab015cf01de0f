package com.path.views.listeners;

import android.app.AlertDialog;

import com.path.R;
import com.path.base.dialogs.SafeDialog;

class MomentClickUtil$MomentListDialog$7 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MomentClickUtil$MomentListDialog$7(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Asks for confirmation before muting. The job is queued only from the positive button's
        // listener.
        SafeDialog.show(new AlertDialog.Builder(this$1.activity).setMessage(R.string.moment_mute_confirmation).setPositiveButton(R.string.mute, new MomentClickUtil$MomentListDialog$7$1(this)).setNegativeButton(R.string.cancel, null).create());
    }
}
