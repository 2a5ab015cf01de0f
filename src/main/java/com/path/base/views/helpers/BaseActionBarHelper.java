package com.path.base.views.helpers;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.App;
import com.path.base.R;
import com.path.base.activities.BaseActivity;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycle;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.FragmentHelper;
import com.path.base.util.ThreadUtil;
import com.path.base.views.BadgedActionItem;
import com.path.common.util.Ln;

/**
 * A helper class that provides the basic functionality like setting up the action bar.
 */
public abstract class BaseActionBarHelper implements ActivityLifecycle, FragmentHelper.FragmentLifecycleCallback {

    protected Activity activity;
    protected ActionBar actionBar;
    protected boolean customTitleEnabled = false;
    protected Integer iconOverride = null;
    protected boolean titleEnabled = true;

    /**
     * These three views are null until setupActionBar runs, so every method using them needs a
     * successful attach first.
     */
    protected BadgedActionItem upBadge;
    protected ImageView upButtonIcon;
    protected View upButtonContainer;

    /**
     * Unread count reported by the feed, which a subclass adds to its own count in the up badge;
     * null until one is reported.
     */
    protected Integer unreadCountFromFeed;
    /**
     * Whether the up badge shows the unread total at all.
     */
    protected boolean totalBadgeCountEnabled = true;

    /** Convenience method for setting up the action bar. This internally creates and attaches
     * a new helper to the passed in Activity instance.
     *
     * @param activity The Activity instance that owns the ActionBar. (may not be null)
     * @param actionBar The ActionBar instance itself. (may be null in which case this is a noop)
     * @param <T> The type of BaseActionBarHelper that is returned.
     * @return The BaseActionBarHelper instance, or null if actionBar is null or the helper
     *      could not be set up for the activity.
     */
    public static <T extends BaseActionBarHelper> T attach(BaseActivity activity, ActionBar actionBar) {
        BaseActionBarHelper helper = null;

        if (actionBar == null) {
            Ln.w("calling create action bar helper with no action");
        } else {
            try {
                // The concrete helper comes from App.getInstance, so the subclass is chosen there,
                // not by the caller.
                helper = App.get(BaseActionBarHelper.class);
                helper.setActivity(activity);
                helper.setActionBar(actionBar);
                helper.setupActionBar();
                // Registration comes last, so a helper whose setup threw is never registered. If
                // registration itself throws, the helper is already set up but null is still
                // returned.
                activity.getHelper().addLifecycleListener(helper);
            } catch (Throwable t) {
                Ln.e(t, "Activity incompatible with actionBar : "
                        + activity.getClass().getSimpleName());
                helper = null;
            }
        }

        // Unchecked cast: if T does not match the instance App supplies, the ClassCastException is
        // raised at the caller's assignment, not here.
        return (T) helper;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    protected abstract int getActionIcon();

    public ActionBar getActionBar() {
        return actionBar;
    }

    public void setCustomTitleEnabled(boolean customTitleEnabled) {
        this.customTitleEnabled = customTitleEnabled;
    }

    public void setTitle(String text) {
        actionBar.setTitle(text);
        updateTitle();
    }

    public void setSubTitle(String text) {
        actionBar.setSubtitle(text);
        updateTitle();
    }

    public TextView getTitleView() {
        return (TextView) actionBar.getCustomView().findViewById(R.id.title);
    }

    private View customTitleView;

    @SuppressWarnings("deprecation")
    public void updateTitle() {
        // With titleEnabled false the custom title views are left untouched and onTitleUpdated is
        // not called.
        if (titleEnabled) {
            try {
                TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
                // The title view is hidden when the action bar has no title or when
                // customTitleView is set. In those cases the subtitle view keeps its previous
                // state.
                if (actionBar.getTitle() == null || customTitleView != null) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(actionBar.getTitle());
                    TextView subTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.sub_title);
                    if (actionBar.getSubtitle() != null) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(actionBar.getSubtitle());
                        // A subtitle shrinks the title to the small size. Without one, the large
                        // size is restored, so toggling the subtitle keeps the size in step.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.actionbar_title_small));
                    } else {
                        subTitleView.setVisibility(View.GONE);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.actionbar_title_large));
                    }
                }
                // Only reached when every view lookup succeeded.
                onTitleUpdated();
            } catch (Throwable t) {
                // the views may not be ready yet; retry later through the options menu
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }

                }, 500L);
            }
        }
    }


    @SuppressLint("NewApi")
    final void invalidateOptionsMenu(){
        activity.invalidateOptionsMenu();
    }

    protected abstract void onTitleUpdated();

    public void setBadgeIcon(int icon) {
        upBadge.setIcon(icon);
    }

    /**
     * With the arrow hidden, the badge gets 9 dp of left padding so it does not sit flush against
     * the edge. Showing the arrow resets the padding to 0.
     */
    public void setUpButtonVisible(boolean visible) {
        upButtonIcon.setVisibility(visible ? View.VISIBLE : View.GONE);

        int padding = visible ? 0 : BaseViewUtils.dipToPx(App.getContext(), 9.0f);
        upBadge.setPadding(padding, 0, 0, 0);
    }


    /**
     * This replaces the default listener set in setupActionBar, which navigates up.
     */
    public void setUpClickListener(View.OnClickListener upClickListener) {
        upButtonContainer.setOnClickListener(upClickListener);
    }

    private final View.OnClickListener upClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityHelper.getHelper(activity).navigateUp();
        }
    };

    protected int getUpArrowResource() {
        return R.drawable.ab_icon_up_arrow_selector;
    }

    /**
     * Order matters: the custom view must be set before its children can be looked up, and the
     * display flags hide the platform home, title and icon so only the custom view is drawn.
     */
    private void setupActionBar() {
        int iconDraw = getActionIcon();
        int upArrow = getUpArrowResource();

        actionBar.setCustomView(R.layout.action_bar_up_badge);

        upBadge = (BadgedActionItem) actionBar.getCustomView().findViewById(R.id.icon);
        upBadge.setIcon(iconDraw);

        upButtonIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.up_button);
        upButtonIcon.setImageResource(upArrow);
        upButtonContainer = actionBar.getCustomView().findViewById(R.id.up_button_container);
        // By default, tapping the up area navigates up through the activity helper.
        upButtonContainer.setOnClickListener(upClickListener);

        actionBar.setIcon(iconDraw);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Shows the current unread count in the up badge; a subclass that counts overrides it.
     */
    protected void updateBadgeCount() {
    }

    /**
     * Recounts the up badge once the action bar is set up.
     */
    public void invalidateBadgeCount() {
        if (upBadge != null) {
            updateBadgeCount();
        }
    }

    public void hideBadge() {
        upBadge.setVisibility(View.GONE);
    }


    public void showBadge() {
        upBadge.setVisibility(View.VISIBLE);
    }

    /**
     * True only when both the badge and the arrow are visible.
     */
    public boolean isUpVisible() {
        return upBadge.getVisibility() == View.VISIBLE && upButtonIcon.getVisibility() == View.VISIBLE;
    }


    protected BaseActionBarHelper() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Refreshes the title on every resume.
        updateTitle();
    }

    @Override
    public void onNewIntent() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onAttach(Activity activity) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onRestoreState(Bundle savedState) {

    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {

    }
}
