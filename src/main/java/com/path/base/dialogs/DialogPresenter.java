package com.path.base.dialogs;

import android.app.Dialog;

import com.path.base.util.ThreadUtil;

/**
 * Shows a dialog built off the main thread on the main thread.
 */
public class DialogPresenter {

    public static void show(Dialog dialog) {
        ThreadUtil.runOnMainThread(dialog::show);
    }
}
