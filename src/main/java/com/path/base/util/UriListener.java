/*
 * Success and failure callbacks for a Uri; both do nothing by default.
 */
package com.path.base.util;

import android.net.Uri;

public abstract class UriListener {
    public void onSuccess(Uri uri) {}
    public void onFailure(Uri uri) {}
}
