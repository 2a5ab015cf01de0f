/*
 * Lets the user crop one image file into another. The caller passes a source path, a destination
 * path, a rotation and an optional saved crop state, and intentFor packs them into the launching
 * intent. onCreate reads these extras and wraps the CropView2 in a CropImageController. It then
 * loads the image shortly afterwards, and the square and rect buttons switch the crop type. Save
 * writes the crop to the destination asynchronously and returns RESULT_OK with the controller's
 * state. Confirm returns RESULT_OK with no data and without writing a file.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.dialogs.SafeToast;
import com.path.util.CropImageController;
import com.path.common.util.IntentBuilder;
import com.path.util.annotations.RetainOnConfigurationChange;
import com.path.base.views.camera.CropView2;
import com.path.views.widget.RotateableButton;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;

public class CropImageActivity extends BaseActivity {
    public static final String SRC_FILE_EXTRA = "src_file";
    public static final String DST_FILE_EXTRA = "dst_file";
    public static final String ROTATION_EXTRA = "rotation";
    public static final String CROP_STATE_EXTRA = "crop_state";

    @RetainOnConfigurationChange
    String sourcePath;

    @RetainOnConfigurationChange
    String destPath;

    @RetainOnConfigurationChange
    int rotation;

    @RetainOnConfigurationChange
    CropView2.State cropState;

    @InjectView(R.id.crop_view)
    CropView2 cropView;

    @InjectView(R.id.crop_button_saveButton)
    private RotateableButton saveButton;

    @InjectView(R.id.crop_button_squareButton)
    RotateableButton squareButton;

    @InjectView(R.id.crop_button_rectButton)
    RotateableButton rectButton;

    @InjectView(R.id.crop_container_layout)
    private RelativeLayout containerLayout;

    @InjectView(R.id.crop_button_confirmButton)
    private RotateableButton confirmButton;

    CropImageController cropController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);
        readIntentExtras();

        cropController = new CropImageController(cropView);

        // The Handler is created on the main thread here, so the load runs on the main looper
        // about 100 ms after onCreate, once the views are inflated and injected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropController.loadImage(CropImageActivity.this, sourcePath, rotation, cropState, new CropImageController.CommandListener() {
                    @Override
                    public void onSuccess() {
                        // The crop type comes from the view after loading, so a restored crop
                        // state decides which button starts out active.
                        CropView2.CropType cropType = cropView.getCropType();
                        squareButton.setActiveState(cropType == CropView2.CropType.SQUARE);
                        rectButton.setActiveState(cropType == CropView2.CropType.RECT);
                    }

                    @Override
                    public void onFailure() {
                        // A load failure cancels the whole screen, so the caller never gets a
                        // partial result.
                        setResult(Activity.RESULT_CANCELED);
                        SafeToast.showToast(getString(R.string.photo_prep_error));
                        finish();
                    }
                });
            }
        }, 100);

        saveButton.setOnClickListener(saveListener);
        squareButton.setOnClickListener(squareListener);
        rectButton.setOnClickListener(rectListener);
        confirmButton.setOnClickListener(confirmListener);
    }

    /**
     * getExtras() is dereferenced directly, so the intent must carry extras, as intentFor always
     * adds the paths and rotation. Rotation falls back to 0 if missing, and cropState is null when
     * the caller gave none.
     */
    private void readIntentExtras() {
        sourcePath = getIntent().getExtras().getString(SRC_FILE_EXTRA);
        destPath = getIntent().getExtras().getString(DST_FILE_EXTRA);
        rotation = getIntent().getExtras().getInt(ROTATION_EXTRA, 0);
        cropState = (CropView2.State) getIntent().getExtras().getSerializable(CROP_STATE_EXTRA);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    /**
     * The crop-type listeners set both buttons every time, so exactly one of them shows as active.
     */
    private View.OnClickListener squareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cropController.setCropType(CropView2.CropType.SQUARE);
            squareButton.setActiveState(true);
            rectButton.setActiveState(false);
        }
    };

    private View.OnClickListener rectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cropController.setCropType(CropView2.CropType.RECT);
            squareButton.setActiveState(false);
            rectButton.setActiveState(true);
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cropController.cropToFileAsync(CropImageActivity.this, destPath, new CropImageController.CommandListener() {
                @Override
                public void onSuccess() {
                    Intent data = new Intent();
                    // The state is returned so the caller can pass it back through intentFor and
                    // reopen the crop as it was left.
                    data.putExtra(CROP_STATE_EXTRA, cropController.getState());

                    setResult(Activity.RESULT_OK, data);
                    finish();
                }

                @Override
                public void onFailure() {
                    // Unlike a load failure, a save failure keeps the activity open so the user
                    // can try again.
                    SafeToast.showToast(getString(R.string.photo_save_error));
                }
            });
        }
    };

    /**
     * cropState is put separately and only when non-null, because it is optional. Without it, the
     * activity reads null and leaves the initial crop to the controller.
     */
    public static Intent intentFor(Context context, String srcFile, String dstFile, int rotation, @Nullable CropView2.State cropState) {
        Intent intent = new IntentBuilder(context, CropImageActivity.class)
                .withExtra(SRC_FILE_EXTRA, srcFile)
                .withExtra(DST_FILE_EXTRA, dstFile)
                .withExtra(ROTATION_EXTRA, rotation)
                .getIntent();


        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (cropState != null) {
            intent.putExtra(CROP_STATE_EXTRA, cropState);
        }

        return intent;
    }
}
