/*
 * Shows a popover dialog whose button layout, texts and click handling come from two int extras
 * that intentFor sets. onCreate picks the single or double button container and finds the two
 * buttons inside it. It then binds one of three listener classes; each receives this activity and
 * compares the clicked view with positiveButton and negativeButton. The listeners and onPause
 * share the actionTaken flag: a listener that records an outcome sets the flag before finishing,
 * and onPause records a decline for any finish that left it false.
 */
package com.path.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.PopoverActivity;
import com.path.base.util.CarrierUtils;
import com.path.base.util.TelephonyUtils;

import javax.inject.Inject;

public class DeutscheTelekomDialogPopover extends PopoverActivity {
    /**
     * Values of the buttonLayoutStyle extra; each one selects one of the two button containers in
     * the layout.
     */
    private static final int LAYOUT_STYLE_SINGLE = 1;
    private static final int LAYOUT_STYLE_DOUBLE = 2;

    /**
     * Values of the buttonClickListenerType extra. PRIMARY is 2 and SECONDARY is 1, so callers
     * must pass these constants rather than rely on their order. Any value other than 1 or 2 gets
     * the dismiss-only listener.
     */
    private static final int CLICKLISTENER_TYPE_INVALID = 0;
    private static final int CLICKLISTENER_TYPE_PRIMARY = 2;
    private static final int CLICKLISTENER_TYPE_SECONDARY = 1;

    private TextView titleText;
    private TextView messageText;
    private View buttonContainer;
    /**
     * Package-private so the listener classes in this package can compare the clicked view with
     * these buttons.
     */
    Button positiveButton;
    Button negativeButton;

    /**
     * These are built at field initialisation, before onCreate runs, but they only read the button
     * fields on a click, and by then onCreate has assigned them.
     */
    private final View.OnClickListener primaryClickListener = new PrimaryClickListener(this);
    private final View.OnClickListener webDavClickListener = new WebDavClickListener(this);
    private final View.OnClickListener dismissClickListener = new DismissClickListener(this);

    @Inject UserSession userSession;

    // set once a click listener has recorded the outcome itself;
    // otherwise onPause records a decline when the activity finishes
    boolean actionTaken;

    /**
     * onCreate reads both extras back under the same keys; when an extra is absent it uses the
     * double layout and the dismiss-only listener.
     */
    public static Intent intentFor(Context context, int buttonLayout, int buttonClickListenerType) {
        return new Intent(context, DeutscheTelekomDialogPopover.class)
                .putExtra("buttonLayoutStyle", buttonLayout)
                .putExtra("buttonClickListenerType", buttonClickListenerType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.deutsche_telekom_dialog_popover;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionTaken = false;

        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.text);

        int layoutType = getIntent().getIntExtra("buttonLayoutStyle", LAYOUT_STYLE_DOUBLE);
        int clickListenerType = getIntent().getIntExtra("buttonClickListenerType", CLICKLISTENER_TYPE_INVALID);

        // The chosen container is made visible, and the button lookups below search only inside
        // it, so each container must hold views with the positive and negative button ids.
        switch (layoutType) {
            case LAYOUT_STYLE_SINGLE:
                buttonContainer = findViewById(R.id.button_container_single);
                buttonContainer.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_STYLE_DOUBLE:
                buttonContainer = findViewById(R.id.button_container_double);
                buttonContainer.setVisibility(View.VISIBLE);
                break;
        }

        positiveButton = (Button) buttonContainer.findViewById(R.id.positive_button);
        negativeButton = (Button) buttonContainer.findViewById(R.id.negative_button);

        // Both buttons share one listener per type, and the listener tells them apart by identity.
        switch (clickListenerType) {
            case CLICKLISTENER_TYPE_PRIMARY:
                positiveButton.setOnClickListener(primaryClickListener);
                negativeButton.setOnClickListener(primaryClickListener);
                setDialogTexts(2131296478, 2131296477, 2131296476, 2131296475);
                break;
            case CLICKLISTENER_TYPE_SECONDARY:
                positiveButton.setOnClickListener(webDavClickListener);
                negativeButton.setOnClickListener(webDavClickListener);
                // The texts depend on whether the app is installed, the same test
                // WebDavClickListener makes for the positive button.
                if (CarrierUtils.isWebDavAppInstalled()) {
                    setDialogTexts(2131296473, 2131296472, 2131296471, 2131296470);
                } else {
                    setDialogTexts(2131296469, 2131296468, 2131296467, 2131296466);
                }
                break;
            case CLICKLISTENER_TYPE_INVALID:
            default:
                positiveButton.setOnClickListener(dismissClickListener);
                negativeButton.setOnClickListener(dismissClickListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing separates a real close, such as a back press or finish(), from the activity
        // going to the background. A close with no outcome recorded by a listener counts as a
        // decline.
        if (isFinishing() && !actionTaken) {
            TelephonyUtils.recordDialogOutcome(TelephonyUtils.OUTCOME_DECLINED);
        }
    }

    /**
     * An id of zero or below hides the matching view instead of setting its text. For example,
     * passing 0 as negativeButtonTextId leaves only the positive button visible.
     */
    private void setDialogTexts(int titleTextId, int messageTextId, int positiveButtonTextId, int negativeButtonTextId) {
        if (titleTextId > 0) titleText.setText(titleTextId);
        else  titleText.setVisibility(View.GONE);
        if (messageTextId > 0) messageText.setText(messageTextId);
        else messageText.setVisibility(View.GONE);
        if (positiveButtonTextId > 0) positiveButton.setText(positiveButtonTextId);
        else positiveButton.setVisibility(View.GONE);
        if (negativeButtonTextId > 0) negativeButton.setText(negativeButtonTextId);
        else negativeButton.setVisibility(View.GONE);

    }
}
