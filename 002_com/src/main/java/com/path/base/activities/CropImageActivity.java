package com.path.base.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.path.base.util.CropImageController;
import com.path.base.util.inject.InjectExtra;
import com.path.base.views.camera.CropView2;
import com.path.common.util.IntentBuilder;
import com.path.di.library.annotations.InjectView;

/**
 * Full-screen crop screen; the source and destination paths, rotation and optional saved crop
 * state all come from intent extras.
 */
public class CropImageActivity extends BaseActivity {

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
        // Fullscreen is set before setContentView so the first layout already fills the screen
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2130968645);
        getUtilHelper().setColor(getResources().getColor(2131689524));
        readExtras();

        cropController = new CropImageController(cropView);

        // Crop setup runs 100 ms later, presumably after the first layout pass, so cropView likely
        // has its size by then.
        new Handler().postDelayed(new CropSetupRunnable(this), 100);

        // Cancel is wired to doneClickListener; cancelClickListener is created but never attached.
        cancelButton.setOnClickListener(doneClickListener);
        rotateButton.setOnClickListener(rotateClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
        flipButton.setOnClickListener(flipClickListener);
    }

    private void readExtras() {
        // getExtras() must be non-null because the intent always comes from createIntent; rotation
        // defaults to 0.
        srcFile = getIntent().getExtras().getString("src_file");
        dstFile = getIntent().getExtras().getString("dst_file");
        rotation = getIntent().getExtras().getInt("rotation", 0);
        cropState = (CropView2.State) getIntent().getExtras().getSerializable("crop_state");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Intent createIntent(Context context, String srcFile, String dstFile, int rotation, CropView2.State state) {
        Intent intent =  new IntentBuilder(context, CropImageActivity.class)
                .withExtra("src_file", srcFile)
                .withExtra("dst_file", dstFile)
                .withExtra("rotation", rotation)
                .getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // crop_state is optional; when it is absent, readExtras leaves cropState null.
        if (state != null) {
            intent.putExtra("crop_state", state);
        }
        return intent;
    }

}
