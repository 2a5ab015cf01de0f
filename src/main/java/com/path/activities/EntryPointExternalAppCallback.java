/*
 * Takes the uri an external app produced and shares it through the entry activity as an
 * external-app moment, with no output path or stickers and the autoSubmit flag fixed at
 * construction.
 */
package com.path.activities;

import android.net.Uri;

import com.path.base.util.UriListener;
import com.path.server.path.request.MomentData;

class EntryPointExternalAppCallback extends UriListener {
    final EntryPointActivity activity;
    final boolean autoSubmit;

    EntryPointExternalAppCallback(EntryPointActivity activity, boolean autoSubmit) {
        this.activity = activity;
        this.autoSubmit = autoSubmit;
    }

    @Override
    public void onSuccess(Uri outputUri) {
        activity.shareMomentAndNavigate(outputUri, null, null, false, MomentData.MediaSource.EXTERNAL_APP, autoSubmit);
    }
}
