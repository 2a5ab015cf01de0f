/*
 * Base class for screens with an action bar title, an optional "next" menu item, a refresh
 * progress animation and an optional confirm-on-back dialog. Subclasses supply the layout, the
 * title, the next item's title and its handler. onCreate runs onPreCreate before the superclass
 * setup, then sets the layout and title. setNextVisible and setRefreshing only change a flag and
 * invalidate the menu, so onCreateOptionsMenu rebuilds the menu from the current flags.
 */
package com.path.base.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.MenuProgressUtils;

public abstract class ActionBarActivity extends BaseActivity {
	
	private String title;
	private String okButtonText;
	private String cancelButtonText;
	private boolean nextVisible = true;
	private boolean refreshing = false;
	private Animation refreshAnimation;

	protected void setNextVisible(boolean visible) {
		nextVisible = visible;
		invalidateOptionsMenu();
	}
	
	// lifecycle methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so subclass work happens ahead of the base activity's own
		// creation steps.
		onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Dialog strings are loaded once here; onBackPressed reads them, so the back dialog is
        // only meaningful after onCreate has run.
        title = getString(R.string.back_pressed_warning_title);
		okButtonText = getString(R.string.dialog_ok);
		cancelButtonText = getString(R.string.dialog_cancel);
		
		setContentView(getLayoutId());
		setTitle2(getTitleText());
	}
	
	public void setTitle2(String title) {
		getActionBarHelper().setTitle(title);
	}
	
	protected abstract String getTitleText();
	
	protected void onPreCreate(Bundle savedInstanceState) {}
	
	protected abstract int getLayoutId();
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// The warning is opt-in: with the default null message, back behaves normally.
		if (!hasBackPressedWarning()) {
			super.onBackPressed();
		} else {
			// The negative button has no listener, so it only dismisses the dialog and the
			// activity stays open.
			SafeDialog.show(new AlertDialog.Builder(this)
		    .setTitle(getBackPressedWarningTitle())
		    .setMessage(getBackPressedWarningMessage())
		    .setPositiveButton(okButtonText, new OkClickListener(this))
		    .setNegativeButton(cancelButtonText, null)
		    .create());
		}
	}
	
	private boolean hasBackPressedWarning() {
		return getBackPressedWarningMessage() != null;
	}
	
	protected String getBackPressedWarningTitle() {
		return title;
	}

	protected String getBackPressedWarningMessage() {
		return null;
	}
	
	protected abstract void onNextSelected();
	
	protected abstract String getNextTitle();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_menu, menu);
		
		MenuItem nextMenuItem = menu.findItem(R.id.next);
		
		String nextTitle = getNextTitle();
		nextMenuItem.setTitle(nextTitle);
		// A null next title hides the item even when nextVisible is true.
		nextMenuItem.setVisible(nextTitle == null ? false : nextVisible);

		// The animation is created lazily the first time the menu is built while refreshing, then
		// reused; INFINITE repeat keeps it spinning until setRefreshing(false) rebuilds the menu.
		if(isRefreshing() && refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
            refreshAnimation.setRepeatCount(Animation.INFINITE);
        }
        MenuProgressUtils.setProgressAnimation(menu, refreshAnimation, isRefreshing());

		getActionBarHelper().onMenuCreated();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the next item is handled here; every other item goes to the superclass.
		if (item.getItemId() == R.id.next) {
			onNextSelected();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidateOptionsMenu();
	}

}
