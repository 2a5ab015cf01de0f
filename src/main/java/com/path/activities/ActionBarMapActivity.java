/*
 * Base map activity with the same action bar behavior as the plain activity base, built on
 * BaseMapActivity. onCreate runs setUp, sets the layout from getLayoutId(), sets up the bar, then
 * takes the title from getName(). One refresh item takes its title from getMenuItemTitle() and its
 * visibility and spinner from the menuItemVisible and refreshing flags. Each flag setter
 * invalidates the options menu so that onCreateOptionsMenu applies it. A back press asks for
 * confirmation only when getDialogMessage() returns non-null.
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

public abstract class ActionBarMapActivity extends BaseMapActivity {
	/**
	 * Labels and default title for the back-press confirmation dialog, injected from string
	 * resources.
	 */
	@InjectResource(R.string.dialog_back_button) private String positiveLabel;
	@InjectResource(R.string.dialog_back_button_cancel) private String negativeLabel;
	@InjectResource(R.string.dialog_back_button_title) private String dialogTitle;
	
	protected ActionBar actionBar;
	
	/**
	 * Created the first time the menu is built while refreshing and kept afterwards; it stays null
	 * until then.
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
        // setUp comes before setContentView, so views from the layout do not exist yet in an
        // override.
        setUp(savedInstanceState);
		setContentView(getLayoutId());

		
		this.actionBar = getSupportActionBar();

        int navMode = ActionBar.NAVIGATION_MODE_STANDARD;
        // Home icon shown together with the up affordance.
        int displayOptions = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP;
        
        actionBar.setNavigationMode(navMode);
        actionBar.setDisplayOptions(displayOptions);
		actionBar.setIcon(R.drawable.ic_actionbar_home);
		actionBar.setDisplayUseLogoEnabled(false);
		
		setTitle(getName());
	}
	
	public void setTitle(String title) {
		// With a null title the title area is hidden rather than left empty.
		if (title == null) {
			actionBar.setDisplayShowTitleEnabled(false);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
		}
		actionBar.setTitle(title);
	}
	
	@Override
	public void onBackPressed() {
		if (hasDialogMessage()) {

            // Confirming finishes the activity; cancel has no listener, so it only closes the
            // dialog.
            SafeDialog.showSafely(new AlertDialog.Builder(this)
                    .setTitle(getDialogTitle())
                    .setMessage(getDialogMessage())
                    .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionBarMapActivity.this.finish();
                        }
                    })
                    .setNegativeButton(negativeLabel, null)
                    .create());
		} else {
			super.onBackPressed();
		}
	}
	
	private boolean hasDialogMessage() {
		// Checked on each back press, so the answer can change while the activity runs.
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
        // A null title hides the item whatever menuItemVisible is; a non-null title follows the
        // flag.
        refreshMenuItem.setVisible((title == null)? false :menuItemVisible);

		if (isRefreshing() && refreshAnimation == null) {
			refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.abs__progress_animation);
			refreshAnimation.setRepeatCount(Animation.INFINITE);
		}
		// The animation is still null here when refreshing has never been on.
		MenuUtils.updateRefreshItem(menu, refreshAnimation, isRefreshing());
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int menuItemID = item.getItemId();
		switch (menuItemID) {
			// The refresh id calls onRefreshClicked; other ids go to the superclass.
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
		// Rebuilding the menu makes the refresh item show the new state.
		invalidateOptionsMenu();
	}	
}
