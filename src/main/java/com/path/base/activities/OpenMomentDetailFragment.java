package com.path.base.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.ActionBarFragment;
import com.path.common.util.CommonsViewUtils;
import com.path.dialogs.MomentMenu;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.internaluri.providers.moments.OpenMomentUri;
import com.path.model.MomentModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentSuggestionsResponse;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.InlineVideoView;

import io.reactivex.Observable;

import java.util.List;

import java8.util.Optional;

/**
 * Displays a moment opened via URI. Initially, the moment provided in {@link OpenMomentUri} is used to
 * display initial content. Then, we do a fetch for moments with a suggestion request to actually back-fill
 * the list.
 */
public class OpenMomentDetailFragment extends ActionBarFragment {
    /**
     * Created once the view exists and only when a URI provider is present, so it is null if the
     * fragment was opened without one.
     */
    private OpenMomentAdapter adapter;
    private RecyclerView recyclerView;
    private final MomentMenu momentMenu = new MomentMenu();
    public Moment moment;
    String suggestionBucket, suggestionSource;
    InlineVideoHost videoHost;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoHost = new InlineVideoView(getContext(), "", true);
        videoHost.setCornerRadius(0);
        SettingsController.getInstance().loadSettings(false).getAppSettings();

        final OpenMomentUri uri = getUriProvider(OpenMomentUri.class);

        // Without an OpenMomentUri the list, adapter and suggestion load are all skipped; only the
        // event registration below still runs.
        if (uri != null) {
            // Use the moment passed in the URI, else look it up by its id
            moment = uri.moment == null ? MomentModel.getInstance().get(uri.getMomentId()) : uri.moment;

            suggestionBucket = uri.getSuggestionBucket();
            suggestionSource = uri.getSuggestionSource();

            setTitle2(getResources().getString(R.string.text_explore));

            recyclerView = (RecyclerView) findViewById2(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // Shared buffer the decoration reuses for screen positions; the threshold is half the
            // screen height, e.g. 960 on a 1920-pixel screen.
            final int[] locationOnScreen = new int[]{0, 0};
            final int height = CommonsViewUtils.getScreenHeight(getContext()) / 2;
            recyclerView.addItemDecoration(new MomentVisibilityDecoration(this, locationOnScreen, height, uri));

            adapter = new OpenMomentAdapter(this, getActivity());
            // The moment may be absent from both the URI and the model; the list then stays empty
            // until suggestions arrive.
            if (moment != null) {
                adapter.addMoment(moment);
            }
            recyclerView.setAdapter(adapter);

            // Falls back to the URI's id so suggestions can still be requested when no moment
            // object was found.
            final String momentId = moment == null ? uri.getMomentId() : moment.id;

            // Load the suggestions in the background, bound to the fragment's lifecycle, and show them
            // on the main thread; errors go to ErrorRetry.logError
            final OpenMomentDetailFragment fragment = this;
            Observable.fromCallable(() -> fragment.loadSuggestions(momentId))
                    .compose(this.bindUntilEvent())
                    .retry(ErrorRetry.retryPredicate)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Optional>)optional -> fragment.onSuggestionsLoaded(optional), ErrorRetry.logError);
        }

        // Registered for the whole fragment whether or not a URI was present; onEventMainThread
        // skips the adapter, which stays null in that case.
        de.greenrobot.event.EventBus.getDefault().register(this, MomentUpdatedEvent.class, new Class[0]);
    }

    /** Returns an optional of the suggestion response; empty if there is none */
    private Optional loadSuggestions(String momentId) {
        // A null response becomes an empty Optional, so the subscriber only ever receives a value
        // and nothing is shown.
        return Optional.ofNullable(PathApiClient.getInstance().getMomentSuggestions(momentId, suggestionBucket, suggestionSource));
    }

    private void onSuggestionsLoaded(final Optional optional) {
        final OpenMomentDetailFragment fragment = this;
        optional.ifPresent(r -> fragment.showMoments((MomentSuggestionsResponse)r));
    }

    /**
     * Replaces the whole list, including the initial moment added from the URI, with the server's
     * moments.
     */
    private void showMoments(MomentSuggestionsResponse response) {
        final List<Moment> moments = response.moments;
        adapter.setMoments(moments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only reactions posted to a moment refresh the list; every other update reason is ignored.
     */
    public void onEventMainThread(MomentUpdatedEvent event) {
        if (event.getReason() != MomentUpdatedEvent.Reason.POST_REACTION) {
            return;
        }

        // A negative index means the moment is not in this list, so no redraw is needed.
        if (adapter != null && adapter.updateMoment(event.getMoment()) > -1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ommoment_list;
    }

    @Override
    protected String getTitle3() {
        return "Explore";
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }

}
