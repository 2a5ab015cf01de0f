/*
 * Tutorial card fragment whose steps come from an entry-point enum. Each step is a Page with an
 * image resource, title, body, optional footer and caption, and a PageActions value naming its
 * primary and optional secondary buttons. Page text is read from resources when the enum
 * initializes, except a body that depends on the message time limit, which is built when first
 * requested. The secondary settings button becomes a pending action plus an ordinary next step,
 * and that pending action later posts a navigation event opening settings. Card views and the
 * customize tap are sent to analytics.
 */
package com.path.talk.fragments.nux;

import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.TutorialController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.base.fragments.BaseTutorialCardFragment.TutorialEntryPoint;
import com.path.base.fragments.TutorialAction;
import com.path.base.fragments.TutorialStep;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.DateDiff;
import com.path.base.util.TimeUtil;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.talk.controllers.PaperboyNuxTutorialController;
import com.path.talk.controllers.message.MessageController;

import java.util.List;

public class PaperboyNuxTutorialCardFragment extends BaseTutorialCardFragment {
    public enum EntryPoint implements TutorialEntryPoint<PaperboyNuxTutorialCardFragment> {
        /**
         * MAIN has a single step, MESSAGING, so getStepCount returns 1 and getStep accepts only
         * index 0.
         */
        MAIN(Page.MESSAGING);

        private List<TutorialStep> pageList;

        EntryPoint(TutorialStep... pages) {
            // getStep throws IndexOutOfBoundsException for any index outside 0 to count minus 1.
            this.pageList = Lists.newArrayList(pages);
        }

        @Override
        public TutorialStep getStep(int i) {
            return pageList.get(i);
        }

        @Override
        public int getStepCount() {
            return pageList.size();
        }

        @Override
        public void onStepChanged(int i) {
            TutorialStep page = getStep(i);
            // Only Page steps are tracked, keyed by event title, which is null for WELCOME and
            // MESSAGING.
            if (page instanceof Page) {
                Page nuxPage = (Page)page;
                if (nuxPage != null) {
                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.CardWasViewed, "card_ID", nuxPage.getEventTitle());
                }
            }
        }
    }

    enum Page implements TutorialStep {
          /**
           * The argument shape picks the constructor. WELCOME formats its title with a name
           * string, OFF_RECORD passes its action before a message id whose body is built later,
           * and the rest resolve title and message at once. All of them need the app context when
           * the enum initializes.
           */
          WELCOME(null           , R.drawable.nux_people           , R.string.paperboy_nux_tutorial_welcome_title, R.string.app_welcome_name, R.string.paperboy_nux_tutorial_welcome_message  , PageActions.NEXT),
          MESSAGING(null, R.drawable.nux_moments_04, R.string.nux_messaging_title, R.string.nux_messaging_body, PageActions.FINISH),
          OFF_RECORD("off_record", R.drawable.nux_talk_03, R.string.paperboy_nux_tutorial_off_record_title, PageActions.NEXT, R.string.paperboy_nux_tutorial_off_record_message),
          STATUS("status_list", R.drawable.nux_talk_02, R.string.paperboy_nux_tutorial_smart_title, R.string.paperboy_nux_tutorial_smart_message, PageActions.ALL_DONE),;

        private final int imageId;
        private final String imageUri;
        private final TutorialAction actions;
        /**
         * title and message are not final because getBody may fill message after construction.
         */
        private String title;
        private String message;
        private final String linkLabel;
        private final String url;
        private final int lazyLoadedMessageId;
        private String eventTitle;

        /**
         * imageUri is always set to the empty string, and a lazyLoadedMessageId of 0 means the
         * body is not built later.
         */
        Page(String eventTitle, int imageId, String title, String message, int lazyLoadedMessageId, TutorialAction actions, String linkLabel, String url) {
            this.imageId = imageId;
            this.imageUri = "";
            this.actions = actions;
            this.message = message;
            this.title = title;
            this.linkLabel = linkLabel;
            this.url = url;
            this.eventTitle = eventTitle;

            this.lazyLoadedMessageId = lazyLoadedMessageId;
        }

        // The message of such a page is built on first use, see getBody()
        Page(String eventTitle, int imageId, int titleId, TutorialAction actions, int lazyLoadedMessageId) {
            this(eventTitle, imageId, App.getAppContext().getString(titleId), null, lazyLoadedMessageId, actions, null, null);
        }

        /**
         * The title resource is a format string that receives the resolved name string as its
         * argument.
         */
        Page(String eventTitle, int imageId, int titleId, int nameId, int messageId, TutorialAction actions) {
            this(eventTitle, imageId, App.getAppContext().getString(titleId, App.getAppContext().getString(nameId)),
                    App.getAppContext().getString(messageId), 0, actions, null, null);
        }

        Page(String eventTitle, int imageId, int titleId, int messageId, TutorialAction actions) {
            this(eventTitle, imageId, App.getAppContext().getString(titleId), App.getAppContext().getString(messageId), 0, actions, null, null);
        }

        public String getEventTitle() {
            return eventTitle;
        }

        @Override
        public String getSubtitle()
        {
            return imageUri;
        }

        @Override
        public int getItemCount()
        {
            // Returns the page's image drawable id.
            return imageId;
        }

        @Override
        public TutorialAction getAction() {
            return actions;
        }

        @Override
        public String getBody() {
            // The body is built at most once. After message is set, later calls return it
            // unchanged, so a later change to the time limit is not reflected. Only the off-record
            // message id is handled; any other positive id leaves the body null.
            if (message == null) {
                if (lazyLoadedMessageId > 0) {
                    if (lazyLoadedMessageId == R.string.paperboy_nux_tutorial_off_record_message) {
                        long now = System.currentTimeMillis();

                        MessageController messageController = MessageController.getInstance();
                        long maxTime = messageController.getMaxMessageTimeLimitMs();
                        String timeAmount;

                        // A limit below 0 falls back to a fixed time phrase. Otherwise the limit
                        // is formatted as the span from now to now plus the limit; for example, a
                        // limit of 86,400,000 ms is a one-day span.
                        if (maxTime > -1) {
                            DateDiff dateDiff = new DateDiff(now, now + maxTime);
                            timeAmount = TimeUtil.formatElapsedDefault(App.getAppContext(), dateDiff).text;
                        } else {
                            timeAmount = App.getAppContext().getString(R.string.paperboy_nux_tutorial_off_record_message_time);
                        }

                        message = App.getAppContext().getString(
                                R.string.paperboy_nux_tutorial_off_record_message,
                                timeAmount);
                    }
                }
            }

            return message;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getFooter() {
            return linkLabel;
        }

        @Override
        public String getCaption() {
            return url;
        }
    }

    enum PageActions implements TutorialAction {
        /**
         * NEXT and FINISH share the same action id and differ only in their caption; only ALL_DONE
         * has a secondary button.
         */
        NEXT(R.id.nux_tutorial_action_next, R.string.paperboy_nux_tutorial_next),
        FINISH(R.id.nux_tutorial_action_next, R.string.paperboy_nux_tutorial_started_button),
        ALL_DONE(R.id.nux_tutorial_action_next, R.string.paperboy_nux_tutorial_started_button, R.id.tutorial_send_to_settings_action,
                R.string.paperboy_nux_tutorial_customize_button),
        ;

        private final int actionId;
        private final int captionId;
        private final int secondaryCaptionId;
        private final int secondaryActionId;

        PageActions(int actionId, int captionId) {
            // The two-argument form sets the secondary action to nux_tutorial_action_none and its
            // caption id to 0.
            this(actionId, captionId, R.id.nux_tutorial_action_none, 0);
        }

        PageActions(int actionId, int captionId, int secondaryActionId, int secondaryCaptionId) {
            this.actionId = actionId;
            this.captionId = captionId;
            this.secondaryActionId = secondaryActionId;
            this.secondaryCaptionId = secondaryCaptionId;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @Override
        public int getCaptionId() {
            return captionId;
        }

        @Override
        public int getSecondaryCaptionId() {
            return secondaryCaptionId;
        }

        @Override
        public int getSecondaryActionId() {
            return secondaryActionId;
        }
    }

    protected EntryPoint getPaperboyEntryPoint() {
        // The cast assumes the base class holds an EntryPoint, as createArguments stores.
        return (EntryPoint)super.getEntryPoint();
    }

    @Override
    protected TutorialEntryPoint getEntryPoint() {
        return getPaperboyEntryPoint();
    }

    @Override
    public TutorialController getTutorialController() {
        return PaperboyNuxTutorialController.getInstance();
    }

    public static Bundle createArguments(EntryPoint entryPoint) {
        Bundle args = new Bundle();
        // The enum is Serializable, so it goes into the Bundle directly under the "ENTRY_POINT"
        // key.
        args.putSerializable("ENTRY_POINT", entryPoint);
        return args;
    }

    @Override
    protected void onActionClicked(int actionId, int currentPage) {
        // Assumes every step of the entry point is a Page; the page is used only for the analytics
        // event.
        Page page = (Page) getPaperboyEntryPoint().getStep(currentPage);
        if (actionId == R.id.tutorial_send_to_settings_action) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.CardButtonWasTapped, "card_ID", page.getEventTitle(), "button_ID", "customize");
            // Settings are opened once the tutorial moves on
            setPendingActionId(R.id.tutorial_open_to_settings_action);
            // Rewritten to the primary action id, so the base class advances exactly as it does
            // for the main button, and the pending id is later passed to performPendingAction.
            actionId = R.id.nux_tutorial_action_next;
        }

        super.onActionClicked(actionId, currentPage);
    }

    @Override
    protected void performPendingAction(int actionId) {
        // Only the settings pending id is handled here; any other id goes to the base class.
        if (actionId == R.id.tutorial_open_to_settings_action) {
            NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SETTINGS));
        } else {
            super.performPendingAction(actionId);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }
}
