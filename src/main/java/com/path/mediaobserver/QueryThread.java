/*
 * Runs one media store query off the notifying thread for a single changed item uri. It passes the
 * first row to MediaObserver.sendImageInfo, which closes the cursor, and otherwise closes the
 * cursor itself; self changes and null uris are ignored.
 */
package com.path.mediaobserver;

import android.database.Cursor;
import android.net.Uri;

class QueryThread extends Thread {

    final MediaObserver observer;
    final boolean selfChange;
    final Uri uri;

    QueryThread(MediaObserver observer, boolean selfChange, Uri uri) {
        this.observer = observer;
        this.selfChange = selfChange;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (!selfChange) {
            if (uri == null) {
                return;
            }

            // Changes reported for a whole collection rather than a single item are skipped
            if (observer.isAllowedUri(uri)) {
                return;
            }

            // Any failure, including one thrown inside sendImageInfo, ends the thread silently.
            try {
                Cursor cursor = observer.resolver.query(uri, MediaObserver.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    observer.sendImageInfo(cursor);
                } else {
                    // Nothing is found
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

}
