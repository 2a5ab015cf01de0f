package com.path.base.views.helpers;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.base.activities.ActionBarActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.TitledActivity;
import com.path.base.util.ActivityLifecycle;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.DrawableGroup;
import com.path.base.util.FragmentLifecycle;
import com.path.base.util.SystemBarTinter;
import com.path.base.util.ThreadUtil;
import com.path.base.views.BadgedActionItem;
import com.path.common.util.Logger;
import com.path.base.App;
import com.path.controllers.ActivityController;
import com.path.events.activity.RecentActivityUpdatedEvent;
import com.path.events.message.GetUnreadMessageCountEvent;
import com.path.talk.controllers.message.MessageController;
import com.path.events.messaging.UnreadMessageCountChangedEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.util.EventManager;

import de.greenrobot.event.EventBus;

public class ActionBarHelper implements FragmentLifecycle, ActivityLifecycle {
	protected BaseActivity activity;
	private ActionBar actionBar;
	private boolean badgeEnabled = false;
	private String title;
    private String subtitle;
	private int unreadCount;
	private Integer iconOverride = null;
	private ImageView upButton;
	private View upButtonContainer;
    private View customTitleView;

	private BadgedActionItem badgeItem;
	private boolean autoRefresh = true;

	protected ActionBarHelper(){}

	public static ActionBarHelper create(BaseActivity activity, ActionBar actionBar) {
		if (actionBar == null) {
			Logger.warn("calling create action bar helper with no action");
			return null;
		}

		try {
			ActionBarHelper helper = new ActionBarHelper();
			helper.activity = activity;
			helper.setActionBar(actionBar);
			helper.setupActionBar();
			helper.attachActivity(activity);
			activity.getHelper().addLifecycleListener(helper);
			return helper;
		} catch (Throwable t) {
			Logger.error(t, "Activity incompatible with actionBar : " + activity.getClass().getSimpleName());
		}

		return null;
	}

	public void attachActivity(BaseActivity activity) {
		this.activity = activity;
		updateBadgeCount(App.get(ActivityController.class).getUnreadCount());
	}

	private void setActionBar(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	public void setBadgeEnabled(boolean enabled) {
		this.badgeEnabled = enabled;
	}

	public void setTitle(String title) {
		this.title = title;
		refreshTitle();
	}

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        refreshTitle();
    }

    /**
     * Puts the bar back to how setupActionBar left it, before a newly shown page sets its own
     * title: no subtitle, the default up and badge icons, both visible.
     */
    public void resetState() {
        subtitle = null;
        if (badgeItem != null) {
            badgeItem.setIcon(getIconRes());
            showBadge();
        }
        if (upButton != null) {
            upButton.setImageResource(getUpIconRes());
            setIconVisible(true);
        }
        refreshTitle();
    }

    public void setTitleLongClickListener(View.OnLongClickListener l) {
        View titleView = getTitleView();
        if (titleView != null) {
            titleView.setOnLongClickListener(l);
        }
    }

    public TextView getTitleView() {
        return (TextView) actionBar.getCustomView().findViewById(R.id.title);
    }

    public TextView getSubtitleView() {
        return (TextView) actionBar.getCustomView().findViewById(R.id.sub_title);
    }

	public void onEventMainThread(RecentActivityUpdatedEvent event){
		refreshTitle();
	}

	public void onEventMainThread(GetUnreadMessageCountEvent event) {
		unreadCount = event.getUnreadMessageCount();
		updateBadgeCount(App.get(ActivityController.class).getUnreadCount());
	}

	public void onEventMainThread(UnreadMessageCountChangedEvent event) {
		unreadCount = event.getCount();
		updateBadgeCount(App.get(ActivityController.class).getUnreadCount());
	}

	public void onEventMainThread(UpdatedConversationEvent event) {
		if(event.getUpdateType() == UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED) {
			unreadCount = MessageController.getInstance().countUnreadMessages();
			updateBadgeCount(App.get(ActivityController.class).getUnreadCount());
		}
	}

	public void refreshTitle() {
		if (!autoRefresh) {
			return;
		}
		try {
			TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            if (title == null || customTitleView != null) {
                titleView.setVisibility(View.GONE);
                return;
            }

			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);

            TextView subtitleView = (TextView) actionBar.getCustomView().findViewById(R.id.sub_title);
            if (subtitle != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.actionbar_title_small));
            } else {
                subtitleView.setVisibility(View.GONE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.actionbar_title_large));
            }
        } catch (Throwable ignored) {
			// invalidate the options menu a little later instead
			ThreadUtil.postDelayed2(this::retryRefreshTitle, 500);
		}
	}

    private void retryRefreshTitle() {
        invalidateMenu();
    }

	public void adjustTextMargins(Context context) {
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) getTitleView().getLayoutParams();
        titleParams.bottomMargin += BaseViewUtils.dpToPx(3.0f);
        titleParams.leftMargin -= BaseViewUtils.dpToPx(1.0f);

        LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) getSubtitleView().getLayoutParams();
        subtitleParams.bottomMargin += BaseViewUtils.dpToPx(2.0f);
        subtitleParams.leftMargin -= BaseViewUtils.dpToPx(1.0f);
	}

    @SuppressLint("NewApi")
	private void invalidateMenu() {
        activity.invalidateOptionsMenu();
	}

	public void setIcon(int iconId) {
		this.badgeItem.setIcon(iconId);
	}

    public void setUpIcon(int iconId) {
    	this.upButton.setImageResource(iconId);
		
	}

	public void setIconVisible(boolean visible){
		upButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		this.badgeItem.setPadding(visible ? 0 :BaseViewUtils.dpToPx(9.0f), 0,0,0);
	}

	public void setUpClickListener(View.OnClickListener cl){
		upButtonContainer.setOnClickListener(cl);
	}

	private void setupActionBar() {
		int badgeIcon = getIconRes();
		int upIcon = getUpIconRes();

        actionBar.setCustomView(getCustomLayout());

		badgeItem = (BadgedActionItem) actionBar.getCustomView().findViewById(R.id.icon);
		badgeItem.setIcon(badgeIcon);

		upButton = (ImageView) actionBar.getCustomView().findViewById(R.id.up_button);
		upButton.setImageResource(upIcon);

		upButtonContainer = actionBar.getCustomView().findViewById(R.id.up_button_container);
		upButtonContainer.setOnClickListener(upClickListener);

		actionBar.setIcon(badgeIcon);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(null);
		actionBar.setSubtitle(null);
	}

	private int getIconRes() {
		return R.drawable.ab_icon_moments_white_selector;
	}

	private int getUpIconRes() {
		return R.drawable.ab_icon_up_arrow_selector;
	}

    private int getCustomLayout() {
        if(activity instanceof MainActivity) {
            final int layout = EventManager.getCurrentEvent().layoutForActionBar;

            if(layout==-1) {
                return R.layout.action_bar_up_badge;
            }

            return layout;

        }

        return R.layout.action_bar_up_badge;
    }

	private final View.OnClickListener upClickListener = new ActionBarUpClickListener(this);

	public void hideBadge() {
		badgeItem.setVisibility(View.GONE);
	}

	public void showBadge() {
		badgeItem.setVisibility(View.VISIBLE);
	}

	private void updateBadgeCount(Long count) {
		if (badgeEnabled) {
			this.badgeItem.setBadgeCount(unreadCount + count);
		}else{
			badgeItem.setBadgeCount(0L);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }


    @Override
    public void onNewIntent() {

    }

    public void onRestart() {

    }

    @Override
    public void onStart() {
        EventBus.getDefault().unregister(this);
        if(activity instanceof MainActivity) {
			if(actionBar != null) {
				if (actionBar.getCustomView() != null) {
					EventManager.getCurrentEvent().onUnbind(actionBar.getCustomView());
				}
			}
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        refreshTitle();
		EventBus.getDefault().register(this,
				RecentActivityUpdatedEvent.class,
				GetUnreadMessageCountEvent.class,
				UnreadMessageCountChangedEvent.class,
				UpdatedConversationEvent.class);
        if(activity instanceof MainActivity) {
			if(actionBar != null) {
				if (actionBar.getCustomView() != null) {
					EventManager.getCurrentEvent().onBind(actionBar.getCustomView());
				}
			}
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent2() {

    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public boolean isReadyToClose() {
        return true;
    }

    /**
     * Shows or stops the refresh spinner in the action bar of the activities that have one.
     */
    public void setRefreshing(boolean refreshing) {
        if (activity instanceof ActionBarActivity) {
            ((ActionBarActivity) activity).setRefreshing(refreshing);
        } else if (activity instanceof TitledActivity) {
            ((TitledActivity) activity).setRefreshing(refreshing);
        }
    }

    /**
     * A rebuilt menu starts with an empty badge, so the current count is shown on it again.
     */
    public void onMenuCreated() {
        if (badgeItem != null) {
            updateBadgeCount(App.get(ActivityController.class).getUnreadCount());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

	/**
	 * Length of the action bar's transitions: the platform's short animation time.
	 */
	public int getAnimationDuration() {
		return activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/**
	 * The action bar and status bar backgrounds become cross-fades from startColor to endColor, faded together.
	 */
	public DrawableGroup createDrawableGroup(int startColor, int endColor) {
		return SystemBarTinter.getInstance(activity).createDrawableGroup(startColor, endColor);
	}

	/**
	 * The bars get their plain background again, after createDrawableGroup.
	 */
	public void release() {
		SystemBarTinter.getInstance(activity).applyBackground();
	}

	/**
	 * Lets the list scroll under the bars: its padding grows by their insets, plus the header and footer offsets.
	 */
	public void registerListView(ListView listView, boolean translucent, int headerOffset, int footerOffset) {
		SystemBarTinter.getInstance(activity).applyWindowInsets(listView, translucent, headerOffset, footerOffset);
	}

	/**
	 * Where the content starts: below the status bar.
	 */
	public int getStartY(boolean translucent) {
		return SystemBarTinter.getInstance(activity).getStatusBarHeight(translucent);
	}

	/**
	 * The action bar's height: how far a view moves to take the action bar's place.
	 */
	public int getTranslationY(boolean translucent) {
		return SystemBarTinter.getInstance(activity).getActionBarHeight(translucent);
	}
}
