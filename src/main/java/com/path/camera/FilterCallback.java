/*
 * Receives per-filter results, errors and completion from FilterManager, which polls isCancelled
 * before each filter.
 */
package com.path.camera;

import android.graphics.Bitmap;

import com.kakao.fotocell.corinne.core.FilterGraph;

public interface FilterCallback {
    void onComplete();

    void onError(Throwable error);

    void onFilterApplied(int index, FilterGraph filterGraph, Bitmap bitmap);

    boolean isCancelled();
}
