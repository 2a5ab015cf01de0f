/*
 * Lists the users who reacted to one moment, taking the moment id from EmotionsUri. Setup builds
 * the adapter, adds a total-count header and requests the first page. That request uses a null
 * cursor, an empty sort and pageSize. The fetch runs on the io scheduler, and results come back on
 * the main thread. There they are appended to the shared emotions list, the header text is set and
 * the adapter reloads. Failures either show the deleted-moment dialog or finish the host activity.
 */
package com.path.activities;

import com.path.common.util.guava.Lists;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.MainFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.dialogs.MomentErrors;
import com.path.internaluri.providers.moments.EmotionsUri;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Emotion;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.server.path.response2.Response;

import io.reactivex.Observable;

import java.text.NumberFormat;
import java.util.List;

import java8.util.Optional;

public class EmotionsFragment extends MainFragment {
    private String momentId;
    /**
     * This is the number of entries asked for per request. Here it is used only for the first
     * load.
     */
    int pageSize = 20;
    /**
     * The server-reported total is shown in the header. It can be larger than the number of users
     * loaded so far.
     */
    int totalEmotionCount;
    /**
     * Each successful load appends to this list, and onDestroyView empties it.
     */
    List<Emotion> emotions = Lists.newArrayList();

    @BindView(R.id.list)
    ListView list;
    private EmotionsAdapter adapter;
    TextView totalCountView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EmotionsUri emotionsUri = getUriProvider(EmotionsUri.class);
        if (emotionsUri != null) {
            momentId = emotionsUri.getMomentId();
            adapter = new EmotionsAdapter(this);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this::onItemClick);
            // This guard keeps the list from getting a second count header.
            if (list.getHeaderViewsCount() == 0) {
                totalCountView = new TextView(getContext());
                totalCountView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                // The fixed 37dp height replaces the WRAP_CONTENT height set just above.
                totalCountView.getLayoutParams().height = CommonsViewUtils.dpToPx(37.0F);
                totalCountView.setTextSize(14);
                totalCountView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.path_black));
                totalCountView.setPadding(CommonsViewUtils.dpToPx(15.0F), 0,  CommonsViewUtils.dpToPx(15.0F), 0);
                totalCountView.setGravity(Gravity.CENTER_VERTICAL);
                list.addHeaderView(totalCountView);
            }
            setTitle2(getString(R.string.feed_search_term_group_emotions));
            loadEmotions(null, "", pageSize);
        }
        else {
            // Without an EmotionsUri there is no moment to load. null is passed because no
            // exception exists.
            handleError(null);
        }
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.EmotionList);
    }

    private void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // Position 0 is the total count header
        if (index == 0)
            return;
        // List positions count the header, so a position maps to adapter item position-1. For
        // example, with 3 emotions, position 1 opens item 0 and position 3 opens item 2. Position
        // 4 and above are ignored.
        if (index > adapter.getCount())
            return;
        if (adapter.getEmotion(index -1) == null)
            return;
        ProfileClickUtil.performClick(view, adapter.getEmotion(index - 1).getUser());

    }

    void loadEmotions(String cursor, String sort, int count) {
        // The request is tied to the fragment lifecycle through bindUntilEvent. Failures go
        // through ErrorRetry.retryPredicate and are then passed to handleError.
        Observable.fromCallable(() -> fetchEmotions(cursor, sort, count)).compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(optional -> onEmotionsLoaded(optional), this::handleError);
    }

    private Optional fetchEmotions(String cursor, String sort, int count) {
        return Optional.ofNullable(PathApiClient.getInstance().getEmotionList(momentId, cursor, sort, count));
    }

    private void onEmotionsLoaded(Optional<MomentUpdateResponse> result) {
        // An empty Optional, meaning no response, leaves the list unchanged.
        result.ifPresent(this::applyMomentUpdate);
    }

    private void applyMomentUpdate(MomentUpdateResponse response) {
        // Nothing changes if the response has no emotion map, has no entry for this moment, or has
        // no users.
        if (response.omEmotions == null || response.omEmotions.size() <= 0)
            return;
        Response.OMEmotion omEmotion = response.omEmotions.get(momentId);
        if (omEmotion == null || omEmotion.users == null || omEmotion.users.isEmpty())
            return;
        emotions.addAll(omEmotion.users);
        totalEmotionCount = omEmotion.totalEmotionCount;
        // NumberFormat groups digits by locale, so in a US locale a total of 1234 shows as
        // "1,234".
        totalCountView.setText(getString(R.string.om_emotions_total_count, NumberFormat.getIntegerInstance().format(totalEmotionCount)));
        adapter.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the list and the adapter makes a recreated view start empty instead of
        // repeating earlier entries.
        emotions.clear();
        if (adapter != null)
            adapter.clear();
    }

    private void handleError(Throwable throwable) {
        if (MomentErrors.isMomentGone(throwable)) {
            MomentErrors.showMomentDeleted(getActivity(), this::closeFragment);
        }
        else {
            // When the fragment has no base activity, the error is neither logged nor acted on.
            if (getBaseActivity() != null) {
                Logger.error(throwable, "error while opening moment", new Object[0]);
                getBaseActivity().finish();
            }
        }
    }

    private void closeFragment() {
        // This finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seenits_fragment;
    }

    @Override
    protected String getTitle3() {
        return "emotions";
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }
}
