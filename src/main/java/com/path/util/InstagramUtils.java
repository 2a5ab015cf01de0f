/*
 * Hands an image URI to the Instagram app through an explicit ACTION_SEND intent. The option can
 * first replace the URI with a copy scaled to at most 1080 pixels. scaleUri prepares the resized
 * image with KirbyImageUtils and saves it to the media store; on any failure it returns null.
 */
package com.path.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.path.base.App;
import com.path.common.util.Ln;

public class InstagramUtils {

    public static void shareToInstagram(Activity activity, Uri uri, boolean scaleAndFill) {
        // A null URI makes the whole method do nothing.
        if(uri != null) {
            PackageManager pm = App.getInstance().getPackageManager();
            Intent share = new Intent(Intent.ACTION_SEND, null);
            share.addCategory(Intent.CATEGORY_DEFAULT);
            share.setType("image/*");
            share.setPackage("com.instagram.android");
            // Does nothing if Instagram has no launch intent.
            Intent launch = pm.getLaunchIntentForPackage("com.instagram.android");
            if(launch == null || launch.getComponent() == null) {
                return;
            }
            // The target class is taken from the launch intent's component, which makes the share
            // intent explicit to that activity.
            share.setClassName("com.instagram.android", launch.getComponent().getClassName());
            if(scaleAndFill) {
                Uri scaled = scaleUri(uri, 1080);
                // If scaling fails, scaleUri returns null and the unscaled URI is shared instead.
                if(scaled != null) {
                    uri = scaled;
                }
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);

            if(activity == null) {
                // Starting an activity from outside an activity context needs a new task.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(share);
            } else {
                activity.startActivity(share);
            }
        }
    }

    public static Uri scaleUri(Uri uri, int dim) {
        if(uri == null) return null;
        
        Uri rUri = null;
        App app = App.getInstance();
        // Requested sizes above 1080 are capped, so scaleUri(uri, 2000) prepares an image at 1080
        // and scaleUri(uri, 640) at 640.
        int sizeToUse = dim > 1080 ? 1080 : dim;
        try {
            rUri = KirbyImageUtils.saveToMediaStore(app, KirbyImageUtils.prepareImage(app, uri, sizeToUse).file, "");
        } catch(Throwable e) {
            Ln.e(e, "error while creating scaled image for Instagram");
        }
        return rUri;
    }
}
