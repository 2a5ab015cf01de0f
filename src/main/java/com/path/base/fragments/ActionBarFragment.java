/*
 * Base fragment that inflates the layout from getLayoutId(), builds an options menu with one
 * "next" item, and keeps its title in the host activity's action bar helper. onCreateContent runs
 * inside onCreate before the options menu is enabled, and subclasses supply the layout, title,
 * item title and item click through the abstract hooks. getActionBar2 rereads the helper from the
 * base activity when needed. Title clicks reach onZoomFinished only for fragments that implement
 * ZoomFinishListener.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.ZoomFinishListener;
import com.path.base.util.MenuProgressUtils;
import com.path.base.views.helpers.ActionBarHelper;

public abstract class ActionBarFragment extends RxBaseFragment {
    public ActionBarHelper actionBar;
    private boolean actionItemVisible = true;

    private Animation refreshAnimation;
    private boolean loading = false;

    public ActionBarFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        onCreateContent(b);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This is only a cached copy: getActionBar2 replaces it if the activity later returns a
        // different helper.
        actionBar = getBaseActivity().getActionBarHelper();
    }

    protected ActionBarHelper getActionBar2() {
        // The cache is refreshed when it is empty, or when the activity now returns a different
        // non-null helper. A null from the activity keeps the old cached helper.
        if (actionBar == null
                || (getBaseActivity().getActionBarHelper() != null && actionBar != getBaseActivity().getActionBarHelper())) {
            actionBar = getBaseActivity().getActionBarHelper();
        }
        if (actionBar == null) {
            return null;
        }
        else {
            return actionBar;
        }
    }

    public void updateTitle() {
        setTitle2(getTitle3());
    }

    /**
     * Forwards title clicks to fragments that listen for zoom finish.
     */
    private void onTitleClicked(View v) {
        if (this instanceof ZoomFinishListener) {
            ((ZoomFinishListener) this).onZoomFinished();
        }
    }

    /**
     * Does nothing while there is no action bar helper. For ZoomFinishListener fragments, the
     * title click listener is attached again on each call.
     */
    protected void setTitle2(String title) {
        if (getActionBar2() != null) {
            getActionBar2().setTitle(title);

            if (this instanceof ZoomFinishListener) {
                TextView tv = getActionBar2().getTitleView();
                if (tv != null) {
                    tv.setOnClickListener(titleClickListener);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * getActionBar2() can return null here, in which case the title is not refreshed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setupMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
        // The title is refreshed only after the menu has been built.
        if (getActionBar2() != null) {
            getActionBar2().refreshTitle();
        }
    }

    protected void setupMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu, menu);
        MenuItem item = menu.findItem(R.id.next);
        final String menuItemTitle = getMenuItemTitle();

        item.setTitle(menuItemTitle);
        // A null title hides the item whatever actionItemVisible says. Otherwise the flag decides,
        // and it starts as true.
        item.setVisible(menuItemTitle == null ? false : actionItemVisible);

        if (isLoading() && refreshAnimation == null) {
            // Loaded once with infinite repeat and kept for later menu rebuilds. Until then,
            // setProgressAnimation receives null.
            refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_rotate);
            refreshAnimation.setRepeatCount(Animation.INFINITE);
        }
        MenuProgressUtils.setProgressAnimation(menu, refreshAnimation, isLoading());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "next" item is handled here and reported as consumed. Every other item goes to the
        // activity helper, and its answer is returned.
        if(item.getItemId() == R.id.next) {
            onMenuItemClicked();
            return true;
        }
        return getBaseActivity().getHelper().onOptionsItemSelected(item);
    }

    public boolean isLoading() {
        return loading;
    }

    public void invalidateMenu() {
        // Nothing happens while the fragment is detached and getActivity() returns null.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    protected void onCreateContent(Bundle b) {
    }

    protected abstract int getLayoutId();
    protected abstract String getTitle3();
    protected abstract String getMenuItemTitle();
    protected abstract void onMenuItemClicked();

    /**
     * Created once per instance, so setTitle2 attaches this same listener every time it runs.
     */
    private final View.OnClickListener titleClickListener = v -> onTitleClicked(v);
}
