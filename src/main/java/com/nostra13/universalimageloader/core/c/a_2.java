/*
 * Callback contract for image-loading events: every method receives the image URL and target view,
 * completion also gets the decoded bitmap, and failure also gets a FailReason.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface a_2 {
    void onLoadingCancelled(String url, View view);

    void onLoadingComplete(String url, View view, Bitmap loadedImage);

    void onLoadingFailed(String url, View view, FailReason failReason);

    void onLoadingStarted(String url, View view);
}
