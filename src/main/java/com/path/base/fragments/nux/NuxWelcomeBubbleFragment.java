/*
 * Shows a welcome card with a title built from the app name, a logo, an OK button and an optional
 * skip button, all configured through the arguments bundle. newInstance writes the settings
 * through putArguments, and onViewCreated reads them back into fields. Clicks go through
 * WelcomeBubbleClickListener to performOkAction or performSkipAction, which report the configured
 * action id to NuxFlowController. hideBubble and showBubble share bubbleOffset: hideBubble fades
 * out the bubble and skip button and moves the logo down, and showBubble undoes exactly that move.
 */
package com.path.base.fragments.nux;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.NuxFlowController;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.base.views.widget.BasicButton;

public class NuxWelcomeBubbleFragment extends NuxBaseFragment {
    @BindView(R.id.nux_welcome_to_title) TextView title;
    @BindView(R.id.nux_welcome_skip_bottom_center) TextView skipButton;
    @BindView(R.id.nux_welcome_ok_button) BasicButton okButton;
    @BindView(R.id.nux_welcome_to_bubble) View bubble;
    @BindView(R.id.nux_welcome_to_logo) ImageView logo;

    /**
     * These defaults stay in effect only when the fragment has no arguments bundle.
     */
    private boolean keepInBackground = false;
    /**
     * Remains -1 when there are no arguments or NUX_STATE is absent, and getStep returns it
     * unchanged.
     */
    private int nuxState = -1;
    private int actionId = 7;
    private int actionCaption = R.string.nux_ok_button;
    private boolean haveSkip = false;
    private int skipActionId = 6;
    /**
     * Holds half the bubble's height while the bubble is hidden and 0 while it is shown. It guards
     * both hideBubble and showBubble and also gives the distance the logo moves back.
     */
    private int bubbleOffset = 0;

    /**
     * The OK and skip buttons share this one listener, which tells them apart by view identity.
     */
    View.OnClickListener clickListener = new WelcomeBubbleClickListener(this);

    /**
     * Stores every setting in the arguments bundle instead of in fields, so the values survive
     * fragment recreation; the fields are filled only in onViewCreated.
     */
    public static NuxWelcomeBubbleFragment newInstance(String appName, int logoId, int nuxState, int actionId, int actionCaption, boolean keepInBackground, boolean haveSkip, int skipActionId) {
        NuxWelcomeBubbleFragment fragment = new NuxWelcomeBubbleFragment();
        fragment.putArguments(appName, logoId, nuxState, actionId, actionCaption, keepInBackground, haveSkip, skipActionId);
        return fragment;
    }
    
    /**
     * The keys written here must match the keys read in onViewCreated.
     */
    protected void putArguments(String appName, int logoId, int nuxState, int actionId, int actionCaption, boolean keepInBackground, boolean haveSkip, int skipActionId) {
        Bundle args = new Bundle();
        args.putString("APP_NAME_KEY", appName);
        args.putInt("LOGO_ID_KEY", logoId);
        args.putInt("NUX_STATE", nuxState);
        args.putBoolean("KEEP_IN_BG", keepInBackground);
        args.putBoolean("HAVE_SKIP", haveSkip);
        args.putInt("ACTION_ID", actionId);
        args.putInt("ACTION_CAPTION", actionCaption);
        args.putInt("SKIP_ACTION_ID", skipActionId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nux_welcome_to_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        View root = getView();
        // Removes whatever focus a view inside this fragment holds each time the fragment resumes.
        View focus = root.findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the title is formatted with an empty app name and every field keeps
        // its default.
        String appName = "";
        Bundle args = getArguments();
        if (args != null) {
            appName = args.getString("APP_NAME_KEY");
            int logoId = args.getInt("LOGO_ID_KEY");
            logo.setImageDrawable(App.getInstance().getResources().getDrawable(logoId));
            nuxState = args.getInt("NUX_STATE", -1);
            keepInBackground = args.getBoolean("KEEP_IN_BG", false);
            haveSkip = args.getBoolean("HAVE_SKIP", false);
            // Unlike NUX_STATE, these reads pass no default, so a missing key gives 0 rather than
            // the field's initial value, for example 0 instead of 7 for actionId.
            actionId = args.getInt("ACTION_ID");
            actionCaption = args.getInt("ACTION_CAPTION");
            skipActionId = args.getInt("SKIP_ACTION_ID");
        }
        String titleText = getString(R.string.nux_welcome_to_path_title, appName);
        title.setText(titleText);
        // The skip button is wired and made visible only when HAVE_SKIP was set; otherwise it
        // keeps the visibility set by the layout.
        if (haveSkip) {
            skipButton.setOnClickListener(clickListener);
            skipButton.setVisibility(View.VISIBLE);
        }
        // actionCaption is a string resource id, so setText(int) resolves it to text.
        okButton.setText(actionCaption);
        okButton.setOnClickListener(clickListener);
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        // Back is reported to the flow controller as action 1, and returning true marks the press
        // as handled here.
        NuxFlowController.getInstance().onCardAction(this, 1, null);
        return true;
    }

    @Override
    public int getStep() {
        return nuxState;
    }

    protected void performSkipAction() {
        NuxFlowController.getInstance().onCardAction(this, skipActionId, null);
    }

    protected void performOkAction() {
        NuxFlowController.getInstance().onCardAction(this, actionId, null);
    }

    /**
     * Runs only while the bubble is shown (offset 0). It fades the bubble and skip button out over
     * 125 ms and slides the logo down by half the bubble's height over 250 ms.
     */
    public void hideBubble() {
        if (bubbleOffset == 0) {
            // Alpha is forced to 1 so the fade always starts from fully visible.
            bubble.setAlpha(1.f);
            Rect bubbleRect = CommonsViewUtils.getRectInContent(bubble, true, true, null, null);
            // For a bubble spanning top 100 to bottom 400, the offset is (400 - 100) / 2 = 150, so
            // the logo moves down 150 px.
            bubbleOffset = (bubbleRect.bottom - bubbleRect.top)/2;
            bubble.animate().alpha(0.f).setDuration(125).setInterpolator(new LinearInterpolator());
            skipButton.animate().alpha(0.f).setDuration(125).setInterpolator(new LinearInterpolator());
            logo.animate().translationYBy(bubbleOffset).setDuration(250).setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Acts only after a hide has recorded an offset. It fades the bubble and skip button back in
     * and moves the logo up by the same offset over 125 ms.
     */
    public void showBubble() {
        if (bubbleOffset > 0) {
            bubble.setAlpha(0.f);
            bubble.animate().alpha(1.f).setDuration(125).setInterpolator(new LinearInterpolator());
            skipButton.animate().alpha(1.f).setDuration(125).setInterpolator(new LinearInterpolator());
            logo.animate().translationYBy(-bubbleOffset).setDuration(125).setInterpolator(new LinearInterpolator());
            // Resetting the offset lets the next hideBubble measure and run again.
            bubbleOffset = 0;
        }
    }
}
