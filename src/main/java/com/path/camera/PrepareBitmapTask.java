package com.path.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.R;
import com.path.base.activities.camera.MediaSourceType;
import com.path.base.dialog.ToastHelper;
import com.path.base.task.ActivityTask;
import com.path.base.util.ExifGpsWriter;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.common.util.FileUtils2;

import java.io.FileOutputStream;

/**
 * Renders the edited photo (filter, effects, crop and stickers) to a JPEG and returns it: result
 * 201 for a camera photo, 202 for one from the library, with the image uri, the filter name and
 * the stickers used.
 */
class PrepareBitmapTask extends ActivityTask<Uri> {
    final CameraActivity activity;

    PrepareBitmapTask(CameraActivity activity, Activity host, String progressMessage, boolean showErrorToast) {
        super(host, progressMessage, showErrorToast);
        this.activity = activity;
    }

    @Override
    public Uri call() throws Exception {
        // The JPEG is kept for a day, like the exported videos.
        ManagedTempFile tempFile = ManagedTempFileUtil.getInstance().createTempFileOfType("jpg", 86400000);
        FileOutputStream stream = new FileOutputStream(tempFile.getFile());
        try {
            Bitmap bitmap = activity.mediaSource.renderBitmap(15, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } finally {
            FileUtils2.closeQuietly(stream);
        }
        // GPS tags are written to the finished file on disk.
        ExifGpsWriter gpsWriter = activity.mediaSource.getPhotoInfo();
        if (gpsWriter != null) {
            gpsWriter.writeGpsAttributes(tempFile.getAbsolutePath());
        }
        return tempFile.getUri();
    }

    @Override
    protected void onResult(Uri imageUri) {
        final Intent data = new Intent();
        data.putExtra("image_uri", imageUri);
        FilterGraph filterGraph = activity.mediaSource.getFilter();
        if (filterGraph != null && !FilterManager.getInstance().isDefaultFilter(filterGraph)) {
            data.putExtra(CameraActivity.RESULT_FILTER_NAME, filterGraph.getName());
        }
        data.putExtra("stickers_used", activity.mediaSource.getStickerLayer().getSerializableInfos());
        final int result = activity.mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA ? 201 : 202;

        // With a delegate and request code the result goes to the delegate; otherwise it becomes
        // the activity result.
        if (activity.resultDelegate != null && activity.requestCode != null) {
            activity.resultDelegate.handleResult(activity.requestCode, result, data);
        } else {
            activity.setResult(result, data);
        }
        activity.finish();
    }

    @Override
    protected void onError(Throwable throwable) {
        super.onError(throwable);
        ToastHelper.showText(activity.getString(R.string.camera_error_preparing_bitmap));
    }

    @Override
    protected void onFinish() {
        activity.operationInProgress.set(false);
    }
}
