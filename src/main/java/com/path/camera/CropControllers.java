/*
 * Shows the crop ratio buttons and the apply and cancel buttons, and forwards choices to a
 * CropListener. A single click listener dispatches by view id. Ratio buttons go through
 * setAspectRatio, which updates every button's selected state and reports the change from the old
 * ratio to the new one. Apply either starts cropping or, while the callback reports an interaction
 * in progress, asks for confirmation first. setCallback must be called before clicks reach the
 * listener.
 */
package com.path.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.path.R;

public class CropControllers extends FrameLayout {
    private View freeRatioButton;
    private View ratio3x4Button;
    private View ratio4x3Button;
    private View ratio1x1Button;
    private View ratio9x16Button;
    private View ratio16x9Button;

    /**
     * May be null, in which case clicks only update the selection and the stored ratio.
     */
    private CropListener callback;

    /**
     * Starts as Unknown, the free ratio, so the first choice of Unknown reports no change.
     */
    private AspectRatio aspectRatio = AspectRatio.Unknown;

    public CropControllers(Context context) {
        this(context, null);
    }

    public CropControllers(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllers(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If inflating the first layout throws, the alternative layout is inflated instead. Both
        // layouts need every id looked up below.
        try {
            inflate(context, R.layout.crop_controllers, this);
        } catch (Exception e) {
            inflate(context, R.layout.crop_controllers_kitkat, this);
        }

        // One listener serves all eight buttons, and handleClick tells them apart by id.
        View.OnClickListener onClick = clicked -> {
            handleClick(context, clicked);
        };
        ratio3x4Button = findViewById(R.id.crop_ratio_3x4);
        ratio3x4Button.setOnClickListener(onClick);
        ratio4x3Button = findViewById(R.id.crop_ratio_4x3);
        ratio4x3Button.setOnClickListener(onClick);
        ratio1x1Button = findViewById(R.id.crop_ratio_1x1);
        ratio1x1Button.setOnClickListener(onClick);
        ratio9x16Button = findViewById(R.id.crop_ratio_9x16);
        ratio9x16Button.setOnClickListener(onClick);
        ratio16x9Button = findViewById(R.id.crop_ratio_16x9);
        ratio16x9Button.setOnClickListener(onClick);
        freeRatioButton = findViewById(R.id.crop_ratio_free);
        freeRatioButton.setOnClickListener(onClick);

        findViewById(R.id.confirm_cancel).setOnClickListener(onClick);
        findViewById(R.id.confirm_apply).setOnClickListener(onClick);
    }

    private void handleClick(Context context, View clicked) {
        switch (clicked.getId()) {
            // Every ratio button passes force=false, so a real change from a click always notifies
            // the callback.
            case R.id.crop_ratio_16x9:
                setAspectRatio(AspectRatio.R16x9, false);
                break;
            case R.id.crop_ratio_1x1:
                setAspectRatio(AspectRatio.R1x1, false);
                break;
            case R.id.crop_ratio_3x4:
                setAspectRatio(AspectRatio.R3x4, false);
                break;
            case R.id.crop_ratio_4x3:
                setAspectRatio(AspectRatio.R4x3, false);
                break;
            case R.id.crop_ratio_9x16:
                setAspectRatio(AspectRatio.R9x16, false);
                break;
            case R.id.crop_ratio_free:
                setAspectRatio(AspectRatio.Unknown, false);
                break;
            // Confirmation is asked only while the callback reports it is interacting. Choosing
            // yes finishes and then restarts cropping; cancel does nothing. Without interaction,
            // cropping starts at once.
            case R.id.confirm_apply:
                if(callback != null) {
                    if (callback.isInteracting()) {
                        CropControllers controllers = this;
                        new AlertDialog.Builder(context).setMessage(R.string.multi_photo_ratio_confirm)
                                .setPositiveButton(R.string.generic_yes, (dialog, which) -> {
                                    controllers.confirmRatioChange(dialog, which);
                                }).setNegativeButton(R.string.generic_cancel, null).show();
                    } else {
                        callback.onCropStarted();
                    }
                }
                break;
            case R.id.confirm_cancel:
                if (callback != null) {
                    callback.onCropReset();
                }
                break;
        }
    }

    /**
     * The order matters: the current crop is finished before a new one starts. The dialog and
     * button arguments are ignored.
     */
    private void confirmRatioChange(DialogInterface dialog, int which) {
        callback.onCropFinished();
        callback.onCropStarted();
    }

    public void setCallback(CropListener callback) {
        this.callback = callback;
    }

    /**
     * Selected states are refreshed on every call, even when the ratio is unchanged. The callback
     * receives the old ratio and then the new one, only when the ratio differs and force is false.
     * For example, Unknown to R1x1 from a click reports (Unknown, R1x1).
     */
    public void setAspectRatio(AspectRatio aspectRatio, boolean force) {
        freeRatioButton.setSelected(aspectRatio == AspectRatio.Unknown);
        ratio3x4Button.setSelected(aspectRatio == AspectRatio.R3x4);
        ratio4x3Button.setSelected(aspectRatio == AspectRatio.R4x3);
        ratio1x1Button.setSelected(aspectRatio == AspectRatio.R1x1);
        ratio9x16Button.setSelected(aspectRatio == AspectRatio.R9x16);
        ratio16x9Button.setSelected(aspectRatio == AspectRatio.R16x9);

        if (this.aspectRatio != aspectRatio) {
            if(callback != null && !force) {
                callback.onAspectRatioChanged(this.aspectRatio, aspectRatio);
            }
            // The ratio is stored even when forced, so the next reported change starts from this
            // value.
            this.aspectRatio = aspectRatio;
        }
    }
}
