/*
 * Builds a premium-subscription row that has no value of its own: the type is Void, setValue and
 * onValueChanged do nothing, and getValue returns null. createView binds the views, runs the two
 * hooks and then starts PremiumLoadTask, which later fills the text and sets the visibility of the
 * manage button. The fields are package-visible so that task can write into them directly.
 */
package com.path.base.fragments.settings.bubble;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.store.PremiumPopupTask;

public class PremiumItem extends SettingItem<Void> {

    /**
     * Used to start the popup task and passed on to PremiumLoadTask.
     */
    Activity activity;

    private View rootView;

    TextView subscriptionView;
    TextView memberSinceView;

    View manageButton;

    public PremiumItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onValueChanged(Void value) {
        // Intentionally empty
    }

    @Override
    public final void setValue(Void value) {
        // Intentionally empty
    }

    protected final Void getValue() {
        return null;
    }

    protected void onSubscriptionReady(TextView subscriptionView) {

    }

    protected void onMemberSinceReady(TextView subscriptionView) {

    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.settings_bubble_item_manage_premium, parent, false);
        subscriptionView = (TextView) rootView.findViewById(R.id.settings_key);
        memberSinceView = (TextView) rootView.findViewById(R.id.settings_key_hint);
        manageButton = rootView.findViewById(R.id.manage_button);

        onSubscriptionReady(subscriptionView);
        onMemberSinceReady(subscriptionView);
        // Started after the views are bound, because the task's success callback writes into
        // subscriptionView, memberSinceView and manageButton.
        new PremiumLoadTask(this).restoreRefreshView();

        return rootView;
    }

    private void onManageClicked(View v) {
        new PremiumPopupTask(activity).restoreRefreshView();
    }

    @Override
    public void setupListeners() {
        manageButton.setOnClickListener(v -> onManageClicked(v));
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int getTitleResId() {
        // Title id 0: the row's text comes from the loaded account, not from a title resource.
        return 0;
    }
}
