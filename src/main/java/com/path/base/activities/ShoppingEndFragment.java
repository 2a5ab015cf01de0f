/*
 * Endpage for one shopping moment, shown in a two-column staggered grid hosted by
 * PortraitFragmentActivity. The static start methods build an OpenMomentUri launch intent.
 * onViewCreated then binds any moment already held by the URI or the model cache, and marks it
 * seen. It also fetches the shopping page off the main thread. Moments from that response or from
 * bus events replace or fill the displayed moment only when their id matches the URI.
 * Recommendations from the response are appended to the adapter, and their bucket and source
 * replace the stored values.
 */
package com.path.base.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.TimeUtil;
import com.path.common.util.Logger;
import com.path.dialogs.MomentMenu;
import com.path.events.moment.MomentFetchedEvent;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.internaluri.providers.moments.OpenMomentUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.PostSeenItsJob;
import com.path.model.MomentModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentSuggestionsResponse;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.InlineVideoView;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashSet;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.apache.commons.lang3.text.WordUtils;

public class ShoppingEndFragment extends ActionBarFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_end_fragment;
    }

    /**
     * Constructed once per fragment instance; loading2 starts true, so the fragment begins in the
     * loading state.
     */
    final MomentMenu requestHelper;
    private ShoppingMomentAdapter adapter;
    final boolean enabled;
    String recommendTitle;
    StaggeredGridLayoutManager layoutManager;
    public Moment moment;
    OpenMomentUri momentUri;
    boolean overrideTransition;
    RecyclerView recyclerView;
    String suggestionBucket;
    String suggestionSource;
    String refererTab;
    private String title;
    InlineVideoHost videoView;
    boolean loading2;

    public ShoppingEndFragment() {
        requestHelper = new MomentMenu();
        enabled = true;
        loading2 = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        overrideTransition = true;
        videoView = new InlineVideoView(getContext(), "", true);
        videoView.setCornerRadius(0);

        SettingsController.getInstance().loadSettings(false).getAppSettings();
        momentUri = getUriProvider(OpenMomentUri.class);
        // The fragment cannot run without its URI, so it closes the hosting activity instead.
        if (momentUri == null) {
            getActivity().finish();
            return;
        }
        suggestionBucket = momentUri.suggestionBucket;
        suggestionSource = momentUri.suggestionSource;
        refererTab = momentUri.refererTab;

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MomentEndpageVisited, "from", refererTab, "type", "shopping_photo");

        recyclerView = (RecyclerView) findViewById2(R.id.recycler);
        // Orientation 1 is vertical, so the grid has two columns.
        layoutManager = new StaggeredGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShoppingMomentAdapter(this, getActivity());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new ShoppingItemDecoration(this));
        recyclerView.addOnScrollListener(new ShoppingScrollListener(this));
        HashSet<String> hashSet = new HashSet<>(1);
        hashSet.add(momentUri.getMomentId());
        // Marks this single moment id as seen through a background job.
        NormalJobManager.getInstance().addJob(new PostSeenItsJob(hashSet, true));

        // A moment carried in the URI is preferred over the model lookup. When neither has one,
        // binding waits for the network response or a bus event.
        if (momentUri.moment != null) {
            moment = momentUri.moment;
        } else {
            moment = MomentModel.getInstance().get(momentUri.getMomentId());
        }
        if (moment != null) {
            MomentModel.getInstance().cache(moment);
            bindMoment(momentUri);
        }

        // Fetches the shopping page on the io scheduler, retries errors while
        // ErrorRetry.retryPredicate allows, and delivers the result on the main thread.
        // bindUntilEvent ties the subscription to the fragment's lifecycle. A null response
        // becomes an empty Optional, so onSuggestionsLoaded is skipped for it.
        String lookupId = moment == null ? momentUri.getMomentId() : moment.id;
        ShoppingEndFragment fragment = this;
        Observable.fromCallable(() -> fragment.queryMoment(lookupId))
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) optional -> fragment.onMomentLoaded(lookupId, optional), ErrorRetry.logError);

        // Registers for both moment update and moment fetch events, delivered to the
        // onEventMainThread overloads below.
        de.greenrobot.event.EventBus.getDefault().register(this, MomentUpdatedEvent.class, new Class[]{MomentFetchedEvent.class});
    }

    private Optional queryMoment(String id) {
        return Optional.ofNullable(PathApiClient.getInstance().getShoppingPage(id, suggestionBucket, refererTab, suggestionSource));
    }

    private void onMomentLoaded(String id, Optional momentSuggestionsResponse) {
        ShoppingEndFragment fragment = this;
        momentSuggestionsResponse.ifPresent((Consumer<MomentSuggestionsResponse>) response -> fragment.onSuggestionsLoaded(id, response));
    }

    private void onSuggestionsLoaded(String lookupId, MomentSuggestionsResponse response) {
        // Loading ends on any response, even when it carries no matching moment or no
        // recommendations.
        setLoading(false);
        // The response's first moment replaces the current one, or is bound when none is shown
        // yet, only when its id matches the requested id.
        if (response.moments != null && response.moments.size() > 0 && response.moments.get(0).id.equals(lookupId)) {
            boolean unbound = moment == null;
            moment = response.moments.get(0);
            MomentModel.getInstance().cache(moment);
            if (unbound) {
                bindMoment(momentUri);
            } else {
                adapter.updateMoment(moment);
            }
        }
        if (response.recommends == null || response.recommends.moments == null || response.recommends.moments.isEmpty()) {
            return;
        }
        recommendTitle = response.recommends.title;
        suggestionBucket = response.recommends.suggestionBucket;
        suggestionSource = response.recommends.source;
        adapter.addMoments(response.recommends.moments);
    }

    private void bindMoment(OpenMomentUri uri) {
        // The title is the moment's age with each word capitalized. It is also returned by
        // getTitle3.
        title = WordUtils.capitalize(TimeUtil.formatAgeDefault(getActivity().getApplicationContext(), moment.getCreatedDateTime(), new Date()).text);
        setTitle2(title);
        adapter.setSingleMoment(moment);
    }

    public static void start(Context context, Moment moment, String refererTab, String bucket, String source) {
        // A null context is ignored. The intent is built from the application context, and the
        // three start variants differ only in how the URI is built.
        if (context != null) {
            context.startActivity(BaseActivity.createIntent(App.getAppContext(), PortraitFragmentActivity.class, ShoppingEndFragment.class, new OpenMomentUri(moment).withRefererTab(refererTab).withSuggestionBucket(bucket).withSuggestionSource(source), null));
        }
    }

    public static void startAtIndex(Context context, Moment moment, String refererTab, String bucket, String source, int index) {
        if (context != null) {
            context.startActivity(BaseActivity.createIntent(App.getAppContext(), PortraitFragmentActivity.class, ShoppingEndFragment.class, new OpenMomentUri(moment, Integer.valueOf(index)).withRefererTab(refererTab).withSuggestionBucket(bucket).withSuggestionSource(source), null));
        }
    }

    public static void startById(Context context, String id, String refererTab, String bucket, String source) {
        if (context != null) {
            context.startActivity(BaseActivity.createIntent(App.getAppContext(), PortraitFragmentActivity.class, ShoppingEndFragment.class, new OpenMomentUri(id).withRefererTab(refererTab).withSuggestionBucket(bucket).withSuggestionSource(source), null));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disables the activity transition animation when the activity comes to the foreground and
        // again when it pauses.
        if (overrideTransition) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().overridePendingTransition(0, 0);
    }

    public void onEventMainThread(MomentFetchedEvent fetchedEvent) {
        Logger.debug("moment fetched event %s ", fetchedEvent.getMomentId());
        // Fatal fetches, incomplete events and events for other moment ids are dropped. A first
        // arrival is cached and bound, while a later one only refreshes the adapter.
        if (fetchedEvent.isFatalError() || momentUri == null || fetchedEvent.getMomentId() == null || fetchedEvent.getMoment() == null || !momentUri.getMomentId().equals(fetchedEvent.getMomentId())) {
            return;
        }
        if (moment == null) {
            moment = fetchedEvent.getMoment();
            MomentModel.getInstance().cache(fetchedEvent.getMoment());
            bindMoment(momentUri);
            return;
        }
        adapter.updateMoment(fetchedEvent.getMoment());
    }

    public void setLoading(boolean loading) {
        loading2 = loading;
        // Has an effect only once the adapter has created its loading image; before that, only the
        // flag is recorded.
        if (adapter.loadingImage != null) {
            if (!loading) {
                adapter.loadingImage.setVisibility(View.GONE);
                adapter.loadingDrawable.stop();
            } else {
                adapter.loadingImage.setVisibility(View.VISIBLE);
                if (!adapter.loadingDrawable.isRunning()) {
                    adapter.loadingDrawable.start();
                }
            }
        }
    }

    public void onEventMainThread(MomentUpdatedEvent updatedEvent) {
        // Same id filter as the fetch handler, but a first arrival here is bound without being
        // cached in the model.
        if (momentUri == null || updatedEvent.getMomentId() == null || updatedEvent.getMoment() == null || !momentUri.getMomentId().equals(updatedEvent.getMomentId())) {
            return;
        }
        if (moment == null) {
            moment = updatedEvent.getMoment();
            bindMoment(momentUri);
        } else {
            adapter.updateMoment(updatedEvent.getMoment());
        }
    }

    @Override
    protected String getTitle3() {
        return title;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }
}
