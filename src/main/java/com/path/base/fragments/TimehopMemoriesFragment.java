/*
 * Shows a list of memories for a moment, where the moment's creation time comes from the
 * fragment's provider URI. onCreateContent reads that time and closes the activity if it is
 * missing; onViewCreated sets up the recycler with a spinner-and-refresh header and a spinner
 * footer, then starts a fetch. fetchMoments queues a job with a new TimehopLoadCallback, and
 * setStatus switches the header and footer between refreshing, loading-more, normal and failed
 * layouts. A static finishRequested flag lets the activity be closed on the next resume.
 */
package com.path.base.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.ZoomFinishListener;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.HeaderRecyclerView;
import com.path.base.views.PathProgressSpinner;
import com.path.internaluri.providers.moments.TimehopViewMemoriesUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchTimehopMomentsJob;
import com.path.moments.MomentListener;

public class TimehopMemoriesFragment extends ActionBarFragment implements ZoomFinishListener {

    /**
     * Shared across instances; a TRUE value makes the next onResume close the activity
     * and reset it to null.
     */
    public static Boolean finishRequested;

    @BindView(R.id.recycler) HeaderRecyclerView recycler;

    /**
     * Stays null when the URI has no time; otherwise it holds the URI value times 1000. For
     * example, 1500 becomes 1500000, and the job gets 1500 back.
     */
    Long createdAtMillis;
    /**
     * Read from the list_item_margin dimension in onCreateContent.
     */
    int listItemMargin;

    /**
     * Fill paint in the feed track color, set up in onCreateContent.
     */
    final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final TimehopMemoriesAdapter adapter = new TimehopMemoriesAdapter(this);
    FrameLayout topLayout;
    FrameLayout bottomLayout;
    private PathProgressSpinner topSpinner, bottomSpinner;
    /**
     * Callback of the newest fetch; it is replaced each time a fetch starts.
     */
    private MomentListener pendingCallback;
    private ImageView refreshButton;
    /**
     * trackOffset is 42 dp in pixels, and trackEnd adds the track width dimension to it, so the
     * pair marks the track's horizontal span.
     */
    float trackOffset;
    float trackEnd;
    /**
     * Starts as null, so the first setStatus call always applies its layout.
     */
    private Status status;

    public enum Status {
        REFRESHING, LOADING_MORE, NORMAL, REFRESH_FAILED;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        Resources resources = getResources();
        listItemMargin = resources.getDimensionPixelSize(R.dimen.list_item_margin);

        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.feed_item_track));
        trackPaint.setStyle(Paint.Style.FILL);
        trackOffset = BaseViewUtils.dpToPxFloat(42);
        trackEnd = trackOffset + resources.getDimension(R.dimen.feed_item_track_width);

        updateTitle();
        TimehopViewMemoriesUri providerUri = getUriProvider(TimehopViewMemoriesUri.class);
        if (providerUri != null) {
            createdAtMillis = providerUri.createdAt;
        }
        // Without a creation time nothing can be fetched, so the user sees a generic error and the
        // activity is closed; onViewCreated then skips the fetch because the value is still null.
        if (createdAtMillis == null) {
            ToastHelper.showResource(R.string.generic_whoops);
            getActivity().finish();
        } else {
            createdAtMillis = createdAtMillis * 1000;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the inherited lastResumeTime to the coordinator's trackTiming under
        // TimehopListSeen.
        App.coordinator.trackTiming("TimehopListSeen", lastResumeTime);
    }

    @Override
    public void onZoomFinished() {
        // The view may already be unbound, so a null recycler is skipped.
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Boolean.TRUE.equals also handles null. The flag is reset before finishing, so it fires
        // only once.
        if (Boolean.TRUE.equals(finishRequested)) {
            finishRequested = null;
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Context context = getContext();
        recycler.addItemDecoration(new TimehopItemDecoration(this));
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);

        // The header holds both the top spinner and the refresh button in one padded frame, with
        // setStatus deciding which one shows.
        topLayout = createPaddedLayout(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        topSpinner = new PathProgressSpinner(context);
        topLayout.addView(topSpinner, layoutParams);

        refreshButton = new ImageView(context);
        refreshButton.setImageResource(R.drawable.empty_btn_refresh_selector);
        refreshButton.setOnClickListener(this::onTitleClicked);
        topLayout.addView(refreshButton, layoutParams);

        // RecyclerView layout params are set before the header is added, so setViewHeight later
        // finds params to change.
        topLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recycler.addHeaderView(topLayout);
        bottomLayout = createPaddedLayout(context);
        bottomSpinner = new PathProgressSpinner(context);
        bottomLayout.addView(bottomSpinner, layoutParams);

        recycler.addFooterView(bottomLayout);

        // A fetch starts only when a creation time was found in onCreateContent.
        if (createdAtMillis != null) {
            fetchMoments();
        }
    }

    private void onTitleClicked(View view) {
        fetchMoments();
    }

    /**
     * Starts a fetch unless one is already refreshing. Each fetch makes a new callback, stores it
     * as pendingCallback and passes it to the job together with the creation time in seconds.
     */
    private void fetchMoments() {
        if (Status.REFRESHING != status) {
            setStatus(Status.REFRESHING);
            if (pendingCallback != null) {
                // the previous request's results are no longer wanted
                pendingCallback.active = true;
            }

            MomentListener callback = pendingCallback = new TimehopLoadCallback(this);
            NormalJobManager.getInstance().addJob(new FetchTimehopMomentsJob(callback, createdAtMillis/1000));
        }
    }

    @Override
    protected String getTitle3() {
        return getString(R.string.select_your_memory);
    }

    /**
     * Only a real change updates the views. REFRESHING and REFRESH_FAILED show the header at full
     * height with the spinner or the refresh button, LOADING_MORE collapses the header and shows
     * the footer spinner, and NORMAL collapses the header and hides everything.
     */
    public void setStatus(Status newStatus) {
        if (this.status != newStatus) {
            this.status = newStatus;
            switch (newStatus) {
                case REFRESHING:
                    // The top spinner's parent is topLayout, so setting its height to 0 collapses
                    // the whole header row.
                    View topSpinnerLayout = (View) topSpinner.getParent();
                    setViewHeight(topSpinnerLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setViewVisibility(topSpinner, View.VISIBLE);
                    setViewVisibility(refreshButton, View.GONE);
                    setViewVisibility(bottomSpinner, View.GONE);
                    break;
                case LOADING_MORE:
                    topSpinnerLayout = (View) topSpinner.getParent();
                    setViewHeight(topSpinnerLayout, 0);
                    setViewVisibility(topSpinner, View.GONE);
                    setViewVisibility(refreshButton, View.GONE);
                    setViewVisibility(bottomSpinner, View.VISIBLE);
                    break;
                case NORMAL:
                    topSpinnerLayout = (View) topSpinner.getParent();
                    setViewHeight(topSpinnerLayout, 0);
                    setViewVisibility(topSpinner, View.GONE);
                    setViewVisibility(refreshButton, View.GONE);
                    setViewVisibility(bottomSpinner, View.GONE);
                    break;
                case REFRESH_FAILED:
                    topSpinnerLayout = (View) topSpinner.getParent();
                    setViewHeight(topSpinnerLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setViewVisibility(topSpinner, View.GONE);
                    setViewVisibility(refreshButton, View.VISIBLE);
                    setViewVisibility(bottomSpinner, View.GONE);
                    break;
            }
        }
    }

    /**
     * Changes the height only when it differs, which avoids a needless layout pass. The view must
     * already have layout params.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Frame with 30 dp of padding above and below, used for both the header and the footer.
     */
    private FrameLayout createPaddedLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        int padding = BaseViewUtils.dpToPx(30);
        layout.setPadding(0, padding, 0, padding);
        return layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timehop_memories_fragment;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }
}
