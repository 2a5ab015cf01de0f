/*
 * Base class for a chain of sign-up screens in which each step starts the next one for a result
 * and the chain unwinds on success. startNextActivity launches the next step with request code
 * NEW_SIGNUP_LOGIN and a right-to-left slide. When a later step finishes with RESULT_OK,
 * onActivityResult passes that result and intent back and finishes this step too, so one success
 * closes every step on the stack. Subclasses supply refreshState, which runs on each resume, and
 * proceed and createOptionalDialog, which onContinue uses through showOptionalDialog.
 */
package com.path.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.path.R;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.network.HttpDiskCache;
import com.path.dialogs.IGenericDialogBuilder;

import javax.inject.Inject;

public abstract class NuxSignUpActivity extends NuxBaseActivity {

    @Inject HttpDiskCache httpDiskCache;
    /**
     * Only this request code is handled in onActivityResult; a step started with any other code
     * does not unwind the chain.
     */
    private static final int NEW_SIGNUP_LOGIN = 10;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation plays the reverse slide of startNextActivity unless a subclass returns
        // true from skipBackTransition.
        if (!skipBackTransition()) {
            overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            case NEW_SIGNUP_LOGIN:
                // Only RESULT_OK unwinds the chain; a canceled result, such as backing out of the
                // next step, leaves this step on screen.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    protected void startNextActivity(Class<? extends NuxSignUpActivity> nextClass) {
        // A null class marks the last step: finishWithResult returns RESULT_OK, and the previous
        // step's onActivityResult then finishes that step in turn.
        if (nextClass != null)
            startNextActivity(new Intent(this, nextClass));
        else
            finishWithResult();
    }

    protected void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    protected boolean skipBackTransition() {
        return false;
    }

    protected void startNextActivity(Intent intent) {
        startActivityForResult(intent, NEW_SIGNUP_LOGIN);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }

    protected abstract void refreshState();

    protected abstract void proceed();
    protected abstract Dialog createOptionalDialog();

    /**
     * The sign-up steps chain through startNextActivity and show no flow cards; if the flow
     * controller is ever advanced from one of them, it starts from the flow's first state.
     */
    @Override
    public int getStartIndex() {
        return 0;
    }

    protected void onContinue() {
        showOptionalDialog(true);
    }

    /**
     * With hasOptional false, createOptionalDialog is never called and proceed runs at once; a
     * null dialog also falls through to proceed.
     */
    protected void showOptionalDialog(boolean hasOptional){
        Dialog optionalDialog = null;
        if(hasOptional) optionalDialog = createOptionalDialog();

        if (optionalDialog != null) {
            SafeDialog.show(optionalDialog);
        } else {
            proceed();
        }
    }

    /**
     * Titles and button labels come from the builder's resource ids; the positive button calls
     * onPositiveClicked and the negative button calls the builder's own dismiss.
     */
    protected Dialog createDialog(final IGenericDialogBuilder genericDialogBuilder) {
        return new AlertDialog.Builder(this)
                .setTitle(genericDialogBuilder.getTitleResId())
                .setMessage(genericDialogBuilder.getMessageResId())
                .setPositiveButton(genericDialogBuilder.getPositiveResId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genericDialogBuilder.onPositiveClicked();
                    }
                })
                .setNegativeButton(genericDialogBuilder.getNegativeResId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genericDialogBuilder.dismiss();
                    }
                })
                .create();
    }
}
