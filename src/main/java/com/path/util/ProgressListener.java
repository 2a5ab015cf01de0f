/*
 * Callback interface that receives a single int progress value each time progress changes.
 */
package com.path.util;

public interface ProgressListener {
    void onProgressChanged(int i);
}
