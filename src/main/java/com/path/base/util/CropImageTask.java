package com.path.base.util;

import android.app.Activity;

import com.path.base.tasks.BackgroundTask;
import com.path.base.views.camera.CropView2;
import com.path.util.cpp.NativeJpegUtil;

/**
 * Writes the chosen crop area of the image to the target file (from the full-size source, or from
 * the shown bitmap when that fails) and turns the result by the given degrees.
 */
class CropImageTask extends BackgroundTask<Boolean> {
    final CropImageController owner;
    final CropView2.State state;
    final CropListener listener;
    final String filePath;
    final int degrees;

    CropImageTask(CropImageController owner, Activity activity, String message, boolean showErrorToast, CropView2.State state, CropListener listener, String filePath, int degrees) {
        super(activity, message, showErrorToast);
        this.owner = owner;
        this.state = state;
        this.listener = listener;
        this.filePath = filePath;
        this.degrees = degrees;
    }

    @Override
    public Boolean call() throws Exception {
        CropView2.State cropState = state != null ? state : owner.getState();
        if (cropState == null || !cropState.isValid()) {
            return false;
        }
        boolean cropped = owner.cropToFile(filePath, cropState.left, cropState.top, cropState.width, cropState.height)
                || owner.saveCroppedBitmap(filePath, cropState.left, cropState.top, cropState.width, cropState.height);
        if (cropped && degrees % 360 != 0) {
            cropped = NativeJpegUtil.getInstance().rotate(filePath, filePath, degrees);
        }
        return cropped;
    }

    @Override
    public void onResult(Boolean cropped) {
        super.onResult(cropped);
        if (Boolean.TRUE.equals(cropped)) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    @Override
    public void onException(Throwable throwable) {
        super.onException(throwable);
        listener.onFailure();
    }
}
