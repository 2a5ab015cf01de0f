/*
 * Shows an indeterminate, cancelable progress dialog and records whether the user cancelled it, so
 * a caller can check isCancelled after its work finishes. The flag is cleared on every show, so
 * one instance can be reused without a stale cancel.
 */
package com.path.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CancellableProgressDialog extends ProgressDialog{
    /**
     * Set only by the cancel listener and cleared only by reset.
     */
    boolean isCancelled;

    public CancellableProgressDialog(Context context, int message){
        super(context);

        // message is a string resource id, resolved through the application context.
        setMessage(context.getApplicationContext().getString(message));
        setIndeterminate(true);
        setCancelable(true);
        setOnCancelListener(new OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog){
                isCancelled=true;
            }
        });
    }

    @Override
    public void show(){
        reset();
        super.show();
    }

    public void reset(){
        isCancelled=false;
    }

    public boolean isCancelled() {
    	return isCancelled;
    }
}
