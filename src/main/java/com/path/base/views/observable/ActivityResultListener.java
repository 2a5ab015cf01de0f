/*
 * Receives activity results and reports the request code it handles.
 */
package com.path.base.views.observable;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(
            int requestCode, int resultCode, Intent intent);

    int getRequestCode();
}
