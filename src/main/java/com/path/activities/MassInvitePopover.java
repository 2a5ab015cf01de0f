/*
 * Popover activity that shows the user's profile link and copies it to the clipboard. onCreate
 * looks up its views, registers with the event bus, starts two loaders on a background thread and
 * converts a set of dp insets to pixels. Once the enter animation finishes,
 * onAnimationStateChanged queues a user-mapping job for the signed-in user. Its result comes back
 * as a UserMappingEvent, which either builds the link from the user hash or shows a failure toast.
 * The profileLink field is shared between that handler and the clipboard copy.
 */
package com.path.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.PopoverActivity;
import com.path.base.dialog.ToastHelper;
import com.path.base.popover.AnimationState;
import com.path.base.util.ThreadUtil;
import com.path.base.util.AnimationsUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.events.inApp.PromoteMyPathImageComposedEvent;
import com.path.events.user.UserMappingEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.UserMappingJob;

import de.greenrobot.event.EventBus;

public class MassInvitePopover extends PopoverActivity {
    ImageView promotionImagePreview;
    LinearLayout inviteButtonContainer;
    TextView friendStatus;
    ImageView coverImage;
    ImageView profilePicture;
    TextView nameText;
    String displayText = "";
    String profileLink;
    final View.OnClickListener clickListener = new ProfileLinkClickListener(this);
    int inset10;
    int inset17;
    int inset20;
    int inset40;
    int inset44;
    private TextView shareProfileLink;


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        profilePicture = (ImageView) findViewById(R.id.picture);
        nameText = (TextView) findViewById(R.id.name_text);
        friendStatus = (TextView) findViewById(R.id.friend_status);
        promotionImagePreview = (ImageView) findViewById(R.id.promotion_image_preview);
        inviteButtonContainer = (LinearLayout) findViewById(R.id.invite_button_container);
        shareProfileLink = (TextView) findViewById(R.id.share_profile_link);
        // Registers this activity on the default bus for the event classes named here, so
        // onEventMainThread receives UserMappingEvent results on the main thread.
        EventBus.getDefault().register(this, PromoteMyPathImageComposedEvent.class, new Class[]{UserMappingEvent.class});
        // The loaders are started from a background thread so that their setup does not block
        // onCreate.
        ThreadUtil.runOffMainThread(() -> {
            startLoaders();
        });
        // Converts the fixed dp insets to pixels for the current screen density once per creation.
        inset10 = CommonsViewUtils.dpToPx(10.0F);
        inset17 = CommonsViewUtils.dpToPx(17.0F);
        inset20 = CommonsViewUtils.dpToPx(20.0F);
        inset40 = CommonsViewUtils.dpToPx(40.0F);
        inset44 = CommonsViewUtils.dpToPx(44.0F);
    }

    private void startLoaders() {
        new ShareAppsLoader(this, this).execute();
        new CoverLoader(this, this).execute();
    }


    public void onEventMainThread(UserMappingEvent event) {
        // TextUtils.isEmpty is true for both null and "", so a missing hash or an empty hash shows
        // the failure toast and leaves the link view untouched.
        if (!TextUtils.isEmpty(event.userHash)) {
            profileLink = "https://path.com/profile/" + event.userHash;
            shareProfileLink.setText(profileLink);
            // The copy listener is attached only after profileLink has been assigned, so a tap
            // from this view always copies a non-null link.
            shareProfileLink.setOnClickListener(MassInvitePopover.this::copyLinkToClipboard);
            AnimationsUtils.fadeIn(shareProfileLink, null);
        } else {
            ToastHelper.showText("Failed to load user hash");
        }
    }

    private void copyLinkToClipboard(View v) {
        ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is used both as the clip label and as the clip text.
        cm.setPrimaryClip(ClipData.newPlainText(profileLink, profileLink));
        ToastHelper.showResource(R.string.copied_to_clipboard);
    }


    @Override
    public int getLayoutId() {
        return R.layout.mass_invite_popover;
    }

    @Override
    public void updateLayout() {
        // Clears the popover margins on all four sides.
        getPopoverHelper().setMargins(0, 0, 0, 0);
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);
        // The mapping job is queued only after the enter animation has completed; its result
        // arrives through onEventMainThread above.
        if (animationState == AnimationState.ENTER_ANIMATION_DONE) {
            NormalJobManager.getInstance().addJob(new UserMappingJob(UserSession.getInstance().getUserId(), null));
        }
    }

    public void onContentLoaded() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.info("PMP back button pressed");
    }
}
