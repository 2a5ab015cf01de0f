/*
 * Acts as a disk-cache listener that saves a downloaded image through ImageUtils.saveImageFile and
 * reports the outcome on the UI thread. After the save, it either opens chatroom selection and
 * posts the saved URI in a SendAsMessageEvent, or shows a toast. A failed download and a failed
 * save each end in the same error toast.
 */
package com.path.base.util;

import android.app.Activity;
import android.net.Uri;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.SendAsMessageEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;
import com.path.common.util.view.HtmlSpanner;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

import de.greenrobot.event.EventBus;

import java.io.File;

final class SaveImageListener implements HttpDiskCache.HttpDiskCacheListener {
  final Activity activity;
  final String downloadKey;
  final boolean sendToChat;
  
  SaveImageListener(final Activity activity, final String downloadKey, final boolean sendToChat) {
    this.activity = activity;
    this.downloadKey = downloadKey;
    this.sendToChat = sendToChat;
  }
  
  @Override
  public boolean shouldContinueProcessing(final String url, final String filePath) {
    // Never cancels, so processing always continues.
    return true;
  }

  @Override
  public void onDownloadReadyInBackground(String url, String filePath, File file) {
    try {
      System.gc();
      // downloadKey is run through HtmlSpanner and flattened to plain text, and that text becomes
      // the saved image's caption.
      final String caption = HtmlSpanner.toSpannedText(downloadKey).toString();
      final Uri returnedUri = ImageUtils.saveImageFile(activity, file, caption, sendToChat);
      ThreadUtil.runOnUiThread(() -> showSaveResult(sendToChat, returnedUri));
      // The downloaded file is deleted only after a successful save, because an exception skips
      // this line and leaves the file in place.
      file.delete();
    } catch (Throwable e) {
      Logger.debug(e, "received error while saving bitmap to media store");
      ThreadUtil.runOnUiThread(() -> showSaveError());
    }
  }

  private static void showSaveResult(boolean sendToChat, Uri returnedUri) {
    if (sendToChat) {
      NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM));
      // The event is posted sticky, so EventBus keeps it for subscribers that register after this
      // call.
      EventBus.getDefault().postSticky(new SendAsMessageEvent(returnedUri));
    } else {
      ToastHelper.showResource(R.string.save_media_saved_photo_to_gallery);
    }
  }

  private static void showSaveError() {
    ToastHelper.showResource(R.string.error_could_not_save_photo);
  }

  @Override
  public void onFail(String url, String filePath) {
    Logger.error("could not download original image while trying to save to gallery");
    ThreadUtil.runOnUiThread(() -> showDownloadError());
  }

  private static void showDownloadError() {
    ToastHelper.showResource(R.string.error_could_not_save_photo);
  }
}
