/*
 * Confirms deactivation of the user's open account from the dialog that OpenIdSettingsItem shows.
 * The server call runs on the io scheduler and delivers its result on the main thread. Subscribing
 * shows the item's progress dialog; the end of the chain hides it and clears the fragment's
 * pendingSubscription, which the item checks before starting new work. A returned user is saved,
 * the cover is re-linked, events are posted and the screen closes.
 */
package com.path.activities.settings;

import android.content.DialogInterface;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.events.user.OpenAccountEvent;
import com.path.model.UserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java8.util.Optional;

class OpenIdDeactivateListener implements DialogInterface.OnClickListener {
    final OpenIdSettingsItem settingsItem;

    OpenIdDeactivateListener(OpenIdSettingsItem settingsItem) {
        this.settingsItem = settingsItem;
    }

    private static Optional deactivateOpenIdOnServer() {
        return Optional.ofNullable(PathApiClient.getInstance().deactivateOpenAccount());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // doOnSubscribe runs here on the main thread, and doFinally runs later on the main thread
        // after this assignment, so the field ends up null once the call is done.
        settingsItem.fragment.pendingSubscription = Observable.fromCallable(() -> deactivateOpenIdOnServer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onDeactivateSubscribed)
                .doFinally(this::onDeactivateFinished)
                .subscribe(this::onDeactivateResult, OpenIdDeactivateListener::showDeactivateError);
    }

    private void onDeactivateSubscribed(io.reactivex.disposables.Disposable disposable) {
        settingsItem.showProgress();
    }

    private void onDeactivateFinished() {
        settingsItem.hideProgress();
        settingsItem.fragment.pendingSubscription = null;
    }

    private void onDeactivateResult(Optional result) {
        // An empty result, meaning the server returned null, ends silently with only the progress
        // dialog hidden.
        result.ifPresent(obj -> applyDeactivatedUser((User) obj));
    }

    private void applyDeactivatedUser(User user) {
        UserModel.getInstance().save(user, true);
        UserModel.getInstance().refreshMe();
        // The user is re-read after save and refreshMe, so the cover and the events get the
        // updated copy.
        User currentUser = UserModel.getInstance().loadMe();
        Cover savedCover = com.path.model.CoverModel.getInstance().getCover(currentUser.getId());

        if (savedCover != null) {
            savedCover.setUser(currentUser);
            com.path.model.CoverModel.getInstance().save(savedCover);
        }

        ToastHelper.showResource(R.string.open_id_successfully_inactivated);
        EventBus.getDefault().post(new OpenAccountEvent(false));
        EventBus.getDefault().post(new UpdatedUserEvent(currentUser, UserEvent.Type.OpenStatusChanged, true));
        settingsItem.fragment.goBack();
    }

    private static void showDeactivateError(Throwable throwable) {
        // Every failure shows the same message, whatever the throwable.
        ToastHelper.showResource(R.string.open_id_error_format);
    }
}
