/*
 * Turns taps on moment views into navigation or an actions menu. Views are bound to one of two
 * shared click listeners and tagged with their moment, and at click time the moment is recovered
 * by walking up the view tree. A primary tap either navigates at once for some moment kinds or
 * builds a typed menu through MomentActionTask. Secondary and more taps build a generic menu
 * through MomentFallbackMenuTask, and both tasks fill the dialog held in menu. Reporting fetches
 * the reasons off the main thread, lists them, and sends the chosen one.
 */
package com.path.views.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewParent;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.bus.NavigationBus;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.CityUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.UserModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.AccuseResponse;
import com.path.views.moment.MomentItemHolder;

import io.reactivex.disposables.Disposable;
import java8.util.Optional;

public class MomentClickHandler {
    final Activity activity;
    final User currentUser;
    /**
     * The dialog being filled or shown. The menu tasks read it through this field, so it is
     * reassigned before each task is created.
     */
    MomentActionsDialog menu;

    /**
     * Set by the most recent bind call, not per view, and read when a secondary click builds a
     * menu.
     */
    private boolean moreMenuMode;
    private ProgressDialog progressDialog;
    private final boolean isOwnerView;
    
    /**
     * Built once per handler, so every bound view shares the same listener, and the clicked moment
     * comes from the view itself.
     */
    private final View.OnClickListener primaryClickListener = view -> onPrimaryClick(view);
    private final View.OnClickListener secondaryClickListener = view -> onSecondaryClick(view);

    public MomentClickHandler(Activity activity, boolean isOwnerView) {
        this.activity = activity;
        this.isOwnerView = isOwnerView;
        this.currentUser = UserModel.getInstance().peekMe();
    }

    private void onPrimaryClick(View view) {
        handleMomentTap(findMomentInView(view));
    }

    private void onSecondaryClick(View view) {
        showMomentMenu(findMomentInView(view));
    }

    /**
     * Walks from the clicked view up through its View parents. At each level a MomentItemHolder in
     * the default tag is checked before a Moment in the moment tag, and the nearest level with
     * either one wins. Returns null when nothing is found or when any error is thrown.
     */
    private Moment findMomentInView(View view) {
        try {
            while (view != null) {
                final Object holder = ViewTags.getTag(view);
                final Object moment = ViewTags.getTag(view, R.id.moment_click_util_tag);
                if (holder instanceof MomentItemHolder) {
                    return ((MomentItemHolder) holder).getMoment();
                }
                if (moment instanceof Moment) {
                    return (Moment) moment;
                }
                final ViewParent parent = view.getParent();
                view = (parent instanceof View) ? (View) parent : null;
            }
        } catch (Throwable e) {
            Logger.error(e, "Unable to retrieve moment from view hierarchy");
        }
        return null;
    }

    private void handleMomentTap(Moment moment) {
        if (moment == null) {
            Logger.debug("No moment. Click will not be handled.");
            return;
        } else if (moment.type == Moment.MomentType.api) {
            // api moments get a fresh app-and-comments dialog whose default action runs at once;
            // that dialog is not stored in menu.
            new MomentActionsDialog(activity, moment, isOwnerView)
                    .addAppItem()
                    .addCommentItems()
                    .performDefaultAction();
            return;
        }

        // With certain ambients, tapping will navigate the user but no menu is required
        if (moment.type == Moment.MomentType.ambient) {
            // These subtypes navigate and return without building a menu; other ambient subtypes
            // fall through to the menu below.
            switch (moment.ambient.subtype) {
                case cover:
                case profile_photo:
                    NavigationBus.postInternalUriEvent(UserUri.createFor(moment.getUser().getId()));
                    return;
                case distance:
                    NavigationBus.postInternalUriEvent(new CityUri(moment.ambient.location));
                    return;
                case custom:
                case joined_promote_my_path:
                case joined_find_my_friends:
                    InternalUriProvider uri = InternalUri.parse(moment.ambient.url);
                    // When the url cannot be parsed, parse yields null and the tap does nothing.
                    if (uri != null) NavigationBus.postInternalUriEvent(uri);
                    return;
                case joined:
                    NavigationBus.postInternalUriEvent(UserUri.createFor(moment.getUser().getId()));
                    return;
            }
        }

        // A new menu is built unless a dialog for the same moment id is already showing, so
        // repeated taps on one moment while its menu is open do nothing, and a tap on a different
        // moment replaces the menu.
        if(menu == null || menu.getDialog() == null || menu.moment == null ||
                !menu.getDialog().isShowing() || !moment.id.equals(menu.moment.id)) {
            menu = new MomentActionsDialog(activity, moment, isOwnerView);
            new MomentActionTask(this, activity, moment).restoreRefreshView();
        }
    }

    /**
     * Fetches the report reasons. Wrapping a null response in an empty Optional keeps fromCallable
     * from returning null, which RxJava 2 reports as an error.
     */
    private static Optional<AccuseResponse> currentUserOptional() {
        AccuseResponse accuseResponse = PathApiClient.getInstance().getAccuseReasons();
        return Optional.ofNullable(accuseResponse);
    }

    void reportMoment(Moment moment, Context context) {
        // The fetch runs on the io scheduler and its result arrives on the main thread. Progress
        // shows on subscribe, and doFinally dismisses it after success or error. An empty Optional
        // shows no dialog, and an error shows the generic toast.
        io.reactivex.Observable.fromCallable(MomentClickHandler::currentUserOptional)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((Disposable it) -> showProgressOnSubscribe(context, it))
                .doFinally(this::dismissProgress)
                .subscribe((reportReasons) -> showReasonsIfPresent(context, moment, reportReasons), (e) -> showReportError(e));
    }

    private void showProgressOnSubscribe(Context context, Disposable unused) {
        showProgress(context);
    }

    private static void showReasonsIfPresent(Context context, Moment moment, Optional<AccuseResponse> reportReasons) {
        reportReasons.ifPresent(it -> showReasonDialog(context, moment, it));
    }

    private static void showReasonDialog(Context context, Moment moment, AccuseResponse accuseResponse) {
        // Items keep the server's order, so the clicked index maps back to the same Reason in
        // submitReason.
        String[] items = new String[accuseResponse.moment.size()];
        for (int x = 0; x < items.length; x++) {
            items[x] = accuseResponse.moment.get(x).message;
        }

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(items, (dialog, which) -> submitReason(accuseResponse, moment, dialog, which))
                .show();
    }

    private static void submitReason(AccuseResponse accuseResponse, Moment moment, DialogInterface dialog, int which) {
        AccuseResponse.Reason reason = accuseResponse.moment.get(which);

        io.reactivex.Observable
                .fromCallable(() -> sendReport(moment, reason))
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((accuseUserResponse) -> showReportSuccess(accuseUserResponse), ErrorRetry.logError);
    }

    private static Optional sendReport(Moment moment, AccuseResponse.Reason reason) {
        // A null response becomes an empty Optional for the same RxJava reason as the reasons
        // fetch.
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser(
                "moment",
                UserSession.getInstance().getUserId(), // reporter id
                moment.getUser().id, // reportee id
                moment.id,
                moment.id,
                reason.code
        ));
    }

    private static void showReportSuccess(Optional unused) {
        ToastHelper.showResource(R.string.report_content_done_message);
    }

    private static void showReportError(Throwable throwable) {
        ToastHelper.showResource(R.string.generic_whoops);
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void showProgress(Context context) {
        // Dismisses any earlier dialog first, so the field never loses track of a visible one.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    public void showMomentMenu(Moment moment) {
        if(moment == null) {
            Logger.debug("No moment. Click will not be handled.");
            return;
        }

        if (menu == null || menu.getDialog() == null || menu.moment == null ||
                !menu.getDialog().isShowing() || !moment.id.equals(menu.moment.id)) {
            // Same reuse rule as handleMomentTap, but the dialog also takes moreMenuMode and is
            // filled by the fallback task.
            menu = new MomentActionsDialog(activity, moment, isOwnerView, moreMenuMode);
            new MomentFallbackMenuTask(this, activity, moment).restoreRefreshView();
        }
    }

    public void bindPrimaryClick(View view, Moment moment) {
        // A null moment leaves any earlier tag in place, and lookup then relies on that tag or on
        // a MomentItemHolder higher up.
        if (moment != null) ViewTags.setTag(view, R.id.moment_click_util_tag, moment);
        moreMenuMode = false;

        view.setClickable(true);
        view.setOnClickListener(primaryClickListener);
    }

    public void bindSecondaryClick(View view, Moment moment) {
        if (moment != null) ViewTags.setTag(view, R.id.moment_click_util_tag, moment);
        moreMenuMode = false;

        view.setClickable(true);
        view.setOnClickListener(secondaryClickListener);
    }

    /**
     * Uses the secondary listener like bindSecondaryClick; only the moreMenuMode flag differs.
     */
    public void bindMoreClick(View view, Moment moment) {
        if (moment != null) ViewTags.setTag(view, R.id.moment_click_util_tag, moment);
        moreMenuMode = true;

        view.setClickable(true);
        view.setOnClickListener(secondaryClickListener);
    }

}
