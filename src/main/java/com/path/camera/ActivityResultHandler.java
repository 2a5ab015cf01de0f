/*
 * Callback contract receiving an activity result's request code, result code and intent.
 */
package com.path.camera;

import android.content.Intent;

public interface ActivityResultHandler {
    void handleResult(int requestCode, int resultCode, Intent data);
}
