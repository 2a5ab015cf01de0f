/*
 * Bridges camera and gallery flows to an observed image Uri: takePhoto or choosePhoto opens a
 * CameraController prompt under a request code. The hosting screen must forward its activity
 * results to onActivityResult, which picks a handler by matching that code. Each successful result
 * stores the Uri through storeValue, shows it, and reports an analytics event naming the photo
 * source. Custom captures also record sticker usage with StoreController. Subclasses decide how
 * the Uri is stored, read back and displayed.
 */
package com.path.base.views.observable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.base.App;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.StoreController;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.CameraController;
import com.path.base.util.StartActivityProvider;

import java.util.Collection;

public abstract class ImageCaptureObserver extends ViewDataObserver<Uri> {
    /**
     * Request codes are nullable; a null code never matches any result, so a flow without a code
     * is not handled here.
     */
    Integer choosePhotoRequestCode, customCaptureRequestCode;
    Integer takePhotoRequestCode;
    private final CameraController cameraController;
    private final CameraController.CustomCaptureHandler customCaptureHandler;
    private final CameraController.CaptureSuccessHandler captureSuccessHandler;
    private StartActivityProvider activityProvider;

    public ImageCaptureObserver(StartActivityProvider provider, final CameraController cameraController,
                                Integer takePhotoRequestCode, Integer choosePhotoRequestCode, Integer customCaptureRequestCode) {
        this.choosePhotoRequestCode = choosePhotoRequestCode;
        this.customCaptureRequestCode = customCaptureRequestCode;
        this.takePhotoRequestCode = takePhotoRequestCode;
        this.cameraController = cameraController;
        this.activityProvider = provider;
        // Plain camera captures show the received Uri directly through displayValue rather than
        // through notifyDataSetChanged, so the view shows the Uri passed in, not whatever getValue
        // returns.
        captureSuccessHandler = new CameraController.CaptureSuccessHandler() {
            @Override
            public void onCaptureSuccess(Uri imageUri) {
                storeValue(imageUri);
                displayValue(imageUri);
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCardSetPhotoButton, "photosource", "Take Photo");
            }
        };
        // Custom capture results arrive as either a new photo or a chosen one; both go through
        // handleImageUri and record the stickers used, differing only in the analytics source
        // label.
        customCaptureHandler = new CameraController.CustomCaptureHandler() {
            @Override
            public void onPhotoTaken(Uri imageUri, String stickerHash, Collection<StickerController.StickerSerializableInfo> stickerInfos) {
                handleImageUri(imageUri);
                App.get(StoreController.class).recordStickerUsage(stickerInfos);
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCardSetPhotoButton, "photosource", "Take Photo");
            }
            @Override
            public void onPhotoChosen(Uri imageUri, String stickerHash, Collection<StickerController.StickerSerializableInfo> stickerInfos) {
                handleImageUri(imageUri);
                App.get(StoreController.class).recordStickerUsage(stickerInfos);
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCardSetPhotoButton, "photosource", "Choose Photo");
            }
        };
    }

    /* Triggers */
    public void takePhoto(){
        // Only the take-photo code is passed, with the choose code null and the chooser hidden, so
        // the prompt goes straight to the camera; choosePhoto mirrors this for the gallery.
        cameraController.showCameraPrompt(new CameraController.CameraPromptParams(activityProvider, takePhotoRequestCode,
                null, customCaptureRequestCode).setTakePhoto(true).setShowChooser(false));
    }

    public void choosePhoto(){
        cameraController.showCameraPrompt(new CameraController.CameraPromptParams(activityProvider,
                null, choosePhotoRequestCode, customCaptureRequestCode).setChoosePhoto(true).setShowChooser(false));
    }

    /* Result processing */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes are tested in the order take, custom, choose, so if two codes share a value the
        // earlier branch wins. The method returns true whenever a code matched, even for a
        // cancelled result, and false when none matched.
        if (matchesRequestCode(requestCode, takePhotoRequestCode)) {
            cameraController.handleCaptureResult(CameraController.ActionType.PHOTO, resultCode, data, captureSuccessHandler);
        } else if (matchesRequestCode(requestCode, customCaptureRequestCode)) {
            cameraController.handleCustomCaptureResult(resultCode, data, customCaptureHandler);
        } else if (matchesRequestCode(requestCode, choosePhotoRequestCode)) {
            // A cancelled gallery pick does nothing but still counts as handled.
            if (resultCode == Activity.RESULT_OK) {
                handleImageUri(data.getData());
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXSignUpCardSetPhotoButton, "photosource", "Choose Photo");
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean matchesRequestCode(int requestCode, Integer threadLocalCode) {
        return (threadLocalCode != null) && (requestCode == threadLocalCode);
    }

    /**
     * Storing first lets notifyDataSetChanged, which displays getValue, show the new Uri.
     */
    final void handleImageUri(Uri imageUri) {
        storeValue(imageUri);
        notifyDataSetChanged();
    }
}
