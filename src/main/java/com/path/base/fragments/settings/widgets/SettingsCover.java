/*
 * Settings row showing a cover image and a profile picture with two buttons. Subclasses supply the
 * layout and the ids of the buttons and image views; createView looks them up and bindListeners
 * routes the buttons to onLeftClick and onRightClick. Values arrive as CoverSettings through
 * onValueChanged, and bindCover loads both images through the loader obtained from App. User
 * changes go to the empty onCoverUserChanged hook.
 */
package com.path.base.fragments.settings.widgets;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.path.base.App;
import com.path.base.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.User;

public abstract class SettingsCover extends SettingsSectionItemObserver {

    /**
     * Obtained from App once, when the row object is constructed.
     */
    private final HttpCachedImageLoader imageLoader = App.get(HttpCachedImageLoader.class);
    private Button leftButton;
    private Button rightButton;
    private ImageView coverView;
    private ImageView pictureView;

    @Override
    protected void onValueChanged(Object value) {
        bindCover((SettingsCover.CoverSettings)value);
    }

    @Override
    protected void onUserChanged(Object value) {
        onCoverUserChanged((CoverSettings)value);
    }

    @Override
    public int getTitleResId() {
        // Zero means this row supplies no title resource.
        return 0;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Each id from the subclass must name a view of the cast type inside this layout, or the
        // casts or later calls fail.
        View view = inflater.inflate(getLayoutResId(), parent, false);
        leftButton = (Button)view.findViewById(getLeftButtonResId());
        rightButton = (Button)view.findViewById(getRightButtonResId());
        coverView = (ImageView)view.findViewById(getCoverViewResId());
        pictureView = (ImageView)view.findViewById(getPictureViewResId());
        return view;
    }

    /**
     * Only redraws the two image views; no image is loaded again.
     */
    public void invalidate() {
        coverView.invalidate();
        pictureView.invalidate();
    }

    @Override
    public void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });
    }

    @Override
    public boolean needsDivider() {
        return true;
    }


    protected abstract int getRightButtonResId();

    protected abstract int getCoverViewResId();

    protected abstract int getPictureViewResId();

    protected abstract int getLayoutResId();

    protected abstract int getLeftButtonResId();

    protected void bindCover(CoverSettings coverSettings) {
        // coverSettings must not be null; each URL is loaded with its own placeholder resource.
        imageLoader.setDrawableOnImageView(coverView, coverSettings.getCoverUrl(), R.color.dark_gray);
        // DARKEN keeps the darker of the image and the filter color per channel, dimming the
        // cover; the filter is applied again on every bind.
        coverView.setColorFilter(App.getContext().getResources().getColor(R.color.path_black_20), PorterDuff.Mode.DARKEN);
        imageLoader.setDrawableOnImageView(pictureView, coverSettings.getPictureUrl(), R.drawable.people_friend_default);
    }

    protected void onCoverUserChanged(CoverSettings value) {}

    public abstract void onLeftClick();

    public abstract void onRightClick();

    /**
     * Plain holder for the URLs read by bindCover; all fields start null.
     */
    public static class CoverSettings {

        private String coverUrl;
        private String pictureUrl;

        private User.Gender gender;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setGender(User.Gender gender) {
            this.gender = gender;
        }

    }
}
