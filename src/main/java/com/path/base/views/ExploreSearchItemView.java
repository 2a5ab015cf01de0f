/*
 * Shows one explore search result, a user, hashtag or place, as an image, a keyword line and an
 * optional description. setData picks the branch from the result's search type. A long press
 * offers employees a dialog whose item sends the moment field's id to the server, retried up to
 * twice, and thanks them with a toast.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.ToastHelper;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.model2.Moment;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

import io.reactivex.Observable;

import java.text.NumberFormat;

import java8.util.Optional;

public class ExploreSearchItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.search_image)
    public CacheableProfilePhotoWithReaction searchImage;

    @BindView(R.id.search_keyword)
    public TextView searchKeyword;

    @BindView(R.id.search_description)
    public TextView description;

    /**
     * Subject of the long-press report; while null, long presses are not handled.
     */
    Moment moment;

    Context context;

    public ExploreSearchItemView(Context context) {
        this(context, null);
    }

    public ExploreSearchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreSearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.explore_search_item, this, true);
        ButterKnife.bind(this);
    }

    public void setData(ExploreSearchItem data) {
        // Only one branch runs; a place result without a moment or place, or any other type,
        // leaves the views as they were.
        if(data.searchType == ExploreSearchType.user){
            searchImage.bindUser(data.user, false);
            searchKeyword.setText(data.user.fullName());
            description.setVisibility(View.VISIBLE);
            description.setText(data.user.openId);
        }
        else if (data.searchType == ExploreSearchType.hashtag){
            // Removes the overlay drawable so only the hashtag icon shows.
            searchImage.setOverlayDrawable(null);
            searchImage.setImageResource(R.drawable.ico_exsearch_hashtag);
            searchKeyword.setText(data.hashTag.name);
            if (data.hashTag.momentCount > 0){
                description.setVisibility(View.VISIBLE);
                // The plural form follows the raw count, and the number is formatted with the
                // default locale's grouping, so 1234 shows as 1,234 in a US locale.
                description.setText(getResources().getQuantityString(
                        R.plurals.open_moments_count,
                        data.hashTag.momentCount,
                        NumberFormat.getIntegerInstance().format(data.hashTag.momentCount)));
            }
            else{
                // A count of zero or less hides the description line.
                description.setVisibility(View.GONE);
            }
        }
        else if (data.searchType == ExploreSearchType.place && data.moment != null && data.moment.getFoursquarePlace() != null) {
            searchImage.setOverlayDrawable(null);
            searchImage.setImageResource(R.drawable.search_suggestion_icon_place);
            searchKeyword.setText(data.moment.getFoursquarePlace().getFullName());
            description.setVisibility(View.VISIBLE);
            description.setText(data.moment.placeCheckInCount + " people visited");
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        if (moment == null) return false;
        Context context = v.getContext();
        // Only employees with an Activity context get the dialog, since DialogBuilder is built
        // from an Activity.
        if(!UserSession.getInstance().isEmployee() || !(context instanceof Activity)) {
            return false;
        }

        DialogBuilder dialogBuilder = new DialogBuilder((Activity) context);

        if(UserSession.getInstance().isEmployee()) {
            dialogBuilder.addLabelItem(context.getString(R.string.report_to_suggest), this::reportSuggestion);
        }

        dialogBuilder.show();
        return true;
    }
    private void reportSuggestion() {
        // Runs fetchMoment on the io scheduler, tried up to three times; success shows a toast on
        // the main thread and a final failure is logged.
        Observable.fromCallable(this::fetchMoment)
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ExploreSearchItemView::onSuggestionReported, ErrorRetry.logError);
    }

    private Optional<?> fetchMoment() {
        // Wrapped in an Optional because fromCallable rejects a null result; moment is read on the
        // io thread at call time.
        return Optional.ofNullable(PathApiClient.getInstance().addToWhiteContentPool(moment.id));
    }

    private static void onSuggestionReported(Optional<?> unusedData) {
        ToastHelper.showText("Thank you! Have a nice day!!");
    }
}
