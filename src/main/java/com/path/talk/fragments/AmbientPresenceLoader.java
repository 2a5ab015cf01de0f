/*
 * Shows the chat partner's ambient presence in the fragment's action bar. call runs fetchPresence,
 * which looks up the presence for the fragment's jabberId through the controller singleton, and
 * onSuccess passes that result to applyPresence. applyPresence schedules the fragment's
 * presenceRunnable again one minute later on the title view. It then either clears the subtitle or
 * fills it with the presence title, icon and tinted background, and refreshes the title. onFailure
 * does nothing, so the previous presence display stays as it was.
 */
package com.path.talk.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.path.R;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.AmbientPresence;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.talk.util.AmbientPresenceUtil;

class AmbientPresenceLoader extends UserFragmentTask {
    final ChatConversationFragment fragment;

    @Override
    protected void onSuccess(Object o) {
        // If call returned null, the cast passes null on and applyPresence takes the clearing
        // branch.
        this.applyPresence((AmbientPresence)o);
    }

    @Override
    public Object call() {
        return this.fetchPresence();
    }

    public AmbientPresenceLoader(ChatConversationFragment c) {
        super(c);
        this.fragment = c;
    }

    @Override
    protected void onFailure(Throwable throwable) {

    }

    public AmbientPresence fetchPresence() {
        return AmbientPresenceController.getInstance().findPresence(this.fragment.jabberId);
    }

    protected void applyPresence(AmbientPresence presence) {
        TextView textView = fragment.actionBar.getTitleView();
        // Removing pending callbacks before posting keeps this runnable queued at most once on the
        // title view; 60000 ms schedules the next run one minute out.
        if (fragment.presenceRunnable != null) {
            textView.removeCallbacks(fragment.presenceRunnable);
        }
        textView.postDelayed(fragment.presenceRunnable, 60000L);
        if (presence == null) {
            this.clearPresenceView(textView);
        } else {
            this.showPresence(presence, textView);
        }
        // Runs after either branch so the action bar picks up the changed typeface and subtitle.
        this.fragment.actionBar.refreshTitle();
    }

    private void clearPresenceView(TextView textView) {
        // A normal-weight title marks that there is no presence; showPresence makes the title bold
        // when there is one.
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        this.fragment.actionBar.setSubtitle(null);
    }

    private void showPresence(AmbientPresence ambientPresence, TextView textView) {
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        TextView textView2 = this.fragment.actionBar.getSubtitleView();
        textView2.setCompoundDrawablesWithIntrinsicBounds(AmbientPresenceUtil.getIcon(ambientPresence, AmbientPresenceUtil.PresenceLocation.CHAT), 0, 0, 0);
        textView2.setCompoundDrawablePadding(BaseViewUtils.dpToPx(5.0f));
        textView2.setMinHeight(BaseViewUtils.dpToPx(18.0f));
        textView2.setIncludeFontPadding(false);
        int textColorRes = AmbientPresenceUtil.getColor(ambientPresence, AmbientPresenceUtil.PresenceLocation.CHAT);
        // A presence whose color is the clear resource gets no background, and any other color
        // tints the mask drawable.
        if (textColorRes == R.color.clear) {
            textView2.setBackgroundDrawable(null);
        } else {
            // mutate gives this drawable its own state, so the color filter below does not tint
            // other users of the same resource.
            Drawable drawable = this.fragment.getResources().getDrawable(R.drawable.status_background_mask).mutate();
            // MULTIPLY multiplies the mask's pixels by the presence color, so transparent parts of
            // the mask stay transparent.
            drawable.setColorFilter(this.fragment.getResources().getColor(textColorRes), PorterDuff.Mode.MULTIPLY);
            textView2.setBackgroundDrawable(drawable);
        }
        // The text is white over every background choice.
        textView2.setTextColor(Color.WHITE);
        this.fragment.actionBar.setSubtitle(ambientPresence.getTitle());
    }
}
