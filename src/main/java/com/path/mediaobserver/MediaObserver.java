/*
 * Watches media store change notifications and forwards recently added images to a handler. A
 * change with a uri starts a QueryThread, which reads the item and calls sendImageInfo.
 * sendImageInfo filters by repeated path, MIME type, the app's own photo directory and age, then
 * sends the details to the handler as a message. A change without a uri starts a new
 * ItemListAdapter.
 */
package com.path.mediaobserver;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.path.base.util.ImageUtils;
import com.path.common.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Observe media from Android OS and report newly added images to the handler.
 */
public class MediaObserver extends ContentObserver {

    /**
     * Last path segments for which isAllowedUri returns true; QueryThread skips such uris.
     */
    private static final List<String> allowedPathSegments = Arrays.asList("media", "external", "internal", "images");

    /**
     * Columns read from the media store for a changed item.
     */
    static final String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATA
    };

    private final Messenger messenger;
    /**
     * Package-visible so QueryThread can query with it.
     */
    final ContentResolver resolver;

    /**
     * Path of the most recently read item, used to drop a repeated notification for the same
     * image.
     */
    private String lastPath = null;

    public MediaObserver(Handler handler, ContentResolver resolver) {
        super(handler);
        // Messages sent through this Messenger reach the same handler the observer was created
        // with.
        this.messenger = new Messenger(handler);
        this.resolver = resolver;
    }

    @Override
    public void onChange(boolean selfChange) {
        ItemListAdapter itemListAdapter = new ItemListAdapter(this);
        itemListAdapter.start();
    }

    boolean isAllowedUri(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        // A uri without path segments also counts as allowed.
        return lastPathSegment == null || allowedPathSegments.contains(lastPathSegment);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Each notification gets its own thread, so sendImageInfo can run on several threads at
        // once.
        QueryThread queryThread = new QueryThread(this, selfChange, uri);
        queryThread.start();
    }

    /**
     * Reads the first row of the cursor, closes it and sends the image
     * information to the handler.
     */
    void sendImageInfo(Cursor cursor) {
        try {
            Logger.debug("Reading data...");

            int idColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            int orientationColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            int dateAddedColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);
            int mimeTypeColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

            int id = cursor.getInt(idColIndex);
            int orientation = cursor.getInt(orientationColIndex);
            String mimeType = cursor.getString(mimeTypeColIndex);
            long dateAdded = cursor.getLong(dateAddedColIndex);
            // The cursor is closed once its values are copied out; the rest works on locals.
            cursor.close();

            /**
             * If it has been processed before, do not process it again.
             */
            synchronized (this) {
                // Checked and updated under the observer's lock because query threads run
                // concurrently; the path is remembered before the filters below, so an item
                // rejected once is also skipped when it repeats.
                if (path != null && path.equals(lastPath)) {
                    return;
                } else {
                    lastPath = path;
                }
            }

            /**
             * Only images are reported.
             */
            if (mimeType == null || !mimeType.startsWith("image")) {
                return;
            }

            /**
             * Paths inside the app's own image directory are ignored.
             */
            try {
                if (path.contains(ImageUtils.getAppPhotosDirectory().getAbsolutePath())) {
                    return;
                }
            } catch (Exception e) {
                // If this check fails, the error is printed and the item is not excluded.
                e.printStackTrace();
            }

            /**
             * Only images added within the last ten seconds are reported.
             */
            if (!isRecent(dateAdded * 1000)) {
                return;
            }

            Logger.debug("uri: %s, orientation: %d", path, orientation);

            Bundle data = new Bundle();
            data.putString("_path", path);
            data.putInt("_id", id);
            data.putInt("_orientation", orientation);
            data.putString("_type", mimeType);

            Message msg = Message.obtain(null, 1);
            msg.setData(data);

            messenger.send(msg);
        } catch (IllegalArgumentException e) {
            // A missing column or a failed send is printed and the item is dropped.
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes milliseconds, so the caller multiplies the seconds from DATE_ADDED by 1000; dateAdded
     * 500 becomes 500,000 ms and passes only while the clock reads at most 510,000 ms.
     */
    private boolean isRecent(long dateTaken) {
        return dateTaken >= System.currentTimeMillis() - 10000L;
    }

}
