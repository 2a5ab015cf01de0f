/*
 * Gets an image Uri from the camera, the gallery or a custom capture flow and feeds it into the
 * observer. launchCamera and launchGallery ask CameraController for a capture or a pick with no
 * prompt, passing only the request codes that flow can return. The hosting activity's results have
 * to reach onActivityResult, which matches the request code and either sends the result to the
 * matching controller handler or reads the picked Uri itself. Each successful path stores the Uri,
 * updates the view and records the photo source for analytics.
 */
package com.path.views.observable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;
import com.path.util.CameraController;
import com.path.util.CameraController.ActionType;
import com.path.util.CameraController.CaptureSuccessHandler;
import com.path.util.CameraController.CustomCaptureHandler;

import javax.annotation.Nullable;

public abstract class ImageCaptureObserver extends ViewDataObserver<Uri> {
    private final CameraController cameraController;
    /**
     * Each code is optional, and a null code never matches a result, so that flow is not handled
     * here.
     */
    @Nullable Integer takePhotoRequestCode;
    @Nullable Integer pickPhotoRequestCode;
    @Nullable Integer customCaptureRequestCode;
    private Activity activity;
    private final CaptureSuccessHandler captureSuccessHandler;
    private final CustomCaptureHandler customCaptureHandler;

    public ImageCaptureObserver(Activity activity, CameraController cameraController,
            @Nullable Integer takePhotoRequestCode, @Nullable Integer pickPhotoRequestCode,
            @Nullable Integer customCaptureRequestCode) {
        this.pickPhotoRequestCode = pickPhotoRequestCode;
        this.customCaptureRequestCode = customCaptureRequestCode;
        this.takePhotoRequestCode = takePhotoRequestCode;
        this.cameraController = cameraController;
        this.activity = activity;

        captureSuccessHandler = new CaptureSuccessHandler() {
            @Override
            public void onCaptureSuccess(Uri uri) {
                // This path calls onValueChanged with the Uri directly instead of reloading it
                // through notifyDataSetChanged.
                setValue(uri);
                onValueChanged(uri);
                AnalyticsReporter.getInstance().track(Event.NUXSignUpCardSetPhotoButton, "photosource", "Take Photo");
            }
        };

        customCaptureHandler = new CustomCaptureHandler() {
            @Override
            public void onImageCaptured(Uri capturedImageUri, @Nullable String message) {
                setValueAndNotify(capturedImageUri);
                AnalyticsReporter.getInstance().track(Event.NUXSignUpCardSetPhotoButton, "photosource", "Take Photo");
            }

            @Override
            public void onImagePicked(Uri pickedImageUri, @Nullable String message) {
                setValueAndNotify(pickedImageUri);
                AnalyticsReporter.getInstance().track(Event.NUXSignUpCardSetPhotoButton, "photosource", "Choose Photo");
            }
        };
    }

    // A utility method for calling cameraController.showPrompt to launch the camera intent.
    public void launchCamera() {
        // The pick code is passed as null, so this launch can only come back under the photo or
        // custom codes.
        cameraController.showPrompt(new CameraController.CameraPromptParams(activity, takePhotoRequestCode,
            null, customCaptureRequestCode).setCaptureOnly(true).setShowPrompt(false));
    }

    // A utility method for calling cameraController.showPrompt to try to launch the gallery intent.
    public void launchGallery() {
        // The photo code is passed as null here, so results can come back only under the pick or
        // custom codes.
        cameraController.showPrompt(new CameraController.CameraPromptParams(activity, null,
            pickPhotoRequestCode, customCaptureRequestCode).setPickOnly(true).setShowPrompt(false));
    }

    // Calls the appropriate CameraController handlers or stores the picked image.
    // Returns true if the result was handled.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks run in this order, so if two codes share a value the earlier branch takes the
        // result.
        if (matchesRequestCode(requestCode, takePhotoRequestCode)) {
            cameraController.handleCaptureResult(ActionType.PHOTO,
                    resultCode, data,
                    captureSuccessHandler);
            return true;
        } else if (matchesRequestCode(requestCode, customCaptureRequestCode)) {
            cameraController.handleCustomCaptureResult(resultCode, data, customCaptureHandler);
            return true;
        } else if (matchesRequestCode(requestCode, pickPhotoRequestCode)) {
            // A cancelled or failed pick changes nothing but is still reported as handled.
            if (resultCode == Activity.RESULT_OK) {
                setValueAndNotify(data.getData());
                AnalyticsReporter.getInstance().track(Event.NUXSignUpCardSetPhotoButton, "photosource", "Choose Photo");
            }
            return true;
        }

        return false;
    }

    private boolean matchesRequestCode(int requestCode, Integer code) {
        // The null check runs first, so the Integer is unboxed only when it is present.
        return code != null && requestCode == code;
    }

    final void setValueAndNotify(Uri uri) {
        setValue(uri);
        notifyDataSetChanged();
    }
}
