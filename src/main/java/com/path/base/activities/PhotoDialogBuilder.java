/*
 * Collects photo or video display options into an argument Bundle and opens a PhotoDialogFragment
 * with them. The with and for methods write keys such as the low-, high- and original-resolution
 * URLs, momentId, streamingUrl and feature flags, and may set an initial bitmap; a later call
 * overwrites keys written by an earlier one. show() resolves the context to a BaseActivity and
 * hands the URLs and bitmap to a CachedImageTask, whose callback creates the fragment with the
 * accumulated arguments, initial bitmap and source view.
 */
package com.path.base.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.path.base.fragments.BaseDialogFragment;
import com.path.base.task.CachedImageTask;
import com.path.base.util.ActivityHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;

public class PhotoDialogBuilder {
    private Context context;
    private View view;
    private Bitmap bitmap;
    /**
     * Shared by every builder call and handed to the fragment as its arguments; each key holds the
     * last value written.
     */
    private Bundle arguments = new Bundle();


    public PhotoDialogBuilder(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Uses the user's small URL as low resolution and the original URL for both the
     * high-resolution and original slots, and flags the dialog as a profile photo.
     */
    public PhotoDialogBuilder withProfilePhoto(User user) {
        withUrls(
                user.fullName(),
                user.smallUrl,
                user.originalUrl,
                user.originalUrl
        );
        arguments.putBoolean("is_profile_photo", true);
        return this;
    }

    /**
     * No title or low-resolution URL; the URI string fills both the high-resolution and original
     * slots.
     */
    public PhotoDialogBuilder withUri(Uri uri) {
        return withUrls(
                null,
                null,
                uri.toString(),
                uri.toString()
        );
    }

    public PhotoDialogBuilder withUrls(String title, String lowResUrl, String highResUrl, String originalResUrl) {
        arguments.putString("title", title);
        arguments.putString("lowResUrl", lowResUrl);
        arguments.putString("highResUrl", highResUrl);
        arguments.putString("originalUrl", originalResUrl);
        return this;
    }

    public PhotoDialogBuilder withBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public PhotoDialogBuilder forMoment(Moment moment) {
        return forMomentAtIndex(moment, 0);
    }

    /**
     * Photo moments, and place moments with a display photo, take the photo path; anything else is
     * treated as a video. The seek bar is disabled for GIFs and for server videos marked
     * forceAutoplay.
     */
    public PhotoDialogBuilder forMomentAtIndex(Moment moment, int photoIndex) {
        arguments.putBoolean("enable_seek_bar", !moment.isGif() && (moment.serverVideoData == null || !moment.serverVideoData.forceAutoplay));
        arguments.putString("title", moment.headline != null ? moment.headline : moment.getUser().getFullName());
        arguments.putInt("photo_index", photoIndex);
        if (moment.type == Moment.MomentType.photo || (
                moment.type == Moment.MomentType.place &&
                moment.getPhotoForDisplay() != null) ) {
            // The multi-photo list is used only for indexes above 0 whose entry is non-null; index
            // 0 uses the single display photo, e.g. photoIndex 2 loads photos.get(2).
            if (moment.getPhotoForDisplay().photos != null &&
                    photoIndex > 0 &&
                    moment.getPhotoForDisplay().photos.get(photoIndex) != null) {
                withPhotoInfo(moment.getPhotoForDisplay().photos.get(photoIndex), moment.id, true);
            } else {
                withPhotoInfo(moment.getPhotoForDisplay().photo, moment.id, true);
            }
        } else {
            PhotoInfo photoInfo = moment.getVideoForDisplay().photo;
            Moment.VideoWithPhoto localVideo = moment.getLocalVideoIfValid();

            withPhotoInfo(photoInfo, moment.id, false);
            // A valid local video file takes priority over the server stream; if neither exists no
            // streamingUrl is stored.
            if(localVideo != null && localVideo.video != null && localVideo.video.getLocalFilePath() != null) {
                arguments.putString("streamingUrl", localVideo.video.getLocalFilePath());
            } else if(moment.serverVideoData != null && moment.serverVideoData.video != null && moment.serverVideoData.video.streamable){
                arguments.putString("streamingUrl", moment.serverVideoData.video.getUrl());
            }
        }
        return this;
    }

    /**
     * Photo moments get their photo info; video moments are handled only when the server video is
     * present and streamable, and any other case sets only the title. A null headline is stored as
     * an empty string.
     */
    public PhotoDialogBuilder forMomentData(MomentData momentData) {
        arguments.putString("title", momentData.headline != null ? momentData.headline : "");
        if(momentData.momentType == Moment.MomentType.photo) {
            withPhotoInfo(momentData.photo, momentData.momentId, true);
        } else if(momentData.momentType == Moment.MomentType.video && momentData.serverVideoData != null && momentData.serverVideoData.video != null) {
            if (momentData.serverVideoData.video.streamable) {
                withPhotoInfo(momentData.serverVideoData.photo, momentData.momentId, false);
                arguments.putString("streamingUrl", momentData.serverVideoData.video.getUrl());
            }
        }
        return this;
    }

    /**
     * Fills the URL slots from the photo info with a null title and stores the moment id. Only
     * photos replace the bitmap with the info's grayscale bitmap, so a bitmap set by withBitmap
     * survives for videos but is overwritten for photos.
     */
    public PhotoDialogBuilder withPhotoInfo(PhotoInfo photoInfo, String moment, boolean isPhoto) {
        withUrls(
                null,
                photoInfo.getSmallUrl(),
                photoInfo.getMediumUrl(),
                photoInfo.getOriginalUrl()
        );
        arguments.putString("momentId", moment);
        if (isPhoto) {
            bitmap = photoInfo.getGrayscaleBitmap();
        }
        return this;
    }

    public PhotoDialogBuilder enableSavePhoto() {
        arguments.putBoolean("enable_save_photo", true);
        return this;
    }

    public PhotoDialogBuilder enableMuteMoment() {
        arguments.putBoolean("enable_mute_moment", true);
        return this;
    }

    /**
     * Needs a context that resolves to a BaseActivity; otherwise the problem is reported through
     * ErrorReporting and nothing is shown.
     */
    public void show() {
        if(context == null) {
            ErrorReporting.report("Couldn't show PhotoDialogFragment, context is NULL :/");
            return;
        }

        final Activity activity = ActivityHelper.findActivity(context);

        if(activity == null || !(activity instanceof BaseActivity)) {
            ErrorReporting.report("Couldn't show PhotoDialogFragment, activity is NULL or not a BaseActivity :/");
            return;
        }

        final BaseActivity baseActivity = (BaseActivity)activity;


        CachedImageTask cachedImageTask = new CachedImageTask(
                activity,
                arguments.getString("originalUrl"),
                arguments.getString("highResUrl"),
                arguments.getString("lowResUrl"),
                bitmap,
                (initialBitmap, needsPostInitFetch) -> showFragment(baseActivity, initialBitmap, needsPostInitFetch)
        );
        cachedImageTask.execute();
    }

    /**
     * needs_post_init_fetch is written before the fragment is created so it is part of the
     * arguments the fragment receives; the bitmap and source view are set on the instance
     * afterwards.
     */
    private void showFragment(BaseActivity activity, Bitmap initialBitmap, boolean needsPostInitFetch) {
        arguments.putBoolean("needs_post_init_fetch", needsPostInitFetch);
        PhotoDialogFragment fragment = BaseDialogFragment.showFragment(activity, PhotoDialogFragment.class, "PHOTO", arguments);
        fragment.setBitmap(initialBitmap);
        fragment.setSourceView(activity, view);
    }
}
