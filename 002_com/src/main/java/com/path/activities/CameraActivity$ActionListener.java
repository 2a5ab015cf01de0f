package com.path.activities;

import javax.annotation.Nullable;

/**
 * Callback for an asynchronous camera action; the failure message may be null.
 */
interface CameraActivity$ActionListener {

    public abstract void onFailure(@Nullable String s);

    public abstract void onSuccess();
}
