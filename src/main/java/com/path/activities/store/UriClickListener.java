/*
 * Opens the artist link by starting an ACTION_VIEW intent for the stored URI from the product
 * activity.
 */
package com.path.activities.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UriClickListener implements View.OnClickListener {

    final ProductActivity activity;
    final Uri uri;

    UriClickListener(ProductActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
