/*
 * Settings row that lets the user claim, reactivate or deactivate an open ID. setValue configures
 * the input and one button from the fragment's accountState. The button either checks a typed ID
 * with the server, confirms it in a dialog and then claims it, or asks before handing off to
 * OpenIdDeactivateListener. Each server call runs off the main thread, shows a shared progress
 * dialog and stays in the fragment's pendingSubscription until it finishes; while it is there, a
 * second check or a deactivation is blocked.
 */
package com.path.activities.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.base.views.widget.BasicButton;
import com.path.common.util.CommonsViewUtils;
import com.path.events.user.OpenAccountEvent;
import com.path.model.CoverModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java8.util.Optional;

import org.apache.commons.lang3.StringUtils;

class OpenIdSettingsItem extends SettingItem {
    final OpenAccountSettingsFragment fragment;
    /**
     * Kept as fields so setValue can switch the button between two fixed listener instances.
     */
    final View.OnClickListener redeemClickListener = this::onRedeemClick;
    final View.OnClickListener deactivateClickListener = this::onDeactivateClick;

    EditText openIdInput;
    BasicButton redeemButton;
    ProgressDialog progressDialog;

    OpenIdSettingsItem(OpenAccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    private void onRedeemClick(View v) {
        String openId;
        User currentUser = UserModel.getInstance().loadMe();

        // When the user already has an open ID, as in the reactivate state, it is claimed
        // directly, skipping the length check, the availability check and the confirmation.
        if (StringUtils.isNotEmpty(currentUser.openId)) {
            claimOpenId(currentUser.openId);
            return;
        }

        // Invalid length and an unfinished request both show the same condition message.
        if (!isValidInput() || fragment.pendingSubscription != null) {
            ToastHelper.showResource(R.string.open_id_condition);
            return;
        }

        // Trimmed and lowercased with Locale.ROOT so the result does not depend on the device
        // language; "  MyName " becomes "myname".
        openId = openIdInput.getText().toString().trim().toLowerCase(java.util.Locale.ROOT);
        // Writing the normalized text back shows the user exactly what will be checked and
        // claimed.
        openIdInput.setText(openId);

        // Availability check: success opens the confirmation dialog and failure goes to
        // onCheckError; doFinally clears the progress dialog and pendingSubscription either way.
        fragment.pendingSubscription = Observable.fromCallable(() -> checkOpenIdAvailable(openId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onCheckSubscribed)
                .doFinally(this::onCheckFinished)
                .subscribe(result -> showConfirmDialog(v, openId, result), this::onCheckError);
    }

    private static Optional checkOpenIdAvailable(String openId) {
        return Optional.ofNullable(PathApiClient.getInstance().confirmOpenId(openId));
    }

    private void onCheckSubscribed(io.reactivex.disposables.Disposable disposable) {
        showProgress();
    }

    private void onCheckFinished() {
        hideProgress();
        fragment.pendingSubscription = null;
    }

    /**
     * The check's result is not inspected; reaching here only means the server call did not throw.
     */
    private void showConfirmDialog(View v, String openId, Optional result) {

        new AlertDialog.Builder(v.getContext())
                .setMessage(fragment.getString(R.string.confirm_with_open_id_typed, openId))
                .setPositiveButton(R.string.generic_yes, (dialog, which) -> onConfirmClick(openId, dialog, which))
                .setNegativeButton(R.string.generic_cancel, null)
                .show();
    }

    private void onConfirmClick(String openId, DialogInterface dialog, int which) {
        claimOpenId(openId);
    }

    /**
     * Maps server error types to messages. A 400 with UNIQUENESS_ERROR shows the taken message,
     * and INVALID_CHARACTER or INVALID_LENGTH shows the format message. A 400 with any other
     * non-empty type returns without a toast, and every other failure falls through to the format
     * message.
     */
    private void onCheckError(Throwable throwable) {
        hideProgress();

        if (throwable instanceof HttpResponseExceptionWithBody) {
            ErrorFromServer error = ((HttpResponseExceptionWithBody) throwable).getParsedError(ErrorFromServer.class);

            // instanceof also rules out a null parse result.
            if (error instanceof ErrorFromServer
                    && error.errorCode == 400
                    && StringUtils.isNotEmpty(error.errorType)) {

                switch (error.errorType) {
                    case "UNIQUENESS_ERROR":
                        ToastHelper.showResource(R.string.open_id_error_exist);
                        break;
                    case "INVALID_CHARACTER":
                        ToastHelper.showResource(R.string.open_id_error_format);
                        break;
                    case "INVALID_LENGTH":
                        ToastHelper.showResource(R.string.open_id_error_format);
                        break;
                }

                return;
            }
        }

        ToastHelper.showResource(R.string.open_id_error_format);
    }

    private static Optional claimOpenIdOnServer(String openId) {
        return Optional.ofNullable(PathApiClient.getInstance().activateOpenAccount(openId));
    }

    /**
     * Not guarded by pendingSubscription itself; callers reach it from a redeem click with a
     * stored ID or from the confirmation dialog.
     */
    void claimOpenId(String openId) {
        fragment.pendingSubscription = Observable.fromCallable(() -> claimOpenIdOnServer(openId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onClaimSubscribed)
                .doFinally(this::onClaimFinished)
                .subscribe(this::onClaimResult, OpenIdSettingsItem::showClaimError);
    }

    private void onClaimSubscribed(io.reactivex.disposables.Disposable disposable) {
        showProgress();
    }

    private void onClaimFinished() {
        hideProgress();
        fragment.pendingSubscription = null;
    }

    /**
     * A null server response gives an empty Optional, and nothing happens beyond hiding the
     * progress dialog.
     */
    private void onClaimResult(Optional result) {
        result.ifPresent(obj -> applyClaimedUser((User) obj));
    }

    /**
     * Stores the returned user, refreshes the current user and re-reads it, so the saved cover
     * points at the updated user before events are posted.
     */
    private void applyClaimedUser(User user) {
        UserModel.getInstance().save(user, true);
        UserModel.getInstance().refreshMe();

        User currentUser = UserModel.getInstance().loadMe();
        Cover savedCover = CoverModel.getInstance().getCover(currentUser.getId());

        if (savedCover != null) {
            savedCover.setUser(currentUser);
            CoverModel.getInstance().save(savedCover);
        }

        ToastHelper.showResource(R.string.open_id_successfully_activated);
        EventBus.getDefault().post(new OpenAccountEvent(true));
        EventBus.getDefault().post(new UpdatedUserEvent(currentUser, UserEvent.Type.OpenStatusChanged, true));
        // Claiming also turns off the friends-only limit on cover stories in the app settings held
        // by the fragment.
        fragment.getSettings().getAppSettings().sharing.onlyFriendsCanSeeMyCoverstories = false;
        fragment.goBack();
    }

    /**
     * A 400 shows the already-taken message and a 403 the already-activated message; any other
     * code, an unparsed body or a non-HTTP failure shows the format message.
     */
    private static void showClaimError(Throwable throwable) {
        boolean defaultMessage = true;

        if (throwable instanceof HttpResponseExceptionWithBody) {
            ErrorFromServer error = ((HttpResponseExceptionWithBody) throwable).getParsedError(ErrorFromServer.class);

            if (error instanceof ErrorFromServer) {
                if (error.errorCode == 400) {
                    ToastHelper.showResource(R.string.open_id_already_taken);
                    defaultMessage = false;
                } else if (error.errorCode == 403) {
                    ToastHelper.showResource(R.string.open_id_already_activated);
                    defaultMessage = false;
                }
            }
        }

        if (defaultMessage) {
            ToastHelper.showResource(R.string.open_id_error_format);
        }
    }

    private void onDeactivateClick(View v) {
        // Clicks while a request is pending are ignored without any message.
        if (fragment.pendingSubscription == null) {
            new AlertDialog.Builder(v.getContext())
                    .setMessage(R.string.open_id_inactivate_confirm)
                    .setPositiveButton(R.string.generic_yes, new OpenIdDeactivateListener(this))
                    .setNegativeButton(R.string.generic_cancel, null)
                    .show();
        }
    }

    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showProgress() {
        // Dismissing first keeps an earlier dialog from being left behind; the new one cannot be
        // cancelled, so it stays until hideProgress runs.
        hideProgress();
        progressDialog = new ProgressDialog(fragment.getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void setupListeners() {
        // openIdInput is set in createView, so this needs createView to have run first.
        openIdInput.addTextChangedListener(new OpenIdTextWatcher(this));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View parentView = inflater.inflate(R.layout.settings_open_account, container, false);

        openIdInput = (EditText) parentView.findViewById(R.id.open_id_input);
        redeemButton = (BasicButton) parentView.findViewById(R.id.redeem_button);

        return parentView;
    }

    @Override
    public void setValue(Object value) {
        // Before createView has run there are no views to update.
        if (redeemButton == null) {
            return;
        }

        // The argument is ignored. State 1 offers deactivation, 3 shows the stored ID with a
        // reactivate button, and 2 enables typing for activation; any other value leaves the views
        // as they are.
        switch (fragment.accountState) {
            case 1:
                openIdInput.setEnabled(false);
                openIdInput.setText(UserModel.getInstance().loadMe().openId);
                redeemButton.setText(R.string.open_id_inactivate);
                // The pressed state is listed first because the first matching entry wins; the
                // empty state set matches anything and supplies the default red.
                redeemButton.setTextColor(new ColorStateList(
                        new int[][] {{android.R.attr.state_pressed}, new int[0]},
                        new int[] {ContextCompat.getColor(fragment.getContext(), R.color.path_red_50), ContextCompat.getColor(fragment.getContext(), R.color.path_red)}));
                redeemButton.setBackgroundDrawable(null);
                redeemButton.setOnClickListener(deactivateClickListener);
                redeemButton.setEnabled(true);

                // Height changes only when it differs, which avoids a layout pass on every call;
                // it is 32dp here and 45dp in the other states.
                if (redeemButton.getLayoutParams().height != CommonsViewUtils.dpToPx(32f)) {
                    redeemButton.getLayoutParams().height = CommonsViewUtils.dpToPx(32f);
                    redeemButton.requestLayout();
                }

                break;
            case 3:
                openIdInput.setEnabled(false);
                openIdInput.setText(UserModel.getInstance().loadMe().openId);
                redeemButton.setText(R.string.open_id_reactivate);
                redeemButton.updateBackground();
                redeemButton.setOnClickListener(redeemClickListener);
                // The stored ID sits in a disabled field, so the button's enabled state depends on
                // that text's length.
                redeemButton.setEnabled(isValidInput());

                if (redeemButton.getLayoutParams().height != CommonsViewUtils.dpToPx(45f)) {
                    redeemButton.getLayoutParams().height = CommonsViewUtils.dpToPx(45f);
                    redeemButton.requestLayout();
                }

                break;
            case 2:
                openIdInput.setEnabled(true);
                redeemButton.setText(R.string.open_id_activate);
                redeemButton.updateBackground();
                redeemButton.setOnClickListener(redeemClickListener);
                redeemButton.setEnabled(isValidInput());

                if (redeemButton.getLayoutParams().height != CommonsViewUtils.dpToPx(45f)) {
                    redeemButton.getLayoutParams().height = CommonsViewUtils.dpToPx(45f);
                    redeemButton.requestLayout();
                }

                break;
        }
    }

    /**
     * Counts characters after trimming: 3 to 30 inclusive pass, so " ab " (length 2) fails and
     * "abc" passes.
     */
    boolean isValidInput() {
        String str = openIdInput.getText().toString().trim();

        return str.length() >= 3 && str.length() <= 30;
    }

    @Override
    protected void onValueChanged(Object newValue) {
        // No-op.
    }

    @Override
    protected Object getValue() { return null; }

    @Override
    public int getTitleResId() { return 0; }

    @Override
    public boolean isClickable() { return false; }
}
