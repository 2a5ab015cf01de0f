/*
 * Acts as a disk-cache listener that copies a moment's downloaded media into a managed temp file
 * and announces it with a MomentMediaDownloadedEvent. The progress dialog passed in is dismissed
 * on both the success path and the download-failure path. Errors show a photo or a video toast,
 * chosen by the moment's type.
 */
package com.path.base.util;

import android.net.Uri;

import com.path.R;
import com.path.base.dialog.ProgressDialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;
import com.path.events.moment.MomentMediaDownloadedEvent;
import com.path.server.path.model2.Moment;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.commons.io.FileUtils;

final class SaveMomentMediaListener implements HttpDiskCache.HttpDiskCacheListener {
  final ProgressDialogHelper progressDialog;
  final Moment moment;
  
  SaveMomentMediaListener(final ProgressDialogHelper progressDialog, final Moment moment) {
    this.progressDialog = progressDialog;
    this.moment = moment;
  }
  
  @Override
  public boolean shouldContinueProcessing(final String urllUrl, final String tempPath) {
    return true;
  }

  @Override
  public void onDownloadReadyInBackground(final String assetUrl, final String tempPath, final File downloadedFile) {
    try {
      progressDialog.dismissProgress();
      System.gc();
      String fileExtension = Uri.fromFile(downloadedFile).toString();
      // The extension is the text after the last dot of the file URI, so .../clip.mp4 gives mp4.
      // With no dot, lastIndexOf returns -1 and the whole URI string is kept.
      fileExtension = fileExtension.substring(fileExtension.lastIndexOf(".") + 1);
      ManagedTempFileUtil.ManagedTempFile outputFile = ManagedTempFileUtil.getInstance().createTempFileOfType(fileExtension, 86400000);
      FileUtils.copyFile(downloadedFile, outputFile.getFile());
      // The event hands out the copy's temp-file URI, not the cached download.
      EventBus.getDefault().post(new MomentMediaDownloadedEvent(moment, outputFile.getUri()));
    } catch (Throwable e) {
      Logger.debug(e, "received error while saving bitmap to media store");
      ThreadUtil.runOnUiThread(() -> showMomentSaveError(moment));
    }
  }

  private static void showMomentSaveError(Moment moment) {
    // Any type other than photo gets the video message.
    ToastHelper.showResource(moment.type == Moment.MomentType.photo ?  R.string.error_could_not_save_photo : R.string.error_could_not_save_video);
  }

  @Override
  public void onFail(String urllUrl, String tempPath) {
    Logger.error("could not download original image while trying to save to gallery");
    progressDialog.dismissProgress();
    ThreadUtil.runOnUiThread(() -> showMomentSaveFailure(moment));
  }

  private static void showMomentSaveFailure(Moment moment) {
    ToastHelper.showResource(moment.type == Moment.MomentType.photo ? R.string.error_could_not_save_photo : R.string.error_could_not_save_video);
  }
}
