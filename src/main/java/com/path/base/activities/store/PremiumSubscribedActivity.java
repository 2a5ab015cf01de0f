package com.path.base.activities.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.PopoverActivity;

/**
 * The popup shown once premium has been bought: a picture, a title, a message and a button that
 * closes it.
 */
public class PremiumSubscribedActivity extends PopoverActivity {
    private static final String EXTRA_IMAGE = "image";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_BUTTON = "button";

    public static Intent createIntent(Activity activity, int imageResId, int titleResId, int messageResId, int buttonResId) {
        Intent intent = new Intent(activity, PremiumSubscribedActivity.class);
        intent.putExtra(EXTRA_IMAGE, imageResId);
        intent.putExtra(EXTRA_TITLE, titleResId);
        intent.putExtra(EXTRA_MESSAGE, messageResId);
        intent.putExtra(EXTRA_BUTTON, buttonResId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.premium_subscribed_popup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ((ImageView) findViewById(R.id.premium_subscribed_image)).setImageResource(intent.getIntExtra(EXTRA_IMAGE, 0));
        ((TextView) findViewById(R.id.premium_subscribed_title)).setText(intent.getIntExtra(EXTRA_TITLE, 0));
        ((TextView) findViewById(R.id.premium_subscribed_message)).setText(intent.getIntExtra(EXTRA_MESSAGE, 0));
        Button button = (Button) findViewById(R.id.premium_subscribed_done_button);
        button.setText(intent.getIntExtra(EXTRA_BUTTON, 0));
        button.setOnClickListener(v -> dismiss());
    }
}
