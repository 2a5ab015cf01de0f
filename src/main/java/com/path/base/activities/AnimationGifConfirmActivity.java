/*
 * Shows a GIF full-screen from the intent's data URI and lets the user confirm or cancel it. start
 * launches it for a result with request code 10000. Next returns the same URI with RESULT_OK.
 * Cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.path.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;

import pl.droidsonroids.gif.GifImageView;

public class AnimationGifConfirmActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.cancel)
	ImageButton cancel;
	@BindView(R.id.next)
	ImageButton next;
	@BindView(R.id.root_container)
	RelativeLayout rootContainer;
	@BindView(R.id.top_controllers)
	RelativeLayout topControllers;
	@BindView(R.id.gif_image_view)
	GifImageView gifImageView;

  private Uri sourceUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.animation_gif_confirm_activity);
		ButterKnife.bind(this);
		cancel.setOnClickListener(this);
		next.setOnClickListener(this);
		sourceUri = getIntent().getData();

    if (sourceUri != null) {
      gifImageView.setImageURI(sourceUri);
    }

		// Hides the status and navigation bars and lays content out behind them. Sticky immersive
		// mode, available from KitKat, keeps the bars hidden after a swipe reveals them.
		if (getWindow().getDecorView() != null) {
      int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
      getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
	}

	public static void start(Activity activity, Uri contentUri) {
		Intent intent = new Intent(activity, AnimationGifConfirmActivity.class);
		intent.setData(contentUri);
		activity.startActivityForResult(intent, 10000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.next:
        // With no URI the next button does nothing, so the caller never gets RESULT_OK without
        // data.
        if (sourceUri != null) {
          Intent intent = new Intent();
		      intent.setData(sourceUri);
          setResult(RESULT_OK, intent);
          finish();
        }
				break;
		}
	}
}
