/*
 * Lists the users who have seen one moment. onViewCreated reads the moment id from the SeenItsUri
 * provider, attaches the adapter, registers for moment fetched, updated and deleted events and
 * runs SeenItsMomentTask; onStart then asks MomentController for the full moment. Fetched or
 * updated moments with a matching id replace the stored moment and rebuild seenItems through
 * ReactorCollector before the adapter refreshes. Fatal errors and deletions end the host activity.
 */
package com.path.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.MainFragment;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.controllers.MomentController;
import com.path.dialogs.MomentErrors;
import com.path.events.moment.MomentDeletedEvent;
import com.path.events.moment.MomentFetchedEvent;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.internaluri.providers.moments.SeenItsUri;
import com.path.server.path.model2.Moment;
import com.path.util.FeedReactor;
import com.path.util.ReactorCollector;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SeenItsFragment extends MainFragment {
    private Moment moment;
    String momentId;
    /**
     * Rebuilt from scratch on every refreshList. Its size feeds both title strings.
     */
    final List<FeedReactor> seenItems = Lists.newArrayList();
    @BindView(R.id.list)
    ListView list;

    private SeenItsAdapter adapter;

    /**
     * Holds its own seen-user state, which onDestroyView clears along with seenItems and the
     * adapter.
     */
    private final ReactorCollector seenItsAggregator = new ReactorCollector();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SeenItsUri uriProvider = getUriProvider(SeenItsUri.class);
        // Without a provider there is no moment id, so the error path runs with no cause and the
        // base activity is finished.
        if (uriProvider != null) {
            momentId = uriProvider.getMomentId();
            adapter = new SeenItsAdapter(this);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this::onItemClicked);

            eventBus.register(this, MomentFetchedEvent.class, MomentUpdatedEvent.class, MomentDeletedEvent.class);
            new SeenItsMomentTask(this).execute();
        } else {
            handleError(null);
        }
    }

    private void onItemClicked(AdapterView<?> arg0, View view, int arg2,long arg3) {
        // arg2 is the clicked position, used to find the reactor whose user profile opens.
        ProfileClickUtil.performClick(view, adapter.getReactor(arg2).getUser());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so each return to the fragment fetches again. A
        // null id, which happens when onViewCreated found no provider, goes to the error path
        // instead.
        if (momentId != null) {
            fetchMoment();
        } else {
            handleError(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().setProgressBarIndeterminateVisibility(false);
        App.coordinator.trackTiming("seenit_list", lastResumeTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        seenItems.clear();
        seenItsAggregator.clearSeenUsers();
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    private void fetchMoment() {
        MomentController.getInstance().fetchMomentsFull(momentId, true, true, 3);
        // The indeterminate progress stays on until updateMoment or onStop turns it off.
        getActivity().setProgressBarIndeterminateVisibility(true);
    }

    private void handleError(Throwable error) {
        // A gone moment shows the deleted dialog and finishes the activity from its callback. Any
        // other error is logged, and the activity is finished only while a base activity is
        // attached.
        if (MomentErrors.isMomentGone(error)) {
            MomentErrors.showMomentDeleted(getActivity(), this::finishActivity);
        } else {
            if(getBaseActivity() != null) {
                Logger.info(error, "error while opening moment");
                getBaseActivity().finish();
            }
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    public void onEventMainThread(MomentDeletedEvent event) {
        Logger.debug("moment deleted event %s", event.getMomentId());
        // Matches either the loaded moment or the requested id, so a deletion is caught even
        // before the first fetch has returned.
        if (Moment.equals(moment, event.getMomentId()) || StringUtils.equals(momentId, event.getMomentId())) {
            MomentErrors.showMomentDeleted(getActivity(), this::finishWithMoment);
        }
    }

    private void finishWithMoment() {
        getActivity().finish();
    }

    public void onEventMainThread(MomentUpdatedEvent event) {
        Logger.debug("moment update event %s ", event.getMomentId());
        onMomentReceived(event.getMoment(), event.getMomentId(), false, null);
    }

    public void onEventMainThread(MomentFetchedEvent event) {
        Logger.debug("moment fetched event %s ", event.getMomentId());
        onMomentReceived(event.getMoment(), event.getMomentId(), event.isFatalError(), event.getError());
    }

    private void onMomentReceived(Moment moment, String momentId, boolean isFatal, Throwable error) {
        Logger.debug("comparing incoming: %s - mine: %s", momentId, this.momentId);
        // Events for other moments are ignored, and so is every event when no id was read.
        if (this.momentId != null && this.momentId.equals(momentId)) {
            updateMoment(moment, isFatal, error, false);
        }
    }

    /**
     * Passing allowMissingMomentOverride as true leaves the progress indicator as it is. A null
     * moment that is not fatal changes nothing, so the previous list stays on screen.
     */
    void updateMoment(Moment moment, boolean isFatal, Throwable error, boolean allowMissingMomentOverride) {
        Logger.debug("received my moment %s , my moment id %s", moment != null ? moment.id : null, momentId);

        if (!allowMissingMomentOverride && getBaseActivity() != null) {
            getBaseActivity().setProgressBarIndeterminateVisibility(false);
        }

        if (moment != null) {
            this.moment = moment;
            refreshList();
        } else if (isFatal) {
            handleError(error);
        }
    }

    private void refreshList() {
        // Cleared first so collectReactors does not append to stale entries.
        seenItems.clear();
        seenItsAggregator.collectReactors(moment, seenItems);
        adapter.refresh();
        // With five collected reactors, for example, the seen_its_by string is formatted with 5.
        setTitle2(getString(R.string.seen_its_by, seenItems.size()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seenits_fragment;
    }

    @Override
    protected String getTitle3() {
        return getString(R.string.seen_its_by, seenItems.size());
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }
}
