/*
 * Saves a video to the device gallery. The caption is reduced to plain text; a network URL is
 * handed to DownloadUtil with a VideoDownloadListener, and a local file is saved on the
 * NoNetworkTaskExecutor pool. Both routes end in copyToMediaStore, which copies the file into a
 * "Path" folder on external storage, inserts a row into the images table for GIFs or the videos
 * table otherwise, and asks the media scanner to scan the copy. Toasts report the start and the
 * outcome.
 */
package com.path.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.path.R;
import com.path.base.App;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.network.DownloadUtil;
import com.path.common.util.Logger;
import com.path.common.util.view.HtmlSpanner;
import com.path.server.path.model2.Video;
import com.path.video.inline.VideoFrameExtractor;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class VideoSaver {

    public static void saveVideoToGallery(final Activity activity, final Video video, final String description) {
        // HTML in the description is flattened to trimmed plain text, and a null or blank result
        // becomes "Path". That value then serves as the title, the display name and the download
        // label.
        final String spannedDescription =
                (description != null ? HtmlSpanner.toSpannedText(description).toString().trim() : null);
        final String finalDescription =
                (StringUtils.isNotBlank(spannedDescription) ? spannedDescription : "Path");

        // Shown immediately, before the download or the copy begins.
        ToastHelper.showResourceFor(R.string.save_media_saving_video_to_gallery, Toast.LENGTH_SHORT);
        VideoDownloadListener listener = new VideoDownloadListener(activity, finalDescription);
        
        Logger.info("tester local : %s, url : %s", video.getLocalFilePath(), video.getUrl());
        // Any non-blank URL that starts with "http", including "https", is downloaded; otherwise
        // the local file path is used.
        if (!StringUtils.isBlank(video.getUrl()) && video.getUrl().startsWith("http")) {
            // that means that this is a network file, download it
            DownloadUtil.getInstance().downloadFile(video.getUrl(), listener, finalDescription);
        } else {
            // save the local file to the gallery
            ThreadUtil.executeOnPool(() -> saveVideoInBackground(activity, video, finalDescription));
        }
    }
    
    private static void saveVideoInBackground(final Activity activity, final Video video, final String finalDescription) {
        saveLocalVideo(activity, video, finalDescription);
    }

    private static void saveLocalVideo(final Activity activity, final Video video, final String finalDescription) {
        // A blank local path does nothing and shows no toast.
        if(!StringUtils.isBlank(video.getLocalFilePath()))  {
            try {
                File file = new File(video.getLocalFilePath());
                copyToMediaStore(App.getAppContext(), file, finalDescription);
                if (activity != null) {
                    // This code runs on a pool thread, so post2 queues the toast to the main
                    // thread.
                    ThreadUtil.post2(() -> showSavedToast(activity));
                }
            } catch (Exception e) {
                // Failures in the copy or the media store insert are printed and end in the error
                // toast.
                e.printStackTrace();
                if (activity != null) {
                    ThreadUtil.post2(() -> showSaveErrorToast(activity));
                }
            }
        }
    }

    private static void showSavedToast(Activity activity) {
        ToastHelper.showText(activity.getString(R.string.save_media_saved_video_to_gallery));
    }
    
    private static void showSaveErrorToast(Activity activity) {
        ToastHelper.showText(activity.getString(R.string.error_could_not_save_video));
    }

    /**
     * Copies the file into the media folder under its own name; FileUtils overwrites any file of
     * the same name already there. Returns the copy's absolute path and throws if the folder, the
     * copy or the media store row cannot be created.
     */
    public static String copyToMediaStore(Context context, File file, String description) throws Exception {
        File pathFolder = getPathMediaFolder();
        FileUtils.copyFileToDirectory(file, pathFolder);
        File video = new File(pathFolder, file.getName());

        ContentValues v = new ContentValues(8);
        // The MIME type is looked up from the file path, and a blank result falls back to
        // "video/webm".
        String mime = ImageUtils.getImageMimeType(file.getAbsolutePath());
        if (StringUtils.isBlank(mime)) {
            mime = "video/webm";
        }

        // GIFs go into the images table and everything else into the videos table, each with the
        // same set of fields.
        boolean isGif = "image/gif".equalsIgnoreCase(mime);
        if (isGif) {
            v.put(MediaStore.Images.Media.MIME_TYPE, mime);
            v.put(MediaStore.Images.Media.TITLE, HtmlSpanner.toSpannedText(description).toString());
            v.put(MediaStore.Images.Media.DISPLAY_NAME, HtmlSpanner.toSpannedText(description).toString());
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, matching the media
            // store columns.
            v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, pathFolder.getName());
            // The bucket id is the hash of the folder path string, so every file saved here lands
            // in one bucket named after the folder.
            v.put(MediaStore.Images.Media.BUCKET_ID, pathFolder.toString().hashCode());
            v.put(MediaStore.Images.Media.SIZE, video.length());
            v.put(MediaStore.Images.Media.DATA, video.getAbsolutePath());
            ContentResolver cr = context.getContentResolver();
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // A null insert is accepted only when a row with this file path already exists;
            // otherwise the save fails with an exception.
            if (uri == null) {
                Cursor c = null;
                try {
                    c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + " LIKE ?", new String[] { video.getAbsolutePath() }, null);
                    if (c != null && c.getCount() > 0) {
                        // already in the media store
                    } else {
                        throw new Exception("Could not save image to Media Store");
                    }
                } finally {
                    // Errors on close are ignored so that they cannot replace the outcome of the
                    // check.
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            // Asks the media scanner to scan the copied file.
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video)));
        } else {
            v.put(MediaStore.Video.Media.MIME_TYPE, mime);
            v.put(MediaStore.Video.Media.TITLE, HtmlSpanner.toSpannedText(description).toString());
            v.put(MediaStore.Video.Media.DISPLAY_NAME, HtmlSpanner.toSpannedText(description).toString());
            v.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            v.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            v.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, pathFolder.getName());
            v.put(MediaStore.Video.Media.BUCKET_ID, pathFolder.toString().hashCode());
            v.put(MediaStore.Video.Media.SIZE, video.length());
            v.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
            // The duration is read from the copied file. On any failure it is logged and the row
            // is inserted without a duration, and the extractor is released in every case.
            VideoFrameExtractor vfx = new VideoFrameExtractor();
            try {
                vfx.open(video);
                v.put(MediaStore.Video.Media.DURATION, vfx.getDuration());
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                vfx.release();
            }


            ContentResolver cr = context.getContentResolver();
            Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
            // Performs the same existing-row check as the GIF branch.
            if (uri == null) {
                Cursor c = null;
                try {
                    c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.VideoColumns._ID },
                            MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[] { video.getAbsolutePath() }, null);
                    if (c != null && c.getCount() > 0) {
                        // already in the media store
                    } else {
                        throw new Exception("Could not save image to Media Store");
                    }
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video)));
        }

        return video.getAbsolutePath();
    }

    private static File getPathMediaFolder() throws Exception {
        // A single-level "Path" directory at the root of external storage; mkdir does not create
        // missing parent directories.
        File pathFolder = new File(Environment.getExternalStorageDirectory(), "Path");
        if (!pathFolder.exists()) {
            // Failing to create the folder aborts the save with an exception.
            if (!pathFolder.mkdir()) {
                throw new Exception("could not create path media folder!");
            }
        }
        return pathFolder;
    }
}
