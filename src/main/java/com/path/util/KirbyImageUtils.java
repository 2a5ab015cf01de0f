/*
 * Shares, saves or opens a moment's media. shareMoment uses the headline, or the author's full
 * name when the headline is blank. saveMomentToGallery shows a progress dialog and fetches the
 * original photo, or the video, through the HTTP disk cache. The listener then copies the file to
 * a managed temp file and posts a MomentMediaDownloadedEvent with that file's URI. If the download
 * or the copy fails, the listener shows a "could not save" toast on the UI thread.
 */
package com.path.util;

import android.app.Activity;
import android.net.Uri;

import com.path.R;
import com.path.base.App;
import com.path.base.dialogs.SafeProgressDialog;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.BaseImageUtils;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Ln;
import com.path.events.moment.MomentMediaDownloadedEvent;
import com.path.server.path.model2.Moment;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import de.greenrobot.event.EventBus;

@Singleton
public class KirbyImageUtils extends BaseImageUtils {

    @Inject
    public KirbyImageUtils(HttpDiskCache httpDiskCache, BitmapMemoryCache bitmapMemoryCache, Executor bitmapThreadPool) {
        super(httpDiskCache, bitmapMemoryCache, bitmapThreadPool);
    }

    public void shareMoment(Activity activity, final Moment moment) {
        // The original photo URL is shared, so this expects a moment that has a display photo.
        String text = StringUtils.isNotBlank(moment.headline) ? moment.headline : moment.getUser().fullName();
        shareMedia(activity, moment.getPhotoForDisplay().photo.getOriginalUrl(), text);
    }

    public void saveMomentToGallery(Activity activity, final Moment moment) {
        final SafeProgressDialog dialog = new SafeProgressDialog(activity, "", activity.getString(R.string.saving_photo), true, false, null);
        dialog.show();

        // Any type other than photo is treated as video and uses the video URL.
        String imageUrl = moment.type == Moment.MomentType.photo ? moment.getPhotoForDisplay().photo.getOriginalUrl() : moment.getVideoForDisplay().video.getUrl();
        diskCache.getFile(imageUrl, null, new HttpDiskCache.HttpDiskCacheListener() {
            @Override
            public boolean shouldContinueProcessing(String uri, String originalUri) {
                // Returning true lets the cache continue processing each download for this
                // request.
                return true;
            }

            @Override
            public void onDownloadReadyInBackground(String imageUri, String originalUri, File file) {
                try {
                    // The dialog is dismissed before the copy starts, so a later failure shows
                    // only the toast.
                    dialog.dismiss();
                    System.gc();
                    String extension = Uri.fromFile(file).toString();
                    extension = extension.substring(extension.lastIndexOf(".")+1);
                    // The second argument is 86,400,000, which is one day in milliseconds.
                    ManagedTempFileUtil.ManagedTempFile tempFile = ManagedTempFileUtil.getInstance().createTempFileOfType(extension, 60 * 60 * 24 * 1000);
                    FileUtils.copyFile(file, tempFile.getFile());
                    // The temp copy's URI, not the cache file, is what subscribers to the event
                    // receive.
                    App.get(EventBus.class).post(new MomentMediaDownloadedEvent(moment, tempFile.getUri()));
                } catch(Throwable e) {
                    Ln.e(e, "received error while saving bitmap to media store");
                    // The callback may run off the UI thread, so the toast is posted to the UI
                    // thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SafeToast.showResource(moment.type == Moment.MomentType.photo ? R.string.could_not_save_photo : R.string.could_not_save_video);
                        }
                    });
                }
            }

            @Override
            public void onFail(String imageUri, String originalUri) {
                Ln.e("could not download original image while trying to save to gallery");
                dialog.dismiss();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SafeToast.showResource(moment.type == Moment.MomentType.photo ? R.string.could_not_save_photo : R.string.could_not_save_video);
                    }
                });
            }
        });

    }

    /**
     * Opens the moment's original-size photo in a viewer app.
     */
    public void showOriginalPhoto(Activity activity, final Moment moment) {
        Uri originalUri = Uri.parse(moment.getPhotoForDisplay().photo.getOriginalUrl());
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW).setDataAndType(originalUri, "image/*"));
    }
}
