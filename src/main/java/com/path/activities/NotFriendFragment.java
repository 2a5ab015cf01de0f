/*
 * Cover page for a user who is not yet a friend, showing the cover image, the photo, the
 * common-friend count and either an add-friend control or a status text. The user id comes from
 * the URI provider, then from saved state, and finally from the activity intent.
 * NotFriendCoverLoader supplies the Cover through onCoverLoaded. refresh runs bindCover and then
 * bindUser. Both read the shared fields cover, user and isOutgoing, and each binds only the parts
 * that are present, so either can run with partial data. The loading and refresh view exists only
 * when a load was started, and every use of it checks for null.
 */
package com.path.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.dialog.ToastHelper;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.controllers.FriendController;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.User;

public class NotFriendFragment extends ActionBarFragment {
    @BindView(R.id.cover_image) ImageView coverImage;
    @BindView(R.id.cover_user_photo) ImageView userPhoto;
    @BindView(R.id.cover_common_friends) TextView commonFriends;
    @BindView(R.id.cover_adding_info) TextView addingInfo;
    @BindView(R.id.cover_add_friend) TextView addFriend;
    @BindView(R.id.cover_status_text) TextView statusText;

    @BindView(R.id.cover_user_spinner) View progressBar;
    @BindView(R.id.loading_refresh_view) View loadingRefreshView;
    private LoadingRefreshViewUtil loadingRefreshUtil;
    private User user;
    private String fullName;
    private String firstName;
    private String userId;
    /**
     * Holds three states: TRUE means a request has been sent, FALSE means none has been sent, and
     * null means the state is unknown. It is boxed to keep the null, and it is saved with
     * putSerializable.
     */
    private Boolean isOutgoing;
    /**
     * Set only from a loader result and never saved in the instance state, so a recreated fragment
     * starts without a cover.
     */
    private Cover cover;

    @Override
    protected void onUriProviderChanged(InternalUriProvider internalUriProvider) {
        // Fields are updated only when the provider converts to a users provider; user-derived
        // fields are updated only when it also carries a User.
        final UsersInternalUriProvider uriProvider = InternalUri.safeConvert(internalUriProvider, UsersInternalUriProvider.class);
        if (uriProvider != null) {
            userId = uriProvider.getUserId();
            user = uriProvider.getUser();
            if (user != null) {
                fullName = user.fullName();
                firstName = user.getFirstName();
                isOutgoing = user.isOutgoingRequest;
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle saveState) {
        super.onCreateContent(saveState);
        // Restores the values under the same keys that onSaveInstanceState writes. The user and
        // the cover are not restored, so bindUser does nothing until the loader delivers a cover.
        if (saveState != null) {
            userId = saveState.getString("userId");
            fullName = saveState.getString("name");
            firstName = saveState.getString("firstName");
            isOutgoing = (Boolean) saveState.getSerializable("isOutgoing");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the "userId" intent extra when neither the provider nor the saved state
        // supplied an id.
        if (userId == null) {
            userId = getActivity().getIntent().getStringExtra("userId");
        }
        sizeCoverImage(coverImage);
        refresh();
        // A load is started only when the cover or the request state is missing. The loading view
        // utility is created only here, which is why the retry and load-result paths check it for
        // null.
        if (cover == null || isOutgoing == null) {
            loadingRefreshUtil = new LoadingRefreshViewUtil(loadingRefreshView, this::onRetryClicked);
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
            new NotFriendCoverLoader(this, userId).execute();
        }
        getActionBar2().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void onRetryClicked(View v) {
        if (loadingRefreshUtil != null) {
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);
        }
        new NotFriendCoverLoader(this, userId).execute();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("userId", userId);
        outState.putString("name", fullName);
        outState.putString("firstName", firstName);
        outState.putSerializable("isOutgoing", isOutgoing);
        super.onSaveInstanceState(outState);
    }

    public void onCoverLoaded(Cover cover) {
        // A null result keeps any cover loaded earlier. The toast appears only when no cover has
        // ever arrived, and the view then shows LOADED if an earlier cover exists or ERROR if none
        // does.
        if (cover != null) {
            this.cover = cover;
            user = this.cover.getUser();
            fullName = this.cover.getUser().fullName();
            firstName = this.cover.getUser().getFirstName();
            isOutgoing = this.cover.getUser().isOutgoingRequest;
            refresh();
        } else if (this.cover == null) {
            ToastHelper.showResource(R.string.error_connection);
        }
        if (loadingRefreshUtil != null) {
            loadingRefreshUtil.applyViewMode(this.cover != null ? LoadingRefreshViewUtil.ViewMode.LOADED :
                    LoadingRefreshViewUtil.ViewMode.ERROR);
        }
    }
    private void refresh() {
        bindCover();
        bindUser();
    }

    private void bindCover() {
        if (cover != null) {
            // The image is loaded and darkened only when the cover is in the live state; in any
            // other state the cover image is left as it is.
            if (cover.state == ServerProcessingState.live) {
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(coverImage, cover.mediumUrl, R.color.dark_gray);
                coverImage.setColorFilter(App.getAppContext().getResources().getColor(R.color.path_black_20), PorterDuff.Mode.DARKEN);
            }

            // Shown only for a positive count. For example, a count of 3 selects the plural form
            // for 3 and inserts 3 into it. A zero count leaves the previous text.
            if (cover.getCommonFriends() > 0) {
                commonFriends.setText(getResources().getQuantityString(R.plurals.cover_common_friends, cover.getCommonFriends(), cover.getCommonFriends()));
            }
        }
    }

    private void bindUser() {
        // The local final copy is what the click lambda captures, so the listener keeps this User
        // even if the field changes later.
        final User user = this.user;
        if (user != null) {
            updateTitle();

            HttpCachedImageLoader.getInstance().setDrawableOnImageView(userPhoto, BaseViewUtils.supportsHighRes(getActivity()) ? user.mediumUrl : user.smallUrl, R.drawable.people_friend_default);
            ProfileClickUtil.bindClick(userPhoto, user);

            if (Boolean.TRUE.equals(isOutgoing)) {
                // Friend request already sent
                statusText.setText(getString(R.string.pending_friend));
                statusText.setVisibility(View.VISIBLE);
                addFriend.setVisibility(View.GONE);
            } else if (Boolean.FALSE.equals(isOutgoing)) {
                // No request sent yet
                commonFriends.setVisibility(View.VISIBLE);
                addFriend.setVisibility(View.VISIBLE);
                addFriend.setOnClickListener(v -> onAddFriendClicked(user, v));
                statusText.setVisibility(View.GONE);
            } else {
                // Request state unknown
                addFriend.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }

            // The adding-info text appears only when both the cover and the request state are
            // known. A gender value other than the three listed leaves the previous text but still
            // makes the view visible.
            if (cover != null && isOutgoing != null) {
                switch(user.getGender()) {
                case female:
                    addingInfo.setText(getResources().getString(R.string.cover_adding_info_female, user.getFirstName()));
                    break;

                case male:
                    addingInfo.setText(getResources().getString(R.string.cover_adding_info_male, user.getFirstName()));
                    break;

                case unspecified:
                    addingInfo.setText(getResources().getString(R.string.cover_adding_info_unspecified, user.getFirstName()));
                    break;
                }
                addingInfo.setVisibility(View.VISIBLE);
            } else {
                addingInfo.setVisibility(View.GONE);
            }
            // Rebuilds the menu after the user data is bound.
            invalidateMenu();
        }
    }

    private void onAddFriendClicked(User user, View v) {
        // Uses an empty name rather than null, because string formatting would otherwise insert
        // the word "null".
        String firstName = this.firstName != null ? this.firstName : "";
        statusText.setText(getString(R.string.adding_friend, firstName));
        statusText.setVisibility(View.VISIBLE);
        addFriend.setVisibility(View.GONE);
        commonFriends.setVisibility(View.GONE);

        // If the view still exists after the request is sent, the status text switches from
        // "adding" to "pending".
        FriendController.getInstance().sendFriendRequest(user);

        if (getView() != null) {
            statusText.setText(getString(R.string.pending_friend));
        }
    }

    /**
     * Makes the cover's parent container a square of the display width; for example, a display
     * 1080 px wide gives a 1080 by 1080 container.
     */
    private void sizeCoverImage(ImageView coverImage) {
        View viewContainer = (View) coverImage.getParent();
        ViewGroup.LayoutParams layout = viewContainer.getLayoutParams();
        App app = App.getInstance();
        layout.width = BaseViewUtils.getDisplayWidth(app);
        layout.height = BaseViewUtils.getDisplayWidth(app);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.not_friend_cover_row;
    }

    @Override
    protected String getTitle3() {
        // Before any user data arrives, the title falls back to the "name" intent extra.
        if (fullName != null) {
            return fullName;
        }
        return getActivity().getIntent().getStringExtra("name");
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() { }

    @Override
    public void updateTitle() {
        super.updateTitle();
        // The verified badge is applied only when a loaded cover has a user and the action bar
        // exists.
        if (cover != null && cover.getUser() != null && actionBar != null) {
            ViewBinder.setVerifiedBadge(actionBar.getTitleView(), cover.getUser(), true, R.drawable.premium_badge,
                    actionBar.getTitleView().getResources().getDimensionPixelSize(R.dimen.premium_badge_padding_from_text));
        }
    }
}
