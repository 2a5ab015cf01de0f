package com.path.dialogs;

/**
 * Resource ids for a simple two-button dialog.
 */
public interface IGenericDialogBuilder {

    int getTitleResId();

    int getMessageResId();

    int getPositiveResId();

    int getNegativeResId();

    /**
     * The positive button was tapped.
     */
    void onPositiveClicked();

    /**
     * The dialog came on screen.
     */
    void show();

    /**
     * The negative button closed the dialog.
     */
    void dismiss();
}
