/*
 * Handles the date dialog's buttons. Positive stores the picker's date, neutral stores null as a
 * cleared date, and negative or any other button does nothing. Each stored value goes to setValue
 * and then to onValueChanged.
 */
package com.path.base.views.observable;

import android.content.DialogInterface;

class DialogButtonListener implements DialogInterface.OnClickListener {
    final DateObserver observer;

    DialogButtonListener(DateObserver dateObserver) {
        observer = dateObserver;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Ignores clicks that come from any dialog other than this observer's own.
        if (dialogInterface == observer.dialogHelper.getDialog()) {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    applyDate(observer.dialogHelper.getDate());
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    applyDate(null);
                    break;
            }
        }
    }

    private void applyDate(DateObserver.TheDate date) {
        observer.setValue(date);
        observer.onValueChanged(date);
    }

}
