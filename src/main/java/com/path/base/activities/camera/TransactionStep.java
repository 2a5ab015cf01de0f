package com.path.base.activities.camera;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

/**
 * Records where a transaction wrote the captured bytes. Once they are on disk the bytes are let
 * go; when the bytes were cleared or replaced in the meantime the result is ignored.
 */
class TransactionStep {
    private final CameraSavedState state;
    private final byte[] bytes;

    TransactionStep(CameraSavedState state, byte[] bytes) {
        this.state = state;
        this.bytes = bytes;
    }

    void onInputSaved(String path) {
        if (state.rawBytes != bytes) {
            return;
        }
        if (StringUtils.isNotBlank(path)) {
            state.rawCameraFile = new File(path);
            state.rawBytes = null;
        } else {
            state.rawCameraFile = null;
        }
    }
}
