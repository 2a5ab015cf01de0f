/*
 * Builds a preview bitmap for the moment's local video as a task and shows it in the share
 * screen's photo view, which then opens the media when tapped. call delegates to dispatchStart,
 * which takes a video frame for repathed moments, the decoded image for GIFs, and otherwise the
 * camera controller's processed file, falling back to a video frame. onResult passes the bitmap to
 * showThumbnail, which does nothing for null.
 */
package com.path.activities.composers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.path.R;
import com.path.activities.MomentVideoActivity;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.dialog.ToastHelper;
import com.path.base.task.ActivityTask;
import com.path.base.util.CameraController;
import com.path.base.util.CameraController.VideoPostProcessState;
import com.path.base.util.ImageUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;

import java.io.File;

class VideoThumbnailTask extends ActivityTask<Bitmap> {
  final ShareMomentActivity activity;

  public VideoThumbnailTask(ShareMomentActivity activity) {
    super(activity, null, false);
    this.activity = activity;
  }

  @Override
  public void onResult(Bitmap bitmap) {
    showThumbnail(bitmap);
  }

  public Bitmap dispatchStart() {
    try {
      // Any failure, such as a bad URI or absent moment data, is caught, logged and turned into a
      // null result, so no thumbnail is shown.
      Uri fileUri = Uri.parse(activity.composer.getMomentData2().localVideoUri);
      // Repathed moments take a frame straight from the file. The video is marked SUCCEED only
      // when a frame was obtained.
      if (activity.composer.getMomentData2().isFromRepath()) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileUri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
          CameraController.resetPreferences().setVideoPostProcessState(fileUri, VideoPostProcessState.SUCCEED);
        }
        return bitmap;
      }
      // A GIF, judged by the MIME type of its path, is loaded as an image through the image loader
      // and is likewise marked SUCCEED only on success.
      if ("image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(fileUri.getPath()))) {
        Bitmap bitmap = HttpCachedImageLoader.getImageloader().loadImageSync(fileUri.toString());
        if (bitmap != null) {
          CameraController.resetPreferences().setVideoPostProcessState(fileUri, VideoPostProcessState.SUCCEED);
        }
        return bitmap;
      }
      // With no processed file, a frame is taken from the original video; otherwise the processed
      // file itself is decoded as the thumbnail.
      File file = CameraController.resetPreferences().awaitProcessedFile(fileUri);
      if (file == null) {
        return ThumbnailUtils.createVideoThumbnail(fileUri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
      } else {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
      }
    } catch (Throwable e) {
      Logger.error(e, "error while trying to grab thumbnail from video :/");
    }
    return null;
  }

  @Override
  public Bitmap call() {
    return dispatchStart();
  }

  public void showThumbnail(final Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    activity.photo.setVisibility(View.VISIBLE);
    activity.photo.setImageBitmap(bitmap);
    activity.photo.setOnClickListener(this::onPreviewClicked);
    // The text field's right padding becomes 8dp once the thumbnail is visible; its other paddings
    // keep their current values.
    activity.editText.setPadding(
        activity.editText.getPaddingLeft(), activity.editText.getPaddingTop(),
        CommonsViewUtils.dpToPx(8f), activity.editText.getPaddingBottom());
  }

  private void onPreviewClicked(View view) {
    Uri fileUri = Uri.parse(activity.composer.getMomentData2().localVideoUri);
    // GIFs open in a photo dialog. Videos open in the video screen only when the camera controller
    // reports them ready; otherwise a still-processing toast is shown.
    if ("image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(fileUri.getPath()))) {
      new PhotoDialogBuilder(activity, view).withUri(fileUri).show();
    } else if (CameraController.resetPreferences().isVideoReady(fileUri)) {
      activity.startActivity(MomentVideoActivity.getVideoIntent(activity, activity.composer.getMomentData2()));
    } else {
      ToastHelper.showResource(R.string.share_moment_video_still_processing);
    }
  }
}
