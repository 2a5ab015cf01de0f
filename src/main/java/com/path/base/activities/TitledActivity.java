/*
 * Activity base with a toolbar title, an optional Next menu action, a refresh spinner in the menu
 * and an optional confirmation dialog on back. onCreate loads the dialog strings, sets the content
 * and applies the title. Menu state lives in fields, and each setter calls invalidateOptionsMenu
 * so that onCreateOptionsMenu rebuilds the menu from them. Subclasses supply the title, layout,
 * Next label and Next action.
 */
package com.path.base.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.base.util.MenuProgressUtils;

public abstract class TitledActivity extends BaseActivity {

    private String backPressedTitle;
    private String positiveButtonText;
    private String negativeButtonText;
    private Animation refreshAnimation;
    private boolean nextEnabled = true;
    private MenuItem nextMenuItem;
    private boolean refreshing = false;

    /**
     * Takes effect on the next menu rebuild; a null Next title hides the item regardless of this
     * flag.
     */
    protected void setNextEnabled(boolean nextEnabled) {
        this.nextEnabled = nextEnabled;
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onPreCreate runs before super.onCreate, so subclasses can act before the base activity
        // initializes.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The dialog strings are cached once here; subclasses can still replace the title through
        // getBackPressedTitle.
        backPressedTitle = getString(R.string.back_pressed_warning_title);
        positiveButtonText = getString(R.string.dialog_ok);
        negativeButtonText = getString(R.string.dialog_cancel);
        setContentView(getLayoutId());
        setToolbarTitle(provideTitle());
    }

    /**
     * Null until the options menu has been created for the first time.
     */
    public MenuItem getNextMenuItem() {
        return nextMenuItem;
    }

    public void setToolbarTitle(String title) {
        getActionBarHelper().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is shown only when getConfirmMessage returns a non-null message. OK
        // finishes the activity, while Cancel only closes the dialog.
        if (!shouldConfirmBack()) {
            super.onBackPressed();
        } else {
            DialogHelper.showSafely(new AlertDialog.Builder(this).
                    setTitle(getBackPressedTitle()).setMessage(getConfirmMessage()).
                    setPositiveButton(
                            positiveButtonText,
                            (DialogInterface dialog, int which) -> exitOnConfirm(dialog, which)).
                    setNegativeButton(negativeButtonText, null).create());
        }
    }

    private void exitOnConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private boolean shouldConfirmBack() {
        return getConfirmMessage() != null;
    }

    protected String getConfirmMessage() {
        return null;
    }

    protected String getBackPressedTitle() {
        return backPressedTitle;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_menu, menu);

        nextMenuItem = menu.findItem(R.id.next);
        String nextTitle = getNextTitle();
        nextMenuItem.setTitle(nextTitle);
        // The item is visible only when there is a Next title and nextEnabled is true.
        nextMenuItem.setVisible(nextTitle == null ? false : nextEnabled);

        // The rotation animation is loaded on the first rebuild while refreshing and reused
        // afterwards.
        if (isRefreshing() && refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
            refreshAnimation.setRepeatCount(Animation.INFINITE);
        }
        // Called on every rebuild with the current flag, so it is also reached when refreshing is
        // false and the animation is still null.
        MenuProgressUtils.setProgressAnimation(menu, refreshAnimation, isRefreshing());

        getActionBarHelper().onMenuCreated();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Next is handled and consumed here; every other item goes to the base activity.
        if (itemId == R.id.next) {
            onNextSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // Rebuilds the menu so the progress indicator follows the new flag.
        this.refreshing = refreshing;
        invalidateOptionsMenu();
    }

    protected void onPreCreate(Bundle savedInstanceState) {}

    protected abstract String provideTitle();

    protected abstract String getNextTitle();

    protected abstract void onNextSelected();

    protected abstract int getLayoutId();
}
