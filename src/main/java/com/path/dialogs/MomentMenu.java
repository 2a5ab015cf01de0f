/*
 * Builds a long-press action menu for a moment and carries out the chosen action: saving the photo
 * or video to the gallery, sending a photo as a message, repathing, sharing the open URL,
 * suggesting the moment, or reporting it. Reporting runs on RxJava: the reasons are fetched on an
 * io thread behind a progress dialog, the user picks one, and the report is sent with retries. The
 * activity, menu and progress dialog sit in fields, so dismiss, hideProgress and repath act on
 * whatever the last show call set. release clears those fields and unregisters from the EventBus.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.ShareTextPopover;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.UserSession;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;
import com.path.base.util.ImageUtils;
import com.path.base.util.VideoSaver;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.events.moment.MomentMediaDownloadedEvent;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.model2.Moment.VisibilityType;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.server.path.request.MomentData.MediaSource;
import com.path.server.path.response2.AccuseResponse;
import com.path.server.path.response2.AccuseResponse.Reason;

import io.reactivex.Observable;

import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public class MomentMenu {
    /**
     * Set by showAtIndex and showWithActions, read by repath and onEventMainThread, and nulled by
     * release.
     */
    private Activity activity;
    private DialogBuilder menu;
    /**
     * At most one is kept; showProgress replaces it and hideProgress dismisses it and sets the
     * field back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Shows the menu for the moment's main photo, since index 0 selects it.
     */
    public void show2(Activity activity, Moment moment) {
        showAtIndex(activity, moment, 0);
    }

    /**
     * Which items appear depends on the moment type and on whether the signed-in user owns it.
     */
    public void showAtIndex(final Activity activity, final Moment moment, final int index) {
        this.activity = activity;
        // A null moment, or any type other than photo, video or place with a display photo, builds
        // no menu and shows nothing, but the activity field is still replaced.
        if (moment != null && (moment.type == MomentType.photo || moment.type == MomentType.video || (moment.type == MomentType.place && moment.getPhotoForDisplay() != null))) {
            this.menu = new DialogBuilder(activity).setNegativeButton(activity.getString(R.string.dialog_cancel));
            if (moment.type == MomentType.video) {
                this.menu.addLabelItem(activity.getString(R.string.dialog_save_video), new Runnable() {
                    public void run() {
                        MomentMenu.downloadVideo(moment, activity);
                    }
                });
                // Reporting a video is offered only when the signed-in user is not the owner.
                if (!UserSession.getInstance().getUserId().equals(moment.userId)) {
                    this.menu.addLabelItem(activity.getString(R.string.report_and_block), new Runnable() {
                        public void run() {
                            MomentMenu.this.reportAndBlock(moment, activity);
                        }
                    });
                }
            } else if (moment.type == MomentType.photo || moment.type == MomentType.place) {
                final String url;
                // An index of zero or less, a missing photos list, or a null entry falls back to
                // the main photo. A positive index is read from the photos list, so it must be a
                // valid position there; for example, index 2 takes photos.get(2).
                if (index <= 0 || moment.getPhotoForDisplay().photos == null || moment.getPhotoForDisplay().photos.get(index) == null) {
                    url = moment.getPhotoForDisplay().photo.getOriginalUrl();
                } else {
                    url = moment.getPhotoForDisplay().photos.get(index).getOriginalUrl();
                }
                // url is captured once, so save and send act on the same photo that was chosen
                // above.
                this.menu.addLabelItem(activity.getString(R.string.dialog_save_photo), new Runnable() {
                    public void run() {
                        MomentMenu.savePhoto(moment, activity, url);
                    }
                });
                // Send-as-message and report appear only on other users' photos and places.
                if (!UserSession.getInstance().getUserId().equals(moment.userId)) {
                    this.menu.addLabelItem(activity.getString(R.string.dialog_send_as_message), new Runnable() {
                        public void run() {
                            MomentMenu.sendPhotoAsMessage(moment, activity, url);
                        }
                    });
                    this.menu.addLabelItem(activity.getString(R.string.report_and_block), new Runnable() {
                        public void run() {
                            MomentMenu.this.reportMoment(moment, activity);
                        }
                    });
                }
            }
            // Repath needs someone else's moment that is either friends-visible or open;
            // moment.userId must be non-null for this equals call.
            if (!moment.userId.equals(UserSession.getInstance().getUserId()) && (VisibilityType.FRIENDS.equals(moment.getVisibilityType()) || moment.isOpenMoment())) {
                this.menu.addLabelItem(activity.getString(R.string.dialog_repath), new Runnable() {
                    public void run() {
                        MomentMenu.this.repath(moment);
                    }
                });
            }
            // Sharing requires an open moment with a non-empty openUrl, because that URL is what
            // is shared.
            if (moment.isOpenMoment() && StringUtils.isNotEmpty(moment.openUrl)) {
                this.menu.addLabelItem(activity.getString(R.string.text_share), new Runnable() {
                    public void run() {
                        MomentMenu.shareText(activity, moment);
                    }
                });
            }
            // Suggestion is offered only to employees, and only on open moments.
            if (moment.isOpenMoment() && UserSession.getInstance().isEmployee()) {
                this.menu.addLabelItem(activity.getString(R.string.report_to_suggest), new Runnable() {
                    public void run() {
                        MomentMenu.suggestMoment(moment);
                    }
                });
            }
            this.menu.show();
        }
    }

    private static void downloadVideo(Moment moment, Activity activity) {
        try {
            // The gallery title is the headline when it is not blank, otherwise the owner's full
            // name. Any failure while starting the save is logged instead of being thrown to the
            // menu click.
            String title = StringUtils.isNotBlank(moment.headline) ? moment.headline : moment.getUser().fullName();
            VideoSaver.saveVideoToGallery(activity, moment.getVideoForDisplay().video, title);
        } catch (Throwable t) {
            Logger.error(t, "error while starting video download", new Object[0]);
        }
    }

    /**
     * Runs the same report flow as reportMoment.
     */
    private void reportAndBlock(Moment moment, Activity activity) {
        reportMomentFlow(moment, activity);
    }

    private static void savePhoto(Moment moment, Activity activity, String url) {
        String title = StringUtils.isNotBlank(moment.headline) ? moment.headline : moment.getUser().fullName();
        ImageUtils.saveImageToGallery(activity, url, title, false);
    }

    /**
     * Differs from savePhoto in passing true as the final flag to saveImageToGallery, and it also
     * records an analytics event tagged with the moment type name.
     */
    private static void sendPhotoAsMessage(Moment moment, Activity activity, String url) {
        String title = StringUtils.isNotBlank(moment.headline) ? moment.headline : moment.getUser().fullName();
        ImageUtils.saveImageToGallery(activity, url, title, true);
        AnalyticsReporter.getInstance().track(Event.SendAsMessage, "type", moment.type.name());
    }

    private void reportMoment(Moment moment, Activity activity) {
        reportMomentFlow(moment, activity);
    }

    private void repath(Moment moment) {
        // Uses the stored activity field, so it works only after a show call and before release.
        ShareMomentActivity.startRepath(this.activity, moment, "longtap");
    }

    private static void shareText(Activity activity, Moment moment) {
        ShareTextPopover.show(activity, moment.openUrl);
    }

    private static void suggestMoment(final Moment moment) {
        // The API call runs on an io thread; retry(2) resubscribes up to twice, for at most three
        // attempts. The result is delivered on the main thread, and a final error goes to
        // ErrorRetry.logError.
        Observable.fromCallable(() -> MomentMenu.fetchSuggestion(moment)).retry(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional<Object>>) response -> MomentMenu.onSuggestionSent(response), ErrorRetry.logError);
    }

    private static Optional<Object> fetchSuggestion(Moment moment) {
        // Wrapped in Optional because RxJava's fromCallable does not accept a null return.
        return Optional.ofNullable(PathApiClient.getInstance().addToWhiteContentPool(moment.id));
    }

    private static void onSuggestionSent(Optional<Object> optional) {
        // The response is ignored; any successful call shows the same fixed toast.
        ToastHelper.showText("Thank you! Have a nice day!!");
    }

    /**
     * Hides the menu shown last; it does nothing before a menu has been built.
     */
    public void dismiss() {
        if (this.menu != null) {
            this.menu.getDialog().dismiss();
        }
    }

    /**
     * Builds a fixed two-item menu that runs caller-supplied actions, with no moment or ownership
     * checks.
     */
    public void showWithActions(Activity activity, Runnable savePhotoAction, Runnable sendAsMessageAction) {
        this.activity = activity;
        this.menu = new DialogBuilder(this.activity).setNegativeButton(this.activity.getString(R.string.dialog_cancel));
        this.menu.addLabelItem(this.activity.getString(R.string.dialog_save_photo), savePhotoAction);
        this.menu.addLabelItem(this.activity.getString(R.string.dialog_send_as_message), sendAsMessageAction);
        if (this.menu != null) {
            this.menu.show();
        }
    }

    /**
     * Wrapped in Optional so a null reply reaches onReportReasonsLoaded as empty instead of
     * erroring.
     */
    private static Optional<AccuseResponse> fetchReportReasons() {
        return Optional.ofNullable(PathApiClient.getInstance().getAccuseReasons());
    }

    /**
     * Unlike the report submission, the reason fetch is not retried. doOnSubscribe sits below
     * subscribeOn, so the progress dialog is made on the thread that calls this method. doFinally
     * hides it after success, error or disposal, and any error shows the generic toast.
     */
    void reportMomentFlow(final Moment moment, final Context context) {
        Observable.fromCallable(() -> MomentMenu.fetchReportReasons()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> MomentMenu.this.onFetchStarted(context, disposable))
                .doFinally((io.reactivex.functions.Action) this::hideProgress)
                .subscribe((io.reactivex.functions.Consumer<Optional<AccuseResponse>>) response -> MomentMenu.onReportReasonsLoaded(context, moment, response),
                        (io.reactivex.functions.Consumer<Throwable>) throwable -> MomentMenu.onReportFailed(throwable));
    }

    /**
     * The disposable is not kept, so the fetch cannot be cancelled from here.
     */
    private void onFetchStarted(Context context, io.reactivex.disposables.Disposable disposable) {
        showProgress(context);
    }

    private static void onReportReasonsLoaded(Context context, Moment moment, Optional<AccuseResponse> response) {
        // An empty response shows no dialog; the progress dialog has already been hidden by
        // doFinally.
        response.ifPresent(showReportReasonDialog(context, moment));
    }

    private static Consumer<AccuseResponse> showReportReasonDialog(final Context context, final Moment moment) {
        return new Consumer<AccuseResponse>() {
            public void accept(AccuseResponse response) {
                // The labels keep the server's order, so a tapped row index points back to the
                // same entry in response.moment.
                String[] reasons = new String[response.moment.size()];
                for (int i = 0; i < reasons.length; i++) {
                    reasons[i] = response.moment.get(i).message;
                }
                // The dialog is cancelable, and cancelling it sends no report.
                new AlertDialog.Builder(context).setCancelable(true).setItems(reasons, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MomentMenu.onReportReasonSelected(response, moment, dialog, which);
                    }
                }).show();
            }
        };
    }

    private static void onReportReasonSelected(final AccuseResponse response, final Moment moment, DialogInterface dialog, int which) {
        // which is the tapped row index; for example, the third row reports
        // response.moment.get(2).
        final Reason reason = response.moment.get(which);
        Observable.fromCallable(() -> MomentMenu.submitReport(moment, reason)).retry(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional<Object>>) result -> MomentMenu.onReportSubmitted(result), ErrorRetry.logError);
    }

    private static Optional<Object> submitReport(Moment moment, Reason reason) {
        // Sends the kind "moment", the reporter's id, the owner's id, the moment id twice and the
        // chosen reason code.
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser("moment", UserSession.getInstance().getUserId(), moment.getUser().id, moment.id, moment.id, reason.code));
    }

    private static void onReportSubmitted(Optional<Object> response) {
        ToastHelper.showResource(R.string.report_content_done_message);
    }

    private static void onReportFailed(Throwable throwable) {
        ToastHelper.showResource(R.string.generic_whoops);
    }

    /**
     * The null check lets both doFinally and showProgress call this repeatedly without harm.
     */
    void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    void showProgress(Context context) {
        // Any earlier progress dialog is closed first, so starting a second report flow never
        // leaves the old one on screen.
        hideProgress();
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.show();
    }

    /**
     * Unregisters before acting, so only one download event is handled until the object is
     * registered again. The activity is read into a local first.
     */
    public void onEventMainThread(MomentMediaDownloadedEvent event) {
        Activity activity = this.activity;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        repathMomentMedia(activity, event);
    }

    public static void repathMomentMedia(Activity activity, MomentMediaDownloadedEvent event) {
        // Does nothing without an activity or a downloaded uri, or when the moment is not photo,
        // video or place.
        if (activity != null && event.getUri() != null && (event.getMoment().type == MomentType.photo || event.getMoment().type == MomentType.video || event.getMoment().type == MomentType.place)) {
            MomentData data = new MomentData();
            data.isFromRepath = true;
            data.setMomentType(event.getMoment().type);
            // Photo and place moments carry the uri as an image; video carries it as a video.
            if (event.getMoment().type == MomentType.photo || event.getMoment().type == MomentType.place) {
                data.localImageUri = event.getUri().toString();
            } else {
                data.localVideoUri = event.getUri().toString();
            }
            data.mediaSource = MediaSource.REPATH;
            data.setPlace(event.getMoment().getFoursquarePlace());
            // The owner always goes first, then each tagged person except the signed-in user; for
            // example, owner A tagging B and the current user C gives [A, B].
            List<PeopleDatum> people = Lists.newArrayList();
            people.add(PeopleDatum.fromUser(event.getMoment().getUser()));
            if (event.getMoment().getPeople() != null) {
                for (User user : event.getMoment().getPeople()) {
                    if (!user.getId().equals(UserSession.getInstance().getUserId())) {
                        people.add(PeopleDatum.fromUser(user));
                    }
                }
            }
            data.people = people;
            activity.startActivity(ShareMomentActivity.createIntent(activity, data));
            AnalyticsReporter.getInstance().track(Event.RepathMoment, "from", "longtap");
        }
    }

    /**
     * Once this runs, dismiss does nothing and repath has no activity to start from.
     */
    public void release() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        this.activity = null;
        this.menu = null;
    }
}
