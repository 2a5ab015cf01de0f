/*
 * Callback contract for camera capture: a media limit, each captured file, and the final
 * selection.
 */
package com.path.base.util;

import android.net.Uri;

import java.io.File;

public interface CameraListener {
    int getLimit();
    void onFileCaptured(Uri uri, File out);
    void onPostSelected(Uri uri, int mediaCount, CameraController.PostType postType);
}
