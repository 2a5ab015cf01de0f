/*
 * Injects dependencies into two classes, picked by numeric id: 124 is cast to
 * PersistentFeedFragment and 260 to FeedAdapter3. init stores the DI master and keeps the injector
 * map only when it is a GeneratedIdBasedInjectorProvider. Member injection reads controllers and
 * helpers from that map's groups, so init must first receive such a map. View injection finds
 * views by resource id, and it does so only for id 124. injectViaId builds no instances and throws
 * for every id.
 */
package com.path.activities.feed;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Both id lists hold the same two ids, so each class here takes both kinds of injection.
     */
    private static final int[] injectableClassIds = { 124, 260 };
    private static final int[] membersInjectableClassIds = { 124, 260 };

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // For any other map type, the map field keeps its previous value, which is null on first
        // init.
        if(map instanceof GeneratedIdBasedInjectorProvider)
            this.map = (GeneratedIdBasedInjectorProvider) map;
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void injectViewsViaId(InjectViewProvider $viewProvider, int $id, Object object) {
        // Only id 124 has views; id 260 and unknown ids set nothing.
        switch ($id) {
            case 124: {
                com.path.activities.feed.PersistentFeedFragment receiver = (com.path.activities.feed.PersistentFeedFragment)object;
                // Each lookup passes the expected view class, the layout id and the name of the
                // field that receives the view.
                receiver.activityOverlay = $viewProvider.findView(android.view.View.class, com.path.R.id.activity_overlay, "activityOverlay", null);
                receiver.listView = $viewProvider.findView(com.path.base.views.ObservableListView.class, com.path.R.id.list_view, "listView", null);
                receiver.timelineTrack = $viewProvider.findView(android.view.View.class, com.path.R.id.timeline_track, "timelineTrack", null);
                receiver.feedSearchTermsContainer = $viewProvider.findView(com.path.views.search.FeedSearchTermsContainer.class, com.path.R.id.feed_search_terms_container, "feedSearchTermsContainer", null);
                receiver.feedSearchContainer = $viewProvider.findView(android.view.ViewGroup.class, com.path.R.id.feed_search_container, "feedSearchContainer", null);
                break;
            }
        }
    }

    /**
     * All five fragment dependencies come from group54.
     */
    public void injectFragmentMembers(com.path.activities.feed.PersistentFeedFragment receiver) {
        receiver.feedController = this.map.group54.getFeedController();
        receiver.settingsController = this.map.group54.getSettingsController();
        receiver.coverController = this.map.group54.getCoverController();
        receiver.cameraController = this.map.group54.getCameraController();
        receiver.analyticsReporter = this.map.group54.getAnalyticsReporter();
    }

    /**
     * The adapter draws on three groups, and its dialog helper comes from a create method, not a
     * getter.
     */
    public void injectAdapterMembers(com.path.activities.feed.FeedAdapter3 receiver) {
        receiver.jobManager = this.map.group54.getJobManager();
        receiver.userSession = this.map.group52.getUserSession();
        receiver.downloadUtil = this.map.group54.getCachedDownloadUtil();
        receiver.eventBus = this.map.group54.getEventBus();
        receiver.mediaDialogHelper = this.map.group54.createMediaActionDialogHelper();
        receiver.momentController = this.map.group23.getMomentController();
    }

    @Override
    public void injectMembersViaId(int $id, Object object) {
        switch ($id) {
            case 124:
                injectFragmentMembers((PersistentFeedFragment) object);
                break;
            case 260:
                injectAdapterMembers((FeedAdapter3) object);
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T injectViaId(int $id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
