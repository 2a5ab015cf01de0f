package com.path.base.dialog;

public interface LocationDialogListener {

    /**
     * Called when the dialog is dismissed after the settings button was pressed
     */
    public void onSettingsChosen(LocationSettingsDialog dialog);

    /**
     * Called when the dialog is dismissed without the settings button being pressed
     */
    public void onSettingsDeclined(LocationSettingsDialog dialog);
}
