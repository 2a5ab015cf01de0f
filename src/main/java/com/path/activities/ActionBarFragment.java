/*
 * Fragment version of the action bar base classes. It takes the shared action bar from the host
 * activity in onAttach, asks for an options menu in onCreate, resets the title in each onStart,
 * and inflates getLayoutId() as its view. The refresh item is built in setUpOptionsMenu, which
 * subclasses may override, from getMenuItemTitle() and the menuItemVisible and refreshing flags.
 * Changing either flag calls invalidateOptionsMenu on the host activity, which rebuilds the menu.
 */
package com.path.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.path.R;
import com.path.util.MenuUtils;

import javax.annotation.Nullable;

public abstract class ActionBarFragment extends BaseFragment {

	public ActionBar actionBar;
	
	private Animation refreshAnimation;
    private boolean menuItemVisible = true;
	private boolean refreshing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setUp runs before the fragment asks for an options menu.
        setUp(savedInstanceState);
		setHasOptionsMenu(true);
	}

    protected void setUp(@Nullable Bundle savedInstanceState){
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SherlockFragmentActivity; any other activity makes this cast throw
		// ClassCastException.
		this.actionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();

		actionBar.setIcon(R.drawable.ic_actionbar_home);
		actionBar.setDisplayUseLogoEnabled(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The action bar is shared with the host, so the title is set again on each start, and a
		// returning fragment puts its own title back.
		updateTitle();
	}
	
	public void updateTitle() {
		setTitle(getName());
	}
	
	protected void setTitle(@Nullable String title) {
		if (title == null) {
			actionBar.setDisplayShowTitleEnabled(false);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
		}
		actionBar.setTitle(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the fragment machinery.
		return inflater.inflate(getLayoutId(), container, false);
	}

    protected void setMenuItemVisible(boolean menuItemVisible) {
        this.menuItemVisible = menuItemVisible;
        invalidateOptionsMenu();
    }

	protected abstract int getLayoutId();

	@Nullable
	protected abstract String getName();

	protected abstract String getMenuItemTitle();

	protected abstract void onRefreshClicked();

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		setUpOptionsMenu(menu, inflater);
		// The refresh item is added before the superclass sees the menu.
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	protected void setUpOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.abs__actionbar_menu, menu);

		MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
		String title = getMenuItemTitle();
		refreshMenuItem.setTitle(title);
        // As in the activity base classes, a null title hides the item even when menuItemVisible
        // is true.
        refreshMenuItem.setVisible((title == null)? false :menuItemVisible);

		if (isRefreshing() && refreshAnimation == null) {
			refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.abs__progress_animation);
			refreshAnimation.setRepeatCount(Animation.INFINITE);
		}
		MenuUtils.updateRefreshItem(menu, refreshAnimation, isRefreshing());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int menuItemID = item.getItemId();
		switch (menuItemID) {
			case R.id.menu_refresh:
				onRefreshClicked();
				return true;
			default:
				// Unhandled items go to getFragmentActivity().getHelper() rather than the fragment
				// superclass.
				return getFragmentActivity().getHelper().onOptionsItemSelected(item);
		}
	}
	
	public boolean isRefreshing() {
		return refreshing;
	}
	
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidateOptionsMenu();
	}
	
	public void invalidateOptionsMenu() {

        // When the fragment is detached nothing is invalidated; the flag is still stored and takes
        // effect the next time the menu is built.
        if(getActivity() != null){
            ((SherlockFragmentActivity) getActivity()).invalidateOptionsMenu();
        }
	}

}
