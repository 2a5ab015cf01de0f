/*
 * A grid cell that shows one search result's thumbnail with a badge picked from the moment's type,
 * hands taps to a caller-supplied listener, and offers a staff-only long-press menu. bind() stores
 * the item, search term and listener; onClick reads them back, tags the clicked view with
 * position, id and search source, calls the listener, then logs an analytics event. The long-press
 * menu starts RxJava chains that run network calls on the io scheduler and handle results on the
 * main thread. One chain fetches accuse reasons, lists them in a dialog and sends the chosen one;
 * the other posts the moment id. A progress dialog held in a field covers the reason fetch.
 */
package com.path.base.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.CommonsViewUtils;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchSource;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.AccuseResponse;

import io.reactivex.Observable;

import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public class ExploreSearchResultGridItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set only by bind() with a non-null item; onClick and onLongClick do nothing while it is
     * null.
     */
    ExploreSearchItem item;
    View.OnClickListener clickListener;

    /**
     * At most one is live at a time, because showProgress dismisses the previous one before
     * creating another.
     */
    private ProgressDialog progressDialog;
    private String searchTerm;
    Context context;

    @BindView(R.id.thumbnail_view)
    public ImageView thumbnail;

    @BindView(R.id.user_photo)
    public ImageView userPhoto;

    @BindView(R.id.icon_type)
    public ImageView iconType;

    @BindView(R.id.play_button)
    public ImageView playButton;

    @BindView(R.id.name_text)
    public TextView nameText;

    @BindView(R.id.stat_text)
    public TextView statText;

    /**
     * One dp converted to pixels once, in the constructor.
     */
    int dividerPx;

    public ExploreSearchResultGridItemView(Context context) {
        this(context, null);
    }

    public ExploreSearchResultGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreSearchResultGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The layout is attached to this view before ButterKnife.bind, which must find every bound
        // id among the inflated children or it throws.
        LayoutInflater.from(context).inflate(R.layout.explore_grid3_item_view, this, true);
        ButterKnife.bind(this);

        setBackgroundResource(R.drawable.beige_list_item_selector);
        dividerPx = CommonsViewUtils.dpToPx(1.0F);
        // Thumbnail height is a third of the screen width; for example, a 1080 px wide screen
        // gives round(360.0) = 360 px.
        int height = Math.round(BaseViewUtils.getScreenWidth(context) / 3.0F);
        thumbnail.getLayoutParams().height = height;
        // Only the long-press listener is registered here; onClick runs only if a caller registers
        // this view as a click listener.
        setOnLongClickListener(this);
    }

    /**
     * A null item hides the thumbnail and badges and loads the default picture into userPhoto, but
     * leaves the previously stored item, term and listener in place.
     */
    public void bind(ExploreSearchItem item, String searchTerm, View.OnClickListener clickListener) {
        if (item != null) {
            this.clickListener = clickListener;
            this.searchTerm = searchTerm;
            this.item = item;
            // The moment's fields are read directly below, so a non-null item must carry a
            // non-null moment.
            Moment m = item.moment;
            // True only for a video whose original file name ends in ".gif", ignoring case; each
            // link of the chain is null-checked, so missing data counts as not a GIF.
            boolean isGif = m.type == Moment.MomentType.video && m.serverVideoData != null && m.serverVideoData.video != null && m.serverVideoData.video.original != null && m.serverVideoData.video.original.file != null && m.serverVideoData.video.original.file.toLowerCase().endsWith(".gif");
            // Stays empty if no branch finds a thumbnail source, and then the image load at the
            // end is skipped.
            String path = "";
            thumbnail.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the user photo's layout space while hiding it.
            userPhoto.setVisibility(View.INVISIBLE);

            if (m.type == Moment.MomentType.photo) {
                iconType.setVisibility(GONE);
                playButton.setVisibility(GONE);
                path = m.getPhotoForDisplay().photo.getSmallUrl();
            } else if (m.type == Moment.MomentType.place) {
                // Place cells are the only branch that hides the name and stat texts; other
                // branches leave their visibility as it was.
                playButton.setVisibility(GONE);
                iconType.setVisibility(VISIBLE);
                iconType.setImageResource(R.drawable.ico_explore_location);
                nameText.setVisibility(GONE);
                statText.setVisibility(GONE);
                path = m.getPhotoForDisplay().photo.getSmallUrl();
            } else if (m.type == Moment.MomentType.video) {
                // Videos get a GIF badge or a video badge depending on isGif, and their thumbnail
                // comes from the video display data.
                iconType.setVisibility(VISIBLE);
                if (isGif) {
                    iconType.setImageResource(R.drawable.icon_gif_picker);
                } else {
                    iconType.setImageResource(R.drawable.ico_explore_video);
                }
                playButton.setVisibility(GONE);
                path = m.getVideoForDisplay().photo.getSmallUrl();
            } else if (m.type == Moment.MomentType.music) {
                // Music shows the play button instead of a type badge.
                iconType.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);

                path = m.getPhotoForDisplay().photo.getSmallUrl();
            } else {
                // Other types: a URL preview's large thumbnail wins and gets the video badge;
                // otherwise the feed thumbnail is used if there is one.
                iconType.setVisibility(GONE);
                playButton.setVisibility(GONE);

                if (m.urlPreview != null && m.urlPreview.getThumbnails() != null) {
                    path = m.urlPreview.getThumbnails().getLarge();

                    iconType.setVisibility(VISIBLE);
                    iconType.setImageResource(R.drawable.ico_explore_video);
                } else if (m.getFeedThumbnail(getContext()) != null) {
                    path = m.getFeedThumbnail(getContext()).getUrl();
                }
            }

            // Runs after the type branches, so a shopping moment's badge replaces whatever badge
            // was chosen above.
            if (m.isShopping()) {
                iconType.setVisibility(VISIBLE);
                iconType.setImageResource(R.drawable.ico_shopping_explore);
            }

            if (StringUtils.isNotEmpty(path)) {
                // The placeholder drawable shows while loading, and no animation is applied.
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(thumbnail, path, R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions);
            }
        } else {
            thumbnail.setVisibility(View.GONE);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(userPhoto, "", R.drawable.people_friend_default);
            iconType.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing until bind() has stored a non-null item and a listener.
        if (item != null && clickListener != null) {
            // The shared listener reads its data from tags on the view, so each value is set
            // before it is called.
            v.setTag(R.id.position, item.indexInAllSection);

            String id = "";
            ExploreSearchSource searchSource = null;

            // Moment results tag the moment, its id and its search source; user results tag only
            // the user id; other types leave the id as "" and the source as null.
            if (item.searchType == ExploreSearchType.moment) {
                v.setTag(R.id.tag_moment, item.moment);
                id = item.moment.id;
                searchSource = item.searchSource;
            } else if (item.searchType == ExploreSearchType.user) {
                id = item.user.id;
            }

            // Both tags are always written, so values left from an earlier click are overwritten,
            // including with "" or null.
            v.setTag(R.id.view_tagger_id, id);
            v.setTag(R.id.view_tagger_suggestion_source, searchSource);
            clickListener.onClick(v);

            // Empty when there is no moment; a shopping subtype is prefixed, for example a photo
            // becomes "shopping_photo".
            String type = item.moment == null ? "" : (Moment.SubType.shopping.equals(item.moment.subtype) ? "shopping_" + item.moment.type.name() : item.moment.type.name());
            AnalyticsReporter.getInstance().track(
                    AnalyticsReporter.Event.ExploreSearchCellTapped,
                    "search_term", searchTerm,
                    "moment_type", type,
                    "index", item.indexInAllSection);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        if (item == null || item.moment == null) {
            return false;
        }
        Context context = v.getContext();
        // DialogBuilder needs an Activity, so a view hosted by some other context type shows no
        // menu.
        if (UserSession.getInstance().isEmployee() && context instanceof Activity) {
            DialogBuilder dialog = new DialogBuilder((Activity) context);
            dialog.addLabelItem(context.getString(R.string.report_and_block), () -> ExploreSearchResultGridItemView.this.reportAndBlock(context));
            if (item.moment != null && UserSession.getInstance().isEmployee()) {
                dialog.addLabelItem(context.getString(R.string.report_to_suggest), () -> ExploreSearchResultGridItemView.this.suggestMomentReport());
            }
            dialog.show();
            // Returning true consumes the long press so no other long-click handling runs.
            return true;
        }
        return false;
    }

    private void reportAndBlock(Context context) {
        reportMoment(context);
    }

    private void suggestMomentReport() {
        // retry(2) resubscribes twice on error, so the call is tried up to three times before the
        // error is logged.
        Observable.fromCallable(this::fetchSuggestTarget)
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ExploreSearchResultGridItemView::showThanksToast, ErrorRetry.logError);
    }

    private Optional fetchSuggestTarget() {
        // Wrapping in Optional lets a null server reply flow through, since an RxJava 2 callable
        // that returns null fails with NullPointerException.
        return Optional.ofNullable(PathApiClient.getInstance().addToWhiteContentPool(item.moment.id));
    }

    /**
     * The result is ignored, so the toast shows after any call that does not throw, even when the
     * reply was null.
     */
    private static void showThanksToast(Optional result) {
        ToastHelper.showText("Thank you! Have a nice day!!");
    }

    void reportMoment(Context context) {
        // Both ids hold the same moment id and are passed unchanged to accuseUser.
        if (item.moment != null) {
            final String momentId = item.moment.id;
            final String fMomentId = item.moment.id;
            // doOnSubscribe sits below subscribeOn, so the progress dialog is shown on the thread
            // that subscribes, here the long-press click handler; doFinally comes after observeOn
            // and dismisses it on the main thread after success, error or disposal.
            Observable.fromCallable(ExploreSearchResultGridItemView::fetchBlockReasons)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe( disposable -> showProgressOnSubscribe(context, disposable))
                    .doFinally(this::dismissProgress)
                    .subscribe(name -> showAccuseReasons("moment", context, null, momentId, fMomentId, name), ExploreSearchResultGridItemView::showGenericError);
        }
    }

    private static Optional fetchBlockReasons() {
        return Optional.ofNullable(PathApiClient.getInstance().getAccuseReasons());
    }

    private void showProgressOnSubscribe(Context context, io.reactivex.disposables.Disposable disposable) {
        showProgress(context);
    }

    /**
     * An empty Optional shows nothing; the cast is needed because the Optional is raw.
     */
    private static void showAccuseReasons(String type, Context context, String userId, String momentId, String fMomentId, Optional result) {
        result.ifPresent((Consumer<AccuseResponse>) accuseResponse -> showReasonDialog(type, context, userId, momentId, fMomentId, accuseResponse));
    }

    private static void showReasonDialog(String type, Context context, String userId, String momentId, String fMomentId, AccuseResponse accuseResponse) {
        // "moment" selects the moment reasons and any other type selects the user reasons; the
        // list order fixes the index each row maps to.
        final List<AccuseResponse.Reason> reasons = "moment".equals(type) ? accuseResponse.moment : accuseResponse.user;
        final String[] reasonStrings = new String[reasons.size()];
        for (int i=0; i < reasonStrings.length; i++) {
            reasonStrings[i] = reasons.get(i).message;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The tapped row's index is passed as which and maps back into the same reasons list.
        builder.setCancelable(true)
                .setItems(reasonStrings, (dialog, which) -> submitReason(reasons, type, userId, momentId, fMomentId, dialog, which))
                .show();
    }

    private static void submitReason(List<AccuseResponse.Reason> reasons, String type, String userId, String momentId, String fMomentId, DialogInterface dialog, int which) {
        // which comes from the list dialog, so it is a valid index into reasons.
        final AccuseResponse.Reason selectedReason = reasons.get(which);
        // Like the suggestion call, the report is tried up to three times before the error is
        // logged.
        Observable.fromCallable(() -> sendReport(type, userId, momentId, fMomentId, selectedReason))
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ExploreSearchResultGridItemView::onReportSent, ErrorRetry.logError);
    }

    private static Optional sendReport(String type, String userId, String momentId, String fMomentId, AccuseResponse.Reason selectedReason) {
        // The reporter's id comes from the current session; for moment reports userId is null,
        // because reportMoment passes null.
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser(type, UserSession.getInstance().getUserId(), userId, momentId, fMomentId, selectedReason.code));
    }

    private static void onReportSent(Optional result) {
        ToastHelper.showText("Thank you! Have a nice day!!");
    }

    private static void showGenericError(Throwable t) {
        ToastHelper.showResource(R.string.generic_whoops);
    }

    private void dismissProgress() {
        // The field is not cleared after dismissing, so a later call dismisses the same dialog
        // again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress(Context context) {
        // Dismissing first ensures that a repeated report does not leave an older progress dialog
        // on screen.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }
}
