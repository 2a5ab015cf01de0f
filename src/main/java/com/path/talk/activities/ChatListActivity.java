/*
 * Main chat list screen. On first creation it sets up a bare action bar and opens either the
 * popover nested in the home URI or the URI itself; it then registers for unread-count events and
 * starts background work such as a product update, contact sync, a server ping, a connection check
 * and a login job when no last call is stored. A tutorial card is scheduled through the shared
 * handler: pendingEntryPoint and ChatListTutorialRunnable cooperate, pause removes the posted
 * runnable, and resume posts it again after 500 ms if an entry point is still pending.
 * Notifications are switched off while the screen is resumed and back on when it pauses.
 */
package com.path.talk.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.activities.FragmentActivity;
import com.path.base.controllers.StoreController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.jobs.contacts.SendContactsIfNecessaryJob;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.helpers.ActionBarHelper;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.talk.HomeUri;
import com.path.jobs.NormalJobManager;
import com.path.talk.controllers.NewTabController;
import com.path.talk.controllers.PaperboyNuxTutorialController;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.events.MainActivityCreatedEvent;
import com.path.events.messaging.UnreadMessageCountChangedEvent;
import com.path.talk.fragments.nux.PaperboyNuxTutorialCardFragment;
import com.path.talk.jobs.contacts.FetchContactsJob;
import com.path.talk.jobs.messaging.LoginJob;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class ChatListActivity extends FragmentActivity {
    /**
     * The same runnable instance is used for every post and every removeCallbacks, so removal
     * cancels exactly what was posted.
     */
    private Runnable tutorialRunnable = new ChatListTutorialRunnable(this);
    /**
     * Entry point the runnable will show; package-visible because the runnable reads and clears
     * it, and null means nothing is pending.
     */
    PaperboyNuxTutorialCardFragment.EntryPoint pendingEntryPoint;
    /**
     * Set on pause and cleared on resume; it tells onResume that the post was removed by the pause
     * rather than having already run.
     */
    private boolean tutorialCancelledByPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // just to make sure it was initialized
        PaperboyNuxTutorialController.getInstance();
        NewTabController.getInstance();

        PerfAnalyzer.beginLabelledTimer("ChatListAcitivity#oncreate");
        // Android only accepts window features before content is set, so this request comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        PerfAnalyzer.lapTimer();

        setProgressBarIndeterminateVisibility(false);

        PerfAnalyzer.lapTimer();

        InternalUriProvider uriProvider = getUri(InternalUriProvider.class);
        setupActionBar();

        PerfAnalyzer.lapTimer();
        // Initial navigation happens only on a fresh start; after recreation the restored
        // fragments are left as they are.
        if (savedInstanceState == null) {
            Class<? extends RxBaseFragment> fragmentClass = getFragmentClass();

            // Falls back to the home URI when the intent carries no URI.
            if (uriProvider == null) {
                uriProvider = getUri(HomeUri.class);
            }

            // With a fragment class named in the intent, only a popover URI nested inside a home
            // URI is opened; the conversion result is null-checked before use. Without a fragment
            // class, the URI itself is opened instead.
            if (fragmentClass != null) {
                HomeUri homeUri = InternalUri.safeConvert(uriProvider, HomeUri.class);
                if (homeUri != null && homeUri.getPopoverUri() != null) {
                    getHelper().openUri(homeUri.getPopoverUri(), false);
                }
            } else {
                getHelper().openUri(uriProvider, true);
            }
        }
        PerfAnalyzer.lapTimer();

        EventBus.getDefault().register(this, UnreadMessageCountChangedEvent.class);
        PerfAnalyzer.lapTimer();

        StoreController.getInstance().requestProductUpdate(false);
        PerfAnalyzer.endLabelledTimer();
        PerfAnalyzer.logEventSinceAppStart("ChatListActivity#onCreate_completed");

        // Boolean.TRUE.equals treats a null opt-in value the same as not opted in.
        if (Boolean.TRUE.equals(UserSession.getInstance().getOptedInToSendContacts())) {
            NormalJobManager.getInstance().addJob(new SendContactsIfNecessaryJob());
        }
        getUtilHelper().setNavBarColor(getResources().getColor(R.color.navbar_generic_tint));
        // Requests the tutorial two seconds after creation; scheduleTutorial skips it when the
        // tutorial is already completed.
        scheduleTutorial(PaperboyNuxTutorialCardFragment.EntryPoint.MAIN, 2000);

        EventBus.getDefault().post(new MainActivityCreatedEvent());

        NetworkStatsUtil.pingServer();

        MessageController.getInstance().scheduleCheckConnectionNow();

        NormalJobManager.getInstance().addJob(new FetchContactsJob(true, false));

        // A missing or empty "chatListLastCall" value enqueues a login job; if no preferences
        // object is available, the check is skipped.
        SharedPreferences preferences = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
        if (preferences != null) {
            String lastCall = preferences.getString("chatListLastCall", "");
            if (StringUtils.isEmpty(lastCall)) {
                MessageController.getInstance().enqueueJob(new LoginJob());
            }
        }

    }

    /**
     * Any earlier post is removed first, so at most one tutorial run is pending. A completed
     * tutorial clears the pending entry point and posts nothing; otherwise, for example, (MAIN,
     * 2000) stores MAIN and runs the runnable after 2000 ms.
     */
    private void scheduleTutorial(PaperboyNuxTutorialCardFragment.EntryPoint entryPoint, long delay) {
        Handler handler = ThreadUtil.getHandler();
        handler.removeCallbacks(tutorialRunnable);
        if (PaperboyNuxTutorialController.getInstance().isCompleted()) {
            pendingEntryPoint = null;
            return;
        }

        pendingEntryPoint = entryPoint;
        handler.postDelayed(tutorialRunnable, delay);
    }

    private void setupActionBar() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        actionBarHelper.setIconVisible(false);
        actionBarHelper.setUpClickListener(null);
        actionBarHelper.setTitle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationBus.register(this);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
        // Re-posts only when an entry point is still pending and the pause removed its post; for
        // example, pausing one second after creation keeps MAIN pending, and it shows 500 ms after
        // resume.
        if (pendingEntryPoint != null && tutorialCancelledByPause) {
            tutorialCancelledByPause = false;
            // Removing before posting avoids a double post of the same runnable.
            ThreadUtil.getHandler().removeCallbacks(tutorialRunnable);
            ThreadUtil.getHandler().postDelayed(tutorialRunnable, 500);
        }
        MessageController.getInstance().setNotificationsAllowed(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NavigationBus.unregister(this);
        PerfAnalyzer.markAppInitialized();
        // Removing the post on pause keeps the tutorial from appearing while the screen is hidden;
        // the flag set next lets onResume schedule it again.
        ThreadUtil.getHandler().removeCallbacks(tutorialRunnable);
        tutorialCancelledByPause = true;
        MessageController.getInstance().setNotificationsAllowed(true);
    }

    @Override
    public void onEventMainThread(final NavigationBus.UpdateActionBarEvent updateActionBarEvent) {
        invalidateOptionsMenu();
    }
}
