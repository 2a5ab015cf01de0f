package com.path.controllers;

import com.path.base.App;
import com.path.base.controllers.CrossAppController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.events.message.GetUnreadMessageCountEvent;
import com.path.internaluri.providers.InstallPaperboyUri;
import com.path.jobs.message.PendingMessageCountJob;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PaperboyController extends CrossAppController {

    public static final boolean debugMode = false;
    /**
     * Pending-count data older than this is fetched again; 60000 ms unless debugMode, where every
     * call refetches.
     */
    public static final int refreshIntervalMs = debugMode?0:60 * 1000;

    JobManager jobManager;
    private EventBus eventBus;

    @Inject
    public PaperboyController(EventBus eventBus) {
        super(eventBus);
        this.eventBus = eventBus;
        this.jobManager = App.get(JobManager.class);
    }

    @Override
    public String getTargetPackage() {
        return "com.path.paperboy";
    }

    @Override
    protected String getUriScheme() {
        return "talk";
    }

    /**
     * Without the chat app, the install card opens over the current screen, showing the pending
     * message count.
     */
    @Override
    protected Runnable getFallbackRunnable(final CrossAppController.LaunchEntryPoint entryPoint) {
        // The entry point passed in must be a PaperboyLaunchEntryPoint, or this cast throws.
        return () -> NavigationBus.postInternalUriEvent(new InstallPaperboyUri((PaperboyLaunchEntryPoint) entryPoint));
    }

    @Override
    protected void onBeforeLaunch(CrossAppController.LaunchEntryPoint entryPoint) {
        PaperboyLaunchEntryPoint paperboyEntryPoint = (PaperboyLaunchEntryPoint)entryPoint;
        // Reports which entry point opened the chat app.
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.CardWasViewed, "source", paperboyEntryPoint.getEventTitle());
        super.onBeforeLaunch(entryPoint);
    }

    /**
     * Returns the last known pending count, or 0 if none is known, and queues a refresh job when
     * no count exists or it is older than refreshIntervalMs. The returned value does not wait for
     * that refresh.
     */
    public int getPendingCount() {
        int pendingCount = 0;
        GetUnreadMessageCountEvent messageCountEvent = eventBus.getStickyEvent(GetUnreadMessageCountEvent.class);
        if (messageCountEvent != null) {
            pendingCount = messageCountEvent.getUnreadMessageCount();
        }

        boolean shouldFetch = false;
        if (messageCountEvent == null) {
            shouldFetch = true;
        } else if (messageCountEvent.getTimeStamp() < (System.currentTimeMillis() - refreshIntervalMs)) {
            shouldFetch = true;
        }

        if (shouldFetch) {
            PendingMessageCountJob job = new PendingMessageCountJob();
            jobManager.addJob(job);
        }

        return pendingCount;
    }

    public enum PaperboyLaunchEntryPoint implements CrossAppController.LaunchEntryPoint {
        NAVIGATION_MENU("chat_bubble_general"),
        NAVIGATION_MENU_UNREAD("chat_bubble_pending"),
        EMOTION_PICKER("seenits"),
        FRIEND_POPOVER("user_card"),
        FRIEND_FEED("user_profile"),
        ACTIVITY_LIST("activity_list"),
        PLACE_INFO("place_info");

        private String eventTitle;
        PaperboyLaunchEntryPoint(String eventTitle) {
            this.eventTitle = eventTitle;
        }

        public String getEventTitle() {
            return eventTitle;
        }
    }
}
