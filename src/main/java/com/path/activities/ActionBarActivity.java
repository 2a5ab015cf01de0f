/*
 * Base activity that gives subclasses a standard action bar, an optional back-press confirmation
 * and one refresh menu item that can spin. onCreate runs setUp before
 * setContentView(getLayoutId()), then sets up the bar and takes the title from getName(). The
 * item's title comes from getMenuItemTitle(); its visibility and spinning state come from the
 * menuItemVisible and refreshing flags. Each setter calls invalidateOptionsMenu so that
 * onCreateOptionsMenu rebuilds the item from those flags. A subclass turns on the back-press
 * confirmation by returning a non-null getDialogMessage().
 */
package com.path.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.path.R;
import com.path.dialogs.SafeDialog;
import com.path.util.MenuUtils;

import roboguice.inject.InjectResource;

public abstract class ActionBarActivity extends BaseFragmentActivity {
	/**
	 * Button labels and default title for the back-press confirmation dialog, injected from string
	 * resources.
	 */
	@InjectResource(R.string.dialog_back_button) private String positiveLabel;
	@InjectResource(R.string.dialog_back_button_cancel) private String negativeLabel;
	@InjectResource(R.string.dialog_back_button_title) private String dialogTitle;
	
	protected ActionBar actionBar;
	
	/**
	 * Loaded the first time the menu is built while refreshing, then reused; it stays null if
	 * refreshing is never set.
	 */
	private Animation refreshAnimation;
    private boolean menuItemVisible = true;
	private boolean refreshing = false;

    protected void setMenuItemVisible(boolean menuItemVisible) {
        this.menuItemVisible = menuItemVisible;
        invalidateOptionsMenu();
    }
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setUp runs before setContentView, so an override cannot use views from the layout.
        setUp(savedInstanceState);
		setContentView(getLayoutId());

		
		this.actionBar = getSupportActionBar();

        int navMode = ActionBar.NAVIGATION_MODE_STANDARD;
        // Shows the home icon together with the up affordance.
        int displayOptions = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP;

        actionBar.setNavigationMode(navMode);
        actionBar.setDisplayOptions(displayOptions);

		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setIcon(R.drawable.ic_actionbar_home);
		
		setTitle(getName());
	}
	
	public void setTitle(String title) {
		// A null title hides the title area instead of showing an empty title.
		if (title == null) {
			actionBar.setDisplayShowTitleEnabled(false);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
		}
		actionBar.setTitle(title);
	}
	
	@Override
	public void onBackPressed() {
		// Positive finishes the activity; the negative button has no listener, so it only closes
		// the dialog and the user stays.
		if (hasDialogMessage()) {

            SafeDialog.showSafely(new AlertDialog.Builder(this)
                    .setTitle(getDialogTitle())
                    .setMessage(getDialogMessage())
                    .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionBarActivity.this.finish();
                        }
                    })
                    .setNegativeButton(negativeLabel, null)
                    .create());


		} else {
			super.onBackPressed();
		}
	}
	
	private boolean hasDialogMessage() {
		// getDialogMessage is called on every back press, so a subclass can decide at that moment
		// whether to confirm.
		return (getDialogMessage() != null); 
	}
	
	protected String getDialogTitle() {
		return dialogTitle;
	}

	protected String getDialogMessage() {
		return null;
	}


    protected void setUp(Bundle savedInstanceState){
    }

    protected abstract int getLayoutId();

	protected abstract String getName();

	protected abstract String getMenuItemTitle();

	protected abstract void onRefreshClicked();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.abs__actionbar_menu, menu);

		MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
		String title = getMenuItemTitle();
		refreshMenuItem.setTitle(title);
        // A null title hides the item whatever menuItemVisible says; for example a title of "Done"
        // with menuItemVisible false is hidden too.
        refreshMenuItem.setVisible( (title == null) ? false: menuItemVisible);

		if (isRefreshing() && refreshAnimation == null) {
			refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.abs__progress_animation);
			refreshAnimation.setRepeatCount(Animation.INFINITE);
		}
		// When refreshing was never set, the animation passed here is still null.
		MenuUtils.updateRefreshItem(menu, refreshAnimation, isRefreshing());
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int menuItemID = item.getItemId();
		switch (menuItemID) {
			// Only the refresh item is handled here; every other item goes to the superclass.
			case R.id.menu_refresh:
				onRefreshClicked();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	public boolean isRefreshing() {
		return refreshing;
	}
	
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// The menu is rebuilt so the new flag shows in the item's spinner state.
		invalidateOptionsMenu();
	}
}
