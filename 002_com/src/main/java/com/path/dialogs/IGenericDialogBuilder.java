package com.path.dialogs;

/**
 * Resource ids for a simple two-button dialog.
 */
public interface IGenericDialogBuilder {

    int getTitleResId();

    int getMessageResId();

    int getPositiveResId();

    int getNegativeResId();

    void show();

    void dismiss();
}
