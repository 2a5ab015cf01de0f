package com.path.base.activities;

/**
 * Hook to allow observing photo dialog fragment state.
 */
public interface PhotoDialogCallbacks {

    /**
     * Called when photo is shown.
     */
    void onPhotoShown();

    /**
     * Called when photo is hidden.
     */
    void onPhotoHidden();

    /**
     * Called when back button pressed. Returns whether back press should be consumed.
     */
    boolean consumeBackPress();

}
