/*
 * Shows an ExploreItem's hashtags in a horizontal RecyclerView and lets the user report a hashtag.
 * setData stores the item and tells the adapter to rebind. reportHashtag fetches report reasons
 * off the main thread while a progress dialog is up, then lists them in a dialog. The chosen
 * reason is sent with up to two retries and ends in a toast. Pending reason fetches live in
 * reportDisposables and are cleared when the view leaves the window.
 */
package com.path.base.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.BaseViewUtils;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreItem;
import com.path.server.path.response2.AccuseResponse;

import io.reactivex.Observable;

import java.util.List;

import java8.util.Optional;

public class ExploreHashtagView extends FrameLayout {

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * The adapter is created with this view and attached to the list in the constructor.
     */
    RecyclerView.Adapter<ExploreHashtagViewHolder> adapter = new ExploreHashtagAdapter(this);
    ExploreItem item;

    private ProgressDialog progressDialog;
    /**
     * Holds pending reason fetches so that detaching the view can cancel them.
     */
    private final io.reactivex.disposables.CompositeDisposable reportDisposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Static spacings shared by every instance, filled in pixels by each constructor; they stay 0
     * until the first view is built.
     */
    public static int spacingTiny = 0;
    public static int spacingSmall = 0;
    public static int spacingMedium = 0;
    public static int spacingLarge = 0;

    public ExploreHashtagView(Context context) {
        this(context, null);
    }

    public ExploreHashtagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreHashtagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.explore_hashtag_view, this, true);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        spacingTiny = BaseViewUtils.dpToPx(1f);
        spacingSmall = BaseViewUtils.dpToPx(5f);
        spacingMedium = BaseViewUtils.dpToPx(15f);
        spacingLarge = BaseViewUtils.dpToPx(36f);
    }

    public void setData(ExploreItem data) {
        item = data;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing pending fetches keeps a reason dialog from opening for a detached view;
        // doFinally still closes the progress dialog on disposal.
        reportDisposables.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Wrapped in an Optional because RxJava's fromCallable does not accept a null result.
     */
    private static Optional<AccuseResponse> fetchCurrentSession() {
        return Optional.ofNullable(PathApiClient.getInstance().getAccuseReasons());
    }

    void reportHashtag(Context context, String hashtag) {
        // The progress dialog opens on the thread that calls this method when the chain is
        // subscribed, and doFinally closes it after success, error or disposal; the request runs
        // on the io scheduler and results arrive on the main thread.
        reportDisposables.add(Observable.fromCallable(ExploreHashtagView::fetchCurrentSession)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> this.showProgressOnSubscribe(context, subscription))
                .doFinally(this::dismissProgress)
                .subscribe(reasons -> showReasonsIfPresent(context, hashtag, reasons), ExploreHashtagView::onReportFailed));
    }

    private void showProgressOnSubscribe(Context context, io.reactivex.disposables.Disposable subscription) {
        showProgress(context);
    }

    /**
     * When no reasons came back, nothing is shown and the progress dialog just closes.
     */
    private static void showReasonsIfPresent(Context context, String hashtag, Optional<AccuseResponse> reasons) {
        reasons.ifPresent(r -> showReasonDialog(context, hashtag, r));
    }

    private static void showReasonDialog(Context context, String hashtag, AccuseResponse reasonsData) {
        String[] reasonButtons;

        List<AccuseResponse.Reason> reasons = reasonsData.hashtag;
        // A null or empty reason list still yields one item, so the user can report without a
        // reason.
        if(reasons == null || reasons.size() == 0) {
            reasonButtons = new String[] { "Report will be processed with unknown reason" };
        } else {
            reasonButtons = new String[reasons.size()];
            for(int i=0;i<reasonButtons.length;++i) {
                reasonButtons[i] = reasons.get(i).message;
            }
        }

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(reasonButtons, (dialog, which) -> submitReason(reasons, hashtag, dialog, which))
                .show();
    }

    private static void submitReason(List<AccuseResponse.Reason> reasons, String hashtag, DialogInterface di, int which) {
        // the fallback item has no matching reason in the list
        AccuseResponse.Reason reason = reasons != null && which < reasons.size() ? reasons.get(which) : null;

        int reasonCode;

        if (reason == null){
            // Code sent when no listed reason was chosen.
            reasonCode = 20000;
        }else{
            reasonCode = reason.code;
        }

        // retry(2) resubscribes up to twice, so the report is tried at most three times before the
        // error is logged.
        Observable.fromCallable(() -> sendReport(hashtag, reasonCode))
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ExploreHashtagView::onReportSent, ErrorRetry.logError);
    }

    private static Optional<?> sendReport(String hashtag, int reasonCode) {
        // The report is typed as hashtag and carries the current user id and the hashtag, with the
        // two other text fields empty.
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser(
                "hashtag",
                UserSession.getInstance().getUserId(),
                "",
                "",
                hashtag,
                reasonCode));
    }

    private static void onReportSent(Optional<?> unusedData) {
        ToastHelper.showText("Thank you! Have a nice day!!");
    }

    private static void onReportFailed(Throwable t) {
        ToastHelper.showResource(R.string.generic_whoops);
    }

    private void dismissProgress() {
        // Does nothing when no dialog was ever shown.
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress(Context context) {
        // Any earlier dialog is closed first, so at most one progress dialog from this view is
        // open.
        dismissProgress();

        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }
}
