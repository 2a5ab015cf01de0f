/*
 * Settings row with two buttons and two images whose layout and view ids come from the subclass.
 * Binding a UserInfo loads its cover picture into the left image and its profile photo into the
 * right one, through the shared cached image loader. Each button leads to the action for its own
 * side, and the row has no title.
 */
package com.path.base.fragments.settings.bubble;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.network.HttpCachedImageLoader;

public abstract class DualButtonItem extends SettingItem<UserInfo> {
    private Button leftButton;
    private Button rightButton;
    private ImageView leftImage;
    private ImageView rightImage;

    @Override
    protected void onValueChanged(UserInfo result) {
        onBound(result);
    }

    @Override
    protected void setValue(UserInfo result) {
        bind(result);
    }

    public abstract void onLeftAction();

    public abstract void onRightAction();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // If an id is missing from the subclass layout, findViewById returns null and that field
        // stays null.
        View v = inflater.inflate(getLayoutRes(), container, false);
        leftButton = (Button) v.findViewById(getLeftButtonId());
        rightButton = (Button) v.findViewById(getRightButtonId());
        leftImage = (ImageView) v.findViewById(getLeftImageRes());
        rightImage = (ImageView) v.findViewById(getRightImageId());
        return v;
    }

    public void refreshImages() {
        leftImage.invalidate();
        rightImage.invalidate();
    }

    /**
     * Attached to the left button; it runs onLeftAction.
     */
    private void onRightClick(View view) {
        onLeftAction();
    }

    @Override
    public void setupListeners() {
        leftButton.setOnClickListener(this::onRightClick);
        rightButton.setOnClickListener(this::onLeftClick);
    }

    /**
     * Attached to the right button; it runs onRightAction.
     */
    private void onLeftClick(View view) {
        onRightAction();
    }

    protected void bind(UserInfo user) {
        // The cover shows a dark gray placeholder and then gets a darkening filter in translucent
        // black. user must not be null.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                leftImage,
                user.getCoverUrl(),
                R.color.dark_gray
        );
        leftImage.setColorFilter(
                App.getAppContext().getResources().getColor(R.color.path_black_20),
                PorterDuff.Mode.DARKEN
        );
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                rightImage,
                user.getPhotoUrl(),
                R.drawable.people_friend_default
        );
    }

    /**
     * By default, the value passed to onValueChanged is ignored.
     */
    protected void onBound(UserInfo user) {
    }

    protected abstract int getRightImageId();

    protected abstract int getLeftButtonId();

    protected abstract int getRightButtonId();

    protected abstract int getLeftImageRes();

    protected abstract int getLayoutRes();

    @Override
    public int getTitleResId() {
        // Zero means the row has no title resource.
        return 0;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
