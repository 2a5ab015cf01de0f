package com.path.mediaobserver;

import android.database.Cursor;
import android.provider.MediaStore;

import com.path.common.util.Logger;

/**
 * Handles a change reported without a URI: queries the newest image in external storage and
 * passes it to the observer, off the handler thread.
 */
class ItemListAdapter extends Thread {

    final MediaObserver observer;

    ItemListAdapter(MediaObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        try {
            Cursor cursor = observer.resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaObserver.PROJECTION,
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                observer.sendImageInfo(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            // A failed query reports nothing.
            Logger.error(e, "could not read the newest image");
        }
    }
}
