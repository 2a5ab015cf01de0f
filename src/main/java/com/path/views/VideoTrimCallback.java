/*
 * Events from VideoTrimView: cancel, the applied trim start and end, and the chosen cover file.
 */
package com.path.views;

import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;

public interface VideoTrimCallback {
    void onCancel();
    void onApply(long start, long end);
    void onCoverSelected(ManagedTempFile fileRef);
}
