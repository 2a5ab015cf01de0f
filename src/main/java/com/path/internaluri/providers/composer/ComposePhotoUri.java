/*
 * Lets an announcements popover start a photo post. The button click resets camera preferences and
 * launches either the camera or the photo picker; results come back through onActivityResult
 * together with the popover that started them. The request code picks the path: a camera result
 * goes through ExternalAppShareCallback, a successful library pick is shared directly, and the
 * other handled results go through ShareMomentCallback. Each successful path opens
 * ShareMomentActivity with the image and a media source naming where it came from, then dismisses
 * the popover.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.activities.announcements.BaseAnnouncementsPopover;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.StickerListener;
import com.path.base.util.UriListener;
import com.path.base.controllers.StickerController;
import com.path.internaluri.AnnouncementsInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.server.path.request.MomentData;

import java.util.Collection;

@UriClass(
    internalUri = "path://compose_photo/1",
    serverUri = "path://compose/photo")
public class ComposePhotoUri extends ComposersInternalUriProvider implements AnnouncementsInternalUriProvider {
    public ComposePhotoUri() {
        super (ComposersInternalUriProvider.ComposerType.PHOTO);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public void handleButtonClick(final BaseAnnouncementsPopover popover) {
        // The numbers 2, 3 and 9 passed to the builder are the same request codes that
        // onActivityResult switches on.
        ImageRequestBuilder ib = new ImageRequestBuilder(
                popover,
                2, 3, 9, true)
                .setUrl(popover.getString(R.string.post_photo_dialog_title));

        // The lambda captures the popover, so each result is handled against the popover whose
        // button was clicked.
        CameraController.resetPreferences().launchCameraOrPicker(ib,
                (requestCode, resultCode, data) -> ComposePhotoUri.this.onActivityResult(requestCode, resultCode, data, popover));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, BaseAnnouncementsPopover popover) {
        CameraController cameraController;

        // 2 = camera result, 3 = photo library result
        switch (requestCode) {
            case 2:
                cameraController = CameraController.resetPreferences();
                // A controller fresh from resetPreferences handles the camera result as a PHOTO
                // action and passes the image to ExternalAppShareCallback.
                cameraController.handleCameraResult(CameraController.ActionType.PHOTO, resultCode, data, new ExternalAppShareCallback(this, popover));
                break;
            case 3:
                // Only a successful pick is shared directly, and the break inside this block is
                // what keeps it from also reaching the case 9 handling.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = data.getData();

                    ShareMomentActivity.startWithUri(popover, imageUri, null, null, MomentData.MediaSource.LIBRARY, false, true);
                    popover.dismiss();
                    break;
                }
                // A library result without a picked image falls through to the generic result handling.
            case 9:
                // Reached by code 9 and by a library result that was not RESULT_OK; codes other
                // than 2, 3 and 9 match no case and are ignored.
                cameraController = CameraController.resetPreferences();
                cameraController.handleActivityResult(resultCode, data, new ShareMomentCallback(this, popover));
                break;
        }
    }

    /**
     * A photo taken with the camera app is shared as a new moment, then the popover closes.
     */
    static class ExternalAppShareCallback extends UriListener {
        final ComposePhotoUri uri;
        final BaseAnnouncementsPopover popover;

        ExternalAppShareCallback(ComposePhotoUri uri, BaseAnnouncementsPopover popover) {
            this.uri = uri;
            this.popover = popover;
        }

        @Override
        public void onSuccess(Uri imageUri) {
            ShareMomentActivity.startWithUri(popover, imageUri, null, null, MomentData.MediaSource.EXTERNAL_APP, false, false);
            popover.dismiss();
        }
    }

    /**
     * A photo edited in the camera screen is shared with its stickers; when the stickers could not be saved the
     * photo is shared as from the library. The popover closes either way.
     */
    static class ShareMomentCallback extends StickerListener {
        final ComposePhotoUri uri;
        final BaseAnnouncementsPopover popover;

        ShareMomentCallback(ComposePhotoUri uri, BaseAnnouncementsPopover popover) {
            this.uri = uri;
            this.popover = popover;
        }

        @Override
        public void onStickersSaved(Uri imageUri, String caption, Collection<StickerController.StickerSerializableInfo> stickers) {
            ShareMomentActivity.startWithUri(popover, imageUri, null, stickers, MomentData.MediaSource.PATH_CAMERA, false, false);
            popover.dismiss();
        }

        @Override
        public void onStickersFailed(Uri imageUri, String caption, Collection<StickerController.StickerSerializableInfo> stickers) {
            // The LIBRARY fallback still passes the stickers along, with the same trailing flags
            // as a library pick in onActivityResult.
            ShareMomentActivity.startWithUri(popover, imageUri, null, stickers, MomentData.MediaSource.LIBRARY, false, true);
            popover.dismiss();
        }
    }
}
