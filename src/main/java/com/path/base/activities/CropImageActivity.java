/*
 * Crops an image full screen. createIntent packs source and destination paths, a start rotation
 * and an optional saved crop state; onCreate reads them back, builds a CropImageController over
 * the crop view and loads the source after 100 ms. Each button gets a small static listener
 * holding the activity: rotate adds 90 degrees, flip switches crop type, and confirm writes the
 * crop and returns its state. The rotation field is shared: the rotate listener changes it and the
 * confirm listener passes it to the write.
 */
package com.path.base.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.path.R;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.CropImageController;
import com.path.base.util.CropListener;
import com.path.base.util.inject.InjectExtra;
import com.path.base.views.camera.CropView2;
import com.path.common.util.IntentBuilder;
import com.path.di.library.annotations.InjectView;

public class CropImageActivity extends BaseActivity {

    /**
     * Also assigned by readExtras from the keys used in createIntent.
     */
    @InjectExtra String srcFile;
    @InjectExtra String dstFile;
    @InjectExtra int rotation;

    @InjectExtra CropView2.State cropState;

    @InjectView CropView2 cropView;
    @InjectView ImageView cancelButton;
    @InjectView ImageView rotateButton;
    @InjectView ImageView confirmButton;
    @InjectView ViewGroup controlsContainer;
    @InjectView ImageView flipButton;
    /**
     * Neither button is injected or assigned here, so updateCropTypeButtons checks both for null.
     */
    ImageView rectButton;
    ImageView squareButton;

    CropImageController cropController;

    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    private View.OnClickListener rotateClickListener = new RotateClickListener(this);
    private View.OnClickListener confirmClickListener = new ConfirmClickListener(this);
    private View.OnClickListener flipClickListener = new FlipClickListener(this);
    private View.OnClickListener doneClickListener = new DoneClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2130968645);
        getUtilHelper().setColor(getResources().getColor(2131689524));
        // Must run before the delayed setup reads srcFile and cropState. Intents from createIntent
        // always carry extras, so getExtras() is non-null for them.
        readExtras();

        cropController = new CropImageController(cropView);

        // new Handler() binds to the looper of the thread running onCreate, so the setup runs on
        // that thread after 100 ms.
        new Handler().postDelayed(new CropSetupRunnable(this), 100);

        // The cancel button gets doneClickListener, so leaving by it returns RESULT_OK with no
        // crop_state, not RESULT_CANCELED.
        cancelButton.setOnClickListener(doneClickListener);
        rotateButton.setOnClickListener(rotateClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
        flipButton.setOnClickListener(flipClickListener);
    }

    private void readExtras() {
        srcFile = getIntent().getExtras().getString("src_file");
        dstFile = getIntent().getExtras().getString("dst_file");
        // A missing rotation defaults to 0. A missing crop_state reads as null, which setup treats
        // as no saved type.
        rotation = getIntent().getExtras().getInt("rotation", 0);
        cropState = (CropView2.State) getIntent().getExtras().getSerializable("crop_state");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * crop_state is added only for a non-null state, so readExtras sees null otherwise.
     * NO_ANIMATION opens the screen without a transition.
     */
    public static Intent createIntent(Context context, String srcFile, String dstFile, int rotation, CropView2.State state) {
        Intent intent =  new IntentBuilder(context, CropImageActivity.class)
                .withExtra("src_file", srcFile)
                .withExtra("dst_file", dstFile)
                .withExtra("rotation", rotation)
                .getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (state != null) {
            intent.putExtra("crop_state", state);
        }
        return intent;
    }

    /**
     * Loads the source image into the crop view once it has its size; a saved crop type is kept.
     * If the image cannot be prepared the screen closes as cancelled.
     */
    static class CropSetupRunnable implements Runnable {
        final CropImageActivity activity;

        CropSetupRunnable(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.cropController.cropImageDefault(activity, activity.srcFile, new CropListener() {
                @Override
                public void onSuccess() {
                    // A saved type is applied only after the image has loaded; the buttons are
                    // refreshed in both cases.
                    if (activity.cropState != null && activity.cropState.cropType != null) {
                        activity.cropController.setCropType(activity.cropState.cropType);
                    }
                    activity.updateCropTypeButtons();
                }

                @Override
                public void onFailure() {
                    activity.setResult(Activity.RESULT_CANCELED);
                    SafeToast.showResource(R.string.photo_prep_error);
                    activity.finish();
                }
            });
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final CropImageActivity activity;

        CancelClickListener(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Leaves with RESULT_CANCELED and no data.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Leaves without cropping: RESULT_OK with no crop state, so the caller drops any earlier crop.
     */
    static class DoneClickListener implements View.OnClickListener {
        final CropImageActivity activity;

        DoneClickListener(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Turns the image a quarter turn clockwise; the turn is applied to the written file.
     */
    static class RotateClickListener implements View.OnClickListener {
        final CropImageActivity activity;

        RotateClickListener(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Example: 270 + 90 = 360, and mod 360 gives 0, so four taps return to the start; the
            // crop view is turned to match.
            activity.rotation = (activity.rotation + 90) % 360;
            activity.cropView.setRotation(activity.rotation);
        }
    }

    /**
     * Switches the crop shape between square and 4:3.
     */
    static class FlipClickListener implements View.OnClickListener {
        final CropImageActivity activity;

        FlipClickListener(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // SQUARE becomes RECT; any other type, RECT included, becomes SQUARE.
            activity.cropController.setCropType(activity.cropView.getCropType() == CropView2.CropType.SQUARE
                    ? CropView2.CropType.RECT : CropView2.CropType.SQUARE);
            activity.updateCropTypeButtons();
        }
    }

    /**
     * Writes the chosen area, turned by the current rotation, to dstFile and returns the crop
     * state under "crop_state". On failure the screen stays open so saving can be tried again.
     */
    static class ConfirmClickListener implements View.OnClickListener {
        final CropImageActivity activity;

        ConfirmClickListener(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The state is read once, and the same object is both written and returned, so the
            // result matches what was saved.
            final CropView2.State state = activity.cropController.getState();
            activity.cropController.cropImage(activity, activity.dstFile, activity.rotation, state, new CropListener() {
                @Override
                public void onSuccess() {
                    Intent data = new Intent();
                    data.putExtra("crop_state", state);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }

                @Override
                public void onFailure() {
                    SafeToast.showResource(R.string.photo_save_error);
                }
            });
        }
    }

    /**
     * Selects the square or rect button to match the crop view's current type; a missing button is
     * skipped.
     */
    final void updateCropTypeButtons() {
        CropView2.CropType cropType = cropView.getCropType();
        if (squareButton != null) {
            squareButton.setSelected(cropType == CropView2.CropType.SQUARE);
        }
        if (rectButton != null) {
            rectButton.setSelected(cropType == CropView2.CropType.RECT);
        }
    }
}
