/*
 * Saves remote videos into the device gallery and checks local videos against size and length
 * limits. downloadVideo starts a download through DownloadUtil with a VideoFileDownloadListener.
 * On success the listener calls saveToGallery, which copies the file into a "Meadow" folder on
 * external storage, inserts a MediaStore video row for it and asks the media scanner to index it.
 * Pending listeners stay in listeners until they finish, and their activity is held weakly so
 * toasts only appear if it still exists. getVideoError and validateVideoFile are static checks
 * used apart from the download path.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.path.base.R;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.network.DownloadUtil;
import com.path.common.util.guava.Lists;
import android.text.Html;
import com.path.server.path.model2.Video;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import java.lang.ref.WeakReference;

@Singleton
public class VideoUtils {
    /**
     * Strong references to in-flight download listeners; each listener removes itself first thing
     * in onError or onSuccess.
     */
    private final List<DownloadUtil.DownloadListener> listeners = Lists.newLinkedList();
    /**
     * Application context, used for saving so the gallery insert does not depend on the activity
     * that started the download.
     */
    Context appContext;
    private DownloadUtil downloadUtil;

    @Inject
    public VideoUtils(Application appContext, DownloadUtil downloadUtil) {
        this.appContext = appContext.getApplicationContext();
        this.downloadUtil = downloadUtil;
    }

    public void downloadVideo(Activity activity, Video video, String title) {
        if (title != null) {
            // The title may contain HTML markup or entities, so it is reduced to plain trimmed
            // text before it is used as the download name.
            title = Html.fromHtml(title).toString().trim();
        }
        if (!StringUtils.isNotBlank(title)) {
            title = "Meadow";
        }
        // The final 0 is the short toast duration.
        SafeToast.showResource(R.string.save_media_saving_video_to_gallery, 0);
        VideoUtils.VideoFileDownloadListener downloadListener = new VideoUtils.VideoFileDownloadListener(this, activity, title);
        this.listeners.add(downloadListener);
        this.downloadUtil.downloadFile(video.getUrl(), downloadListener, title);
    }

    public void saveToGallery(Context context, File videoFile, String fileName) throws Exception {
        File mediaDir = getMediaDirectory();
        // The copy keeps the source file name, so the gallery file has the same name inside the
        // media directory.
        FileUtils.copyFileToDirectory(videoFile, mediaDir);
        File f = new File(mediaDir, videoFile.getName());
        if (f == null) {
            throw new Exception("could not copy file to meadow photos directory");
        }
        ContentValues contentValues = new ContentValues(8);
        // The MIME type comes from the file extension, and an unknown or missing extension falls
        // back to "video/webm".
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(videoFile.getName()));
        if (StringUtils.isBlank(mimeType)) {
            mimeType = "video/webm";
        }
        contentValues.put("mime_type", mimeType);
        contentValues.put("title", Html.fromHtml(fileName).toString());
        contentValues.put("_display_name", Html.fromHtml(fileName).toString());
        // date_added is in seconds and datetaken in milliseconds, as the MediaStore columns
        // expect.
        contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("bucket_display_name", mediaDir.getName());
        // The bucket id is derived from the folder path string, so every video saved here lands in
        // the same gallery bucket, named after the folder.
        contentValues.put("bucket_id", Integer.valueOf(mediaDir.toString().hashCode()));
        contentValues.put("_size", Long.valueOf(f.length()));
        contentValues.put("_data", f.getAbsolutePath());
        Uri newUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (newUri == null) {
            throw new Exception("Could not save image to Media Store");
        }
        // The scanner broadcast makes gallery apps pick up the new file alongside the inserted
        // row.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(f)));
    }

    private File getMediaDirectory() throws Exception {
        File storageDir = new File(Environment.getExternalStorageDirectory(), "Meadow");
        // mkdir creates only the last level, so this relies on the external storage root already
        // existing.
        if (!storageDir.exists() && !storageDir.mkdir()) {
            throw new Exception("could not create meadow media folder!");
        }
        return storageDir;
    }

    public static String getVideoError(Context context, Uri uri) {
        CursorRow metadata = ContentUriUtils.queryMediaMetadata(context, uri);
        if (metadata == null) {
            // Without media metadata, only the file's existence and size are checked, not its
            // duration.
            return validateVideoFile(context, new File(uri.getPath()));
        }
        // 20971520 is 20 × 1024 × 1024 bytes, the 20 MB named in the message.
        if (metadata.getSize() > 20971520L) {
            return context.getString(R.string.camera_video_too_big, Long.valueOf(20L));
        }
        // The limit sits 500 above the 30 seconds named in the message, so clips slightly over 30
        // s, e.g. 30400 ms, still pass.
        if (metadata.getDuration() > 30500) {
            return context.getString(R.string.camera_video_too_long, Integer.valueOf(30));
        }
        return null;
    }

    public static String validateVideoFile(Context context, File videoFile) {
        if (videoFile == null || !videoFile.exists()) {
            return context.getString(R.string.camera_error_could_load_video_from_library);
        }
        if (videoFile.length() > 20971520L) {
            return context.getString(R.string.camera_video_too_big, Long.valueOf(20L));
        }
        return null;
    }

static class VideoFileDownloadListener extends DownloadUtil.DownloadListener {
    /**
     * Held weakly so a pending download does not keep a finished activity alive; if the activity
     * has been collected, no toast is shown.
     */
    WeakReference<Activity> activityRef;
    final VideoUtils videoUtils;
    String title;

    public VideoFileDownloadListener(VideoUtils videoUtils, Activity activity, String title) {
        this.videoUtils = videoUtils;
        this.title = title;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onError(DownloadUtil.DownloadError downloadError) {
        this.videoUtils.listeners.remove(this);
        Activity activity = this.activityRef.get();
        if (activity != null) {
            SafeToast.showText(activity.getString(downloadError.getMessage()));
        }
    }

    @Override
    public void onSuccess(Uri uri) {
        this.videoUtils.listeners.remove(this);
        // The download result is taken as a local file path.
        File file = new File(uri.getEncodedPath());
        // Any failure while copying the file or inserting it into MediaStore is reported with a
        // single generic error toast.
        try {
            this.videoUtils.saveToGallery(this.videoUtils.appContext, file, this.title);
            Activity activity = this.activityRef.get();
            if (activity != null) {
                SafeToast.showText(activity.getString(R.string.save_media_saved_video_to_gallery));
            }
        } catch (Exception e) {
            Activity activity2 = this.activityRef.get();
            if (activity2 != null) {
                SafeToast.showText(activity2.getString(R.string.error_could_not_save_video));
            }
        }
    }
}
}
