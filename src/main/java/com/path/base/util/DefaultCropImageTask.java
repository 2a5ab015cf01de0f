package com.path.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.path.base.tasks.BackgroundTask;
import com.path.common.util.FileUtils2;

import java.io.FileInputStream;

/**
 * Loads the image to crop, downsampled to the crop view, and shows it there with the default crop
 * area.
 */
class DefaultCropImageTask extends BackgroundTask<Bitmap> {
    final CropImageController owner;
    final CropListener listener;
    final String filePath;

    DefaultCropImageTask(CropImageController owner, Activity activity, String message, boolean showErrorToast, CropListener listener, String filePath) {
        super(activity, message, showErrorToast);
        this.owner = owner;
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public Bitmap call() throws Exception {
        owner.imagePath = filePath;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = owner.calculateSampleSize(fis);
            // the bounds pass used up the stream
            FileUtils2.closeQuietly(fis);
            fis = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(fis, null, options);
        } finally {
            FileUtils2.closeQuietly(fis);
        }
    }

    @Override
    public void onResult(Bitmap bitmap) {
        super.onResult(bitmap);
        if (bitmap != null) {
            owner.setBitmap(bitmap, null);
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
