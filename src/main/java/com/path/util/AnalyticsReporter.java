/*
 * Sends usage analytics to Mixpanel and tags crash reports with the signed-in user id. Public
 * track methods build a JSON property object, add identity fields and pass it to the Mixpanel
 * client inside a MixpanelCall, which creates one shared client on first use. It also keeps a
 * per-user record of app opens in SharedPreferences to count consecutive daily opens, and rebuilds
 * the super properties and people profile whenever device, session, feature or push state changes.
 * NUX events are reported in a fixed order, with missing steps filled in with default values
 * before a later step is sent.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.c2dm.C2DMessaging;
import com.google.inject.Singleton;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.path.base.Environment;
import com.path.MyApplication;
import com.path.base.PathPreferenceManager;
import com.path.R;
import com.path.base.UserSession;
import com.path.talk.controllers.message.MessageController;
import com.path.events.user.UserLoggedOutEvent;
import com.path.facebook.FacebookHandler;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.common.util.guava.Lists;
import com.path.util.performance.PerfAnalyzer;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * Injected as a singleton and fetched through getInstance; its constructor registers it on the
 * event bus so that onEvent sees UserLoggedOutEvent.
 */
@Singleton
public class AnalyticsReporter {

    /**
     * Property keys shared with callers, who may preset distinct_id or user_id in their own props
     * so that sendEvent keeps their values.
     */
    public static final String DISTINCT_ID_KEY = "distinct_id";
    public static final String USER_ID_KEY = "user_id";
    public static final String PUSH_NOTIFICATIONS_ENABLED_KEY = "push_notifications_enabled";

    /**
     * Name of the preference file that holds the device id fallback and the app-open timestamps.
     */
    private static final String PREFERENCES_NAME = "analytics_preferences";
    private static final String DEVICE_ID_KEY = "device_id";

    /**
     * Which token is used is decided once, in MixpanelCall.createMixpanel, by
     * Environment.isDebug().
     */
    private static final String PRODUCTION_MIXPANEL_TOKEN = "YOUR_MIXPANEL_PRODUCTION_TOKEN";
    private static final String DEBUG_MIXPANEL_TOKEN = "YOUR_MIXPANEL_DEBUG_TOKEN";

    private static final String APP_OPEN_KEY = "app_open";

    /**
     * Process-wide switch flipped by disable() and enable(); when false, sendEvent logs the event
     * tag and does not send it.
     */
    public static boolean enabled = true;
    /**
     * Starting value only: createMixpanel overwrites it with Environment.isDebug() when the client
     * is first built. When true, sendEvent adds "test": "1", logs the props and flushes after each
     * event.
     */
    static boolean debugTracking = Environment.isDebug() && Ln.isDebugEnabled();

    MyApplication app;
    UserSession userSession;
    FacebookHandler facebookHandler;
    /**
     * Set by initDeviceId from ANDROID_ID or from a stored or generated value; used as distinct_id
     * for NUX events and for events sent while no user id is known.
     */
    String deviceId;

    /**
     * When set, its trackingCode is added as "source" to NUX events. Logout sets it back to null.
     */
    SignupSource signupSource;

    /**
     * Stays null until resetNuxEvents runs, which sendEvent does for UserAccountCreated. While it
     * is null, flushNuxEventsUpTo does nothing.
     */
    private List<Event> pendingNuxEvents;
    /**
     * The order of this array is the order NUX steps must be reported in. flushNuxEventsUpTo uses
     * it to send defaults for skipped steps.
     */
    public static final Event[] NUX_EVENTS = new Event[]{
            Event.NUXWelcomeDisplayed,
            Event.NUXWelcomeScreenCompleted,
            Event.NUXFamilyDisplayed,
            Event.NUXFamilyCompleted,
            Event.NUXFriendsDisplayed,
            Event.NUXFriendsCompleted,
            Event.NUXInvitationsDisplayed,
            Event.NUXInvitationsCompleted,
            Event.NUXLifeImporterDisplayed,
            Event.NUXLifeImporterCompleted,
            Event.NUXTutorialWelcomeDisplayed,
            Event.NUXTutorialMomentsDisplayed,
            Event.NUXFinished
    };

    /**
     * Start time for the session length reported by onAppDeactivated; reset by onAppActivated.
     */
    private long activeSinceNanos = System.nanoTime();;

    /**
     * Loaded lazily by getSharedPreferences; use that method, not this field.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * In-memory copy of the last recorded app open for the current user. Null means "not loaded
     * yet", so logout clears it to make the next user's key be read.
     */
    Date lastAppOpenDate;
    /**
     * Three states: null means not yet worked out, in which case buildSuperProperties derives it
     * once from the C2DM registration id; otherwise it holds the last value set.
     */
    private Boolean pushNotificationsEnabled;

    /**
     * Order matters: deviceId must exist before updateSuperProperties builds the people profile,
     * and the event-bus registration must happen before logout events can reach onEvent.
     */
    public AnalyticsReporter() {
        PerfAnalyzer.traceStart("AnalyticsReporter constructor");
        app = MyApplication.getInstance();
        initCrashlytics();
        userSession = MyApplication.getCachedInstance(UserSession.class);
        this.facebookHandler = MyApplication.getCachedInstance(FacebookHandler.class);
        app.getEventBus().register(this, UserLoggedOutEvent.class);
        initDeviceId(app);
        // This dispatch still reads runSynchronously before the next line sets it, so with the
        // default false it goes to ThreadUtil's executor.
        updateSuperProperties(null);
        // From here on, every MixpanelCall in the process runs on the calling thread.
        // flushNuxEventsUpTo relies on this.
        MixpanelCall.runSynchronously = true;
        PerfAnalyzer.currentElapsed();
    }

    public void onPause(Context context) {
        // no-op
    }

    private void initCrashlytics() {
        CrashlyticsWrapper.init(app);
    }

    /**
     * Where the signup began; the trackingCode strings are the values sent.
     */
    public enum SignupSource {
        WEB("web"),
        APP("app");

        String trackingCode;

        SignupSource(String trackingCode) {
            this.trackingCode = trackingCode;
        }
    }

    /**
     * Returns the cached singleton held by MyApplication rather than building a new one.
     */
    public static AnalyticsReporter getInstance() {
        return MyApplication.getCachedInstance(AnalyticsReporter.class);
    }

    /**
     * Every resume runs the daily-open check. trackDailyAppOpen decides whether the open counts.
     */
    public void onResume(Context activity) {
        trackDailyAppOpen();
    }

    public void setSignupSource(SignupSource signupSource) {
        this.signupSource = signupSource;
    }

    /**
     * Tracks LogOut first, then clears per-user state, so the next session starts with no signup
     * source and re-reads the app-open time under its own key.
     */
    public void onEvent(UserLoggedOutEvent event) {
        trackEvent(Event.LogOut);
        setSignupSource(null);
        lastAppOpenDate = null;
        updateSuperProperties(null);
    }

    /**
     * Each constant's name() is sent as the Mixpanel event name, with an optional "_" suffix.
     * Renaming a constant changes the reported name and breaks trackEventByName for callers that
     * pass the old string. Names starting with "NUX" get the special distinct_id and ordering
     * handling in sendEvent.
     */
    public enum Event {
        AppDidOpenWithSharePhotoIntent, //app opened through another app's intent (e.g. share photo)
        ActivityForMeSelected,
        ActivityForFriendsSelected,
        ActivitySelected,
        AddressBookPrompt,
        ApplicationDidBecomeActive,
        ApplicationDeactivated,
        AppStoreReviewNoThanks,
        AppStoreReviewYesPlease,
        CaptureButtonPressed,
        CaptureEnterPhotoMode,
        CaptureEnterVideoMode,
        CaptureLensButtonPressed,
        CaptureLibraryPhotoPicked,
        CaptureLibraryVideoPicked,
        CaptureSurfaceInitialized,
        CaptureTookPhotoImagePicker,
        CaptureTookVideoImagePicker,
        CaptureUseFrontCamera,
        CaptureUseRearCamera,
        CaptureVisited,
        ChooseExistingLensButtonPressed,
        ChooseExistingPhotoAccepted,
        CompletedTutorialStep,
        CommentsDetailVisited,
        FriendInvited,
        FacebookFriendInvited,
        FilterBoughtSelected,
        FilterFreeSelected,
        FilterPaidBuyPressed,
        FilterPaidCancelPressed,
        FilterPaidPurchased,
        FilterPaidSelected,
        FriendFinderContactsVisited,
        FriendFinderEmailVisited,
        FriendFinderFacebookVisited,
        FriendFinderVisited,
        InviteComposerAudioButton,
        InviteComposerAudioRetryButton,
        InviteComposerDisplayed,
        InviteComposerNoteButton,
        InviteComposerNoteCancelButton,
        InviteComposerSendButton,
        InvitePeoplePickerDisplayed,
        InvitePeoplePickerNextButton,
        MainFeedRefreshButtonPressed,
        NUXSignUpOrLoginDisplayed,
        NUXSignUpOrLoginButton,
        NUXSignUpCard2Displayed,
        NUXSignUpCard2Completed,
        NUXSignUpCardDisplayed,
        NUXSignUpCardSetPhotoButton,
        NUXSignUpCardCompleted,
        NUXWelcomeDisplayed,
        NUXFamilyFriendsFacebookButton,
        NUXWelcomeScreenCompleted,
        NUXFamilyDisplayed,
        NUXFamilyCompleted,
        NUXFriendsDisplayed,
        NUXFriendsCompleted,
        NUXInvitationsDisplayed,
        NUXInvitationsCompleted,
        NUXFriendsUnselectAll,
        NUXLifeImporterDisplayed,
        NUXLifeImporterButton,
        NUXLifeImporterCompleted,
        NUXDoneButtonClicked,
        NUXTutorialWelcomeDisplayed,
        NUXTutorialMomentsDisplayed,
        NUXFinished,
        NUXContactsRequest,
        AddFriendsModal,
        ConnectContactsModal,
        TutorialDisplayed,
        NextTutorial,
        CompletedTutorial,
        LocalNotifDisabledPush,
        NUXLocalNotifStarted,
        NUXLocalNotifNotStarted,
        PMPButtonDisplayed,
        PMPButtonClicked,
        PMPButtonCanceled,
        UserAccountCreated,
        NUXSignUpCardPeekButton,
        LifeImporterFacebookButton,
        LifeImporterInstagramButton,
        LifeImporterFoursquareButton,
        LoginCancelButton,
        LoginForgotPasswordButton,
        LoginGoButton,
        LogOut,
        PeopleFacebookPressed,
        PeopleShareToPressed,
        PlacePickerChoseSuggestion,
        PlacePickerSearchChosePlace,
        PlacePickerAddPlace,
        PeoplePicked,
        PostDetailViewVisited,
        ProfileFeedVisited,
        PushNotificationReceived,
        SearchStoriesClicked,
        SearchSuggestionsClicked,
        ShopEnterShop,
        ShopViewedProduct,
        ShopTappedBuyButton,
        ShopPurchaseConfirmed,
        ShopProductPurchased,
        ShopProductUsed,
        ShopStartPurchaseFailed,
        ShopPurchaseFailed,
        MainFeedMessageButton,
        MainFeedMessageSwipe,
        MessagesComposeButton,
        MessagesComposeFriendSelected,
        MessageComposeDoneButton,
        MessagesSearchFieldTapped,
        MessagesConversationTapped,
        PersonViewTapped,
        PersonPopupMessageButton,
        MessageNotificationTapped,
        ConversationChooserPlusButton,
        ConversationChooserButton,
        SharedTo,
        SystemActivitySelected,
        TooFewFriendsNoThanks,
        TooFewFriendsYesPlease,
        MusicIDRecordPressed,
        MusicIDStopPressed,
        MusicIDSuccess,
        MusicIDFailure,
        NotificationComposePhoto,
        NotificationComposePlace,
        NotificationComposeThought,
        VideoPlaybackError,
        VideoPlaybackPrepared,
        VideoPlaybackCompleted,
        VideoPlaybackInit,
        VideoPlaybackOnDownload,
        VideoPlaybackOnDownloadError,
        _SlowOperation,
        _CannotValidateMomentFromDatabase
    }

    /**
     * Keeps the people property consecutive_daily_app_open. It is set to 1 on a first open or
     * after a gap, and incremented by 1 when the last counted open was on the previous calendar
     * day. Opens less than 30 minutes apart, or on the same day, change nothing.
     */
    final void trackDailyAppOpen() {
        final Date lastAppOpen = getLastAppOpenDate();
        new MixpanelCall() {
            @Override
            void perform(MixpanelAPI mixpanel) {
                // No stored open for this user: start the streak at 1.
                if (lastAppOpen == null) {
                    recordAppOpen();
                    mixpanel.getPeople().set("consecutive_daily_app_open", 1);
                } else {
                    long now = System.currentTimeMillis();
                    // Thresholds are 30*60*1000 = 1,800,000 ms and 2*24*60*60*1000 = 172,800,000
                    // ms. Both fit in an int before being compared with this long.
                    long millisSinceLastUse = now - lastAppOpen.getTime();
                    //only an open at least 30 mins after the last recorded one counts as a new use for consecutive day tracking.
                    if (millisSinceLastUse >= 30*60*1000) {
                        //more than 2 days have passed
                        if (millisSinceLastUse > 2*24*60*60*1000) {
                            // A gap of more than 48 hours always breaks the streak, whatever the
                            // calendar days are.
                            mixpanel.getPeople().set("consecutive_daily_app_open", 1);
                            recordAppOpen();
                        } else {
                            // Example: last open Monday 23:00, now Tuesday 08:00. The gap is 9 h,
                            // the days differ and "yesterday" is Monday, so the count is
                            // incremented.
                            Calendar nowDate = Calendar.getInstance();
                            nowDate.setTimeInMillis(now);
                            Calendar lastAppOpenDate = Calendar.getInstance();
                            lastAppOpenDate.setTime(lastAppOpen);
                            // Same calendar day: the open is not recorded, so the stored time
                            // stays at the first open of that day.
                            if (nowDate.get(Calendar.DAY_OF_YEAR) != lastAppOpenDate.get(Calendar.DAY_OF_YEAR)) {
                                Calendar yesterday = Calendar.getInstance();
                                // Copies now and steps back one day with Calendar.add, so
                                // DAY_OF_YEAR also rolls over correctly across a new year.
                                yesterday.setTimeInMillis(nowDate.getTimeInMillis());
                                //check if last app use was yesterday
                                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                                if (yesterday.get(Calendar.DAY_OF_YEAR) == lastAppOpenDate.get(Calendar.DAY_OF_YEAR)) {
                                    mixpanel.getPeople().increment("consecutive_daily_app_open", 1);
                                    recordAppOpen();
                                } else {
                                    //last use was before this time yesterday: restart the consecutive daily usage count
                                    if (yesterday.getTimeInMillis() > lastAppOpen.getTime()) {
                                        // Example: last open Sunday 20:00, now Tuesday 08:00. The
                                        // 36 h gap is under 48 h, but "yesterday" (Monday 08:00)
                                        // is after Sunday 20:00, so the streak restarts at 1.
                                        mixpanel.getPeople().set("consecutive_daily_app_open", 1);
                                        recordAppOpen();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.dispatch();
    }

    /**
     * Keys the stored open time by user, e.g. user id "abc" gives "abc_app_open". With no session
     * or a blank id, the shared key "app_open" is used.
     */
    final String getAppOpenKey() {
        if (userSession == null || StringUtils.isBlank(userSession.getUserId())) {
            return APP_OPEN_KEY;
        } else {
            return userSession.getUserId() + "_" + APP_OPEN_KEY;
        }
    }

    /**
     * The time is taken when the call is made, not when it runs. It is stored with a synchronous
     * commit, daily_app_open is incremented and last_app_open is set as yyyy-MM-dd.
     */
    final void recordAppOpen() {
        final long time = System.currentTimeMillis();
        new MixpanelCall() {
            @Override
            void perform(MixpanelAPI mixpanel) {
                getSharedPreferences().edit().putLong(getAppOpenKey(), time).commit();
                mixpanel.getPeople().increment("daily_app_open", 1);
                // Updates the cache so that the next trackDailyAppOpen compares against this open
                // without reading preferences again.
                lastAppOpenDate = new Date(time);
                mixpanel.getPeople().set("last_app_open", DateFormat.format("yyyy-MM-dd", lastAppOpenDate).toString());
            }
        }.dispatch();
    }

    /**
     * Returns null when nothing is stored, using -1 as the "absent" marker. Once loaded, the
     * cached value is used until logout drops it.
     */
    private Date getLastAppOpenDate() {
        if (lastAppOpenDate != null) {
            return lastAppOpenDate;
        }
        // Reads under the current user's key, so switching users needs the cache cleared first, as
        // onEvent does.
        long lastAppOpenTime = getSharedPreferences().getLong(getAppOpenKey(), -1);
        if (lastAppOpenTime == -1) {
            return null;
        }
        lastAppOpenDate = new Date(lastAppOpenTime);
        return lastAppOpenDate;
    }

    /**
     * Tracks only when both arguments are present and the viewer's own id is known and differs
     * from ownerId, so views of one's own profile are not counted.
     */
    public void trackPersonViewTapped(@Nullable String ownerId, @Nullable String source) {
        if(ownerId!=null && source!=null) {
            String currentId = UserSession.getInstance().getUserId();
            if(currentId!=null && !currentId.equals(ownerId)){
                track(Event.PersonViewTapped, "source", source);
            }
        }
    }

    /**
     * Convenience overloads. All of them end up in sendEvent, with null props and suffix where
     * they are not given.
     */
    public void trackEvent(Event event) {
        trackEvent(event, null);
    }

    public void trackEvent(Event event, String tagSuffix, JSONObject props) {
        sendEvent(event, props, tagSuffix);
    }

    public void trackEvent(Event event, JSONObject props) {
        sendEvent(event, props, null);
    }

    /**
     * All event sending goes through here. It updates the NUX ordering, fills in distinct_id,
     * user_id, debug markers and "debuggable", then hands the event to Mixpanel unless tracking is
     * disabled. The caller's props object is changed in place when one is given.
     */
    private void sendEvent(final Event event, final JSONObject props, final String tagSuffix) {
        new MixpanelCall() {
            @Override
            void perform(MixpanelAPI mixpanel) {
                // UserAccountCreated restarts the NUX sequence. Any later NUX event first sends
                // defaults for the steps before it that have not been sent yet.
                if (event == Event.UserAccountCreated) {
                    resetNuxEvents();
                } else if (event.name().startsWith("NUX")) {
                    flushNuxEventsUpTo(event);
                }

                JSONObject realProps = props == null ? new JSONObject() : props;

                if (realProps == null) {
                    realProps = new JSONObject();
                }

                // Example: ShopViewedProduct with suffix "hat" gives "ShopViewedProduct_hat"; with
                // a null or blank suffix it is just "ShopViewedProduct".
                String tag;
                if (StringUtils.isBlank(tagSuffix)) {
                    tag = event.name();
                } else {
                    tag = event.name() + "_" + tagSuffix;
                }

                // A caller-supplied distinct_id is kept. Otherwise NUX events always use deviceId
                // and carry the signup source, while other events use the user id and fall back to
                // deviceId when it is blank.
                if (!realProps.has("distinct_id")) {
                    if (!event.name().startsWith("NUX")) {
                        String userId = userSession.getUserId();
                        JsonUtil.put(realProps, "distinct_id", StringUtils.isBlank(userId) ? deviceId : userId);
                    } else {
                        JsonUtil.put(realProps, "distinct_id", deviceId);
                        if (signupSource != null) {
                            JsonUtil.put(realProps, "source", signupSource.trackingCode);
                        }
                    }
                }

                // user_id is added only when the session has one and the caller did not set it, so
                // it can be present even on NUX events.
                if (!realProps.has("user_id")) {
                    String userId = userSession.getUserId();
                    if (userId != null) {
                        JsonUtil.put(realProps, "user_id", userId);
                    }
                }

                if (debugTracking) {
                    JsonUtil.put(realProps, "test", "1");
                    try {
                        Ln.d("tracking event %s\n %s", tag, realProps.toString(5));
                    } catch (JSONException e) {
                        Ln.d("error while deserializing tracking json");
                    }
                }
                // Added to every event, overwriting any caller value: 1 when debug logging is
                // enabled, otherwise 0.
                JsonUtil.put(realProps, "debuggable", Ln.isDebugEnabled() ? 1L : 0L);
                // Errors from the client are logged and not passed on, so a failed send never
                // reaches the caller.
                if (enabled) {
                    try {
                        mixpanel.track(tag, realProps);
                    } catch (Throwable th) {
                        Ln.e(th, "error while calling mpmetrics track");
                    }
                } else {
                    Ln.d("will not track this because tracking is disabled, event: %s", tag);
                }
                if (debugTracking) {
                    mixpanel.flush();
                }
            }
        }.dispatch();
    }

    /** For NUX tracking so that all events are run through in the right sequence. */
    public void resetNuxEvents() {
        // Starts a fresh mutable copy of NUX_EVENTS, so removals never touch the shared array.
        pendingNuxEvents = Lists.newArrayList(NUX_EVENTS);
    }

    /**
     * Remove all pending NUX events up until (but including) the given one.
     * Sends default data for these pending events.
     */
    synchronized final void flushNuxEventsUpTo(Event event) {
        // Returns early when the sequence was never started, is already used up, or the event has
        // already been removed, for example when the same NUX step is reported twice.
        if (pendingNuxEvents == null || pendingNuxEvents.size() < 1) return;
        if (!pendingNuxEvents.contains(event)) return;

        // Empty out everything up to the given event. Send default NUX data.
        while (true) {
            // The loop does no removal itself. sendDefaultNuxEvent reaches sendEvent for this same
            // head event, which, running on this thread while runSynchronously is true, re-enters
            // this synchronized method and removes the head. The given event itself is removed
            // after the loop.
            Event firstEvent = pendingNuxEvents.get(0);
            if (firstEvent == event) break;
            sendDefaultNuxEvent(firstEvent);
        }

        // Remove the given event, indicating that it has been run through.
        pendingNuxEvents.remove(event);
    }

    /**
     * Sends a skipped NUX step with zero counts or false flags, so every step shows up in order
     * even when the user never saw it.
     */
    private void sendDefaultNuxEvent(Event event) {
        Ln.d("sending default nux event %s", event);
        switch (event) {
            case NUXFamilyDisplayed:
                track(event,
                        "family", 0);
                break;
            case NUXFamilyCompleted:
                track(event,
                        "family_invitations_sent", 0,
                        "email_invitations_sent", 0,
                        "sms_invitations_sent", 0,
                        "facebook_invitations_sent", 0);
                break;
            case NUXFriendsDisplayed:
                track(event,
                        "friends", 0);
                break;
            case NUXFriendsCompleted:
                track(event,
                        "friend_invitations_sent", 0,
                        "friend_requests_sent", 0,
                        "email_invitations_sent", 0,
                        "sms_invitations_sent", 0,
                        "facebook_invitations_sent", 0);
                break;
            case NUXInvitationsCompleted:
                track(event,
                        "confirmed_invites", 0);
                break;
            case NUXLifeImporterCompleted:
                track(event,
                        "facebook_imported", false,
                        "instagram_imported", false,
                        "foursquare_imported", false);
                break;
            // Steps that have no default data are sent with no extra properties.
            default:
                trackEvent(event);
                break;
        }
    }

    /** Sugary version of trackEvent. */
    public void track(Event event, Object... valueToKey) {
        // Reads the arguments as key, value pairs, e.g. track(e, "source", "feed", "count", 2)
        // gives {"source":"feed","count":2}. A pair that JSONObject rejects is logged and skipped.
        JSONObject json = new JSONObject();
        for (int i=0; i<valueToKey.length; i+=2) {
            try {
                json.put((String)valueToKey[i], valueToKey[i+1]);
            } catch (JSONException e) {
                Ln.e(e, "invalid key value list in track event ");
            }
        }
        trackEvent(event, json);
    }

    public void onAppActivated() {
        activeSinceNanos = System.nanoTime();
        trackEvent(Event.ApplicationDidBecomeActive);
    }

    public void onAppDeactivated() {
        // Elapsed nanoseconds are cut down to whole seconds, e.g. 90.7 s is reported as 90.
        long diffInSeconds = (System.nanoTime() - activeSinceNanos) / 1000000000L;
        track(Event.ApplicationDeactivated, "duration", diffInSeconds);
    }

    public static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    /**
     * Sets a people property; it only needs a session object, not a known user id.
     */
    public void setFriendCount(final int friendCount) {
        if (userSession == null) {
            Ln.e("cannot set friend count when user session is null");
        } else {
            new MixpanelCall() {
                @Override
                void perform(MixpanelAPI mixpanel) {
                    mixpanel.getPeople().set("friend_count", friendCount);
                }
            }.dispatch();
        }
    }

    public void setMomentCount(final int momentCount) {
        if (userSession == null) {
            Ln.e("cannot set friend count when user session is null");
        } else {
            new MixpanelCall() {
                @Override
                void perform(MixpanelAPI mixpanel) {
                    mixpanel.getPeople().set("moment_count", momentCount);
                }
            }.dispatch();
        }
    }

    /**
     * Rebuilds the full super property set from the session, the device and features; null
     * features means the prefetched ones. It also refreshes the people profile and the
     * crash-report user id.
     */
    public void updateSuperProperties(@Nullable final Features features) {
        new MixpanelCall() {
            @Override
            void perform(final MixpanelAPI mixpanel) {
                Ln.d("updating mpmetric super properties");

                JSONObject preferences;
                preferences = buildSuperProperties(userSession, features);

                // Flushes queued events, then clears the old set, so the new set replaces it
                // entirely rather than being merged into it.
                mixpanel.flush();
                mixpanel.clearSuperProperties();

                try {
                    Ln.d("setting super properties to: \n%s", preferences.toString(5));
                    // The people profile is built from the same object before it is registered.
                    // sendUserProperties works on a copy.
                    sendUserProperties(preferences);
                    mixpanel.registerSuperProperties(preferences);
                } catch (Throwable th) {
                    Ln.e(th, "error while setting mpmetrics properties %s", th.getMessage());
                }

                /* crashlytics stuff */
                try {
                    // Runs even if the Mixpanel steps failed; errors here are ignored.
                    CrashlyticsWrapper.setUserIdentifier(userSession.getUserId());
                } catch (Throwable e) {
                    // ignore
                }
            }
        }.dispatch();
    }

    /**
     * With no user id, the client identity is set to null and no profile is written. Otherwise it
     * identifies as the user and writes a copy of the given properties plus profile fields, then
     * runs the daily-open check.
     */
    private void sendUserProperties(final JSONObject userProperties) {
        new MixpanelCall() {
            @Override
            void perform(MixpanelAPI mixpanel) {
                if (userSession == null || StringUtils.isBlank(userSession.getUserId())) {
                    mixpanel.identify(null);
                } else {
                    mixpanel.identify(userSession.getUserId());

                    JSONObject updatedUserProperties = new JSONObject();
                    if (userProperties == null) {
                        updatedUserProperties = new JSONObject();
                    } else {
                        try {
                            // Copies every named entry, so profile-only fields added below do not
                            // end up in the super property object. If the copy fails, the empty
                            // object is used.
                            updatedUserProperties = new JSONObject(userProperties, JsonUtil.getNames(userProperties));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    User.Gender gender = userSession.getGender();
                    // The user id's creation timestamp is in seconds, so it is multiplied by 1000
                    // to give milliseconds for DateFormat.
                    JsonUtil.put(updatedUserProperties, "$created", DateFormat.format("yyyy-MM-dd HH:mm", User.getCreatedTimestampFromUserId(userSession.getUserId()) * 1000L).toString());
                    JsonUtil.put(updatedUserProperties, "gender", (gender != null ? gender : User.Gender.unspecified).name());

                    String locale = Locale.getDefault().toString();
                    JsonUtil.put(updatedUserProperties, "locale", StringUtils.isBlank(locale) ? "en_US" : locale);

                    Boolean hasProfilePhoto = userSession.getHasPhoto();
                    if(hasProfilePhoto!=null) {
                        JsonUtil.put(updatedUserProperties, "profile_photo_set", hasProfilePhoto ? "1" : "0");
                    }

                    String name = userSession.getFirstName();
                    if(StringUtils.isNotBlank(name)) {
                        JsonUtil.put(updatedUserProperties, "name", name);
                    }
                    String username = userSession.getUsername();
                    if(StringUtils.isNotBlank(username)) {
                        JsonUtil.put(updatedUserProperties, "username", username);
                    }

                    // Whatever non-blank string this returns is stored as jabberId.
                    String jabberId = MessageController.getInstance().resetPreferences();
                    if (StringUtils.isNotBlank(jabberId)) {
                        JsonUtil.put(updatedUserProperties, "jabberId", jabberId);
                    }

                    // One "device_<id>" property per device, set to today's yyyy-MM-dd, so each
                    // device the user has used stays on the profile; last_device is overwritten
                    // each time.
                    String deviceId = getDeviceId(app);
                    if (StringUtils.isNotBlank(deviceId)) {
                        JsonUtil.put(updatedUserProperties, "device_" + deviceId, DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString());
                        JsonUtil.put(updatedUserProperties, "last_device", deviceId);
                    }

                    mixpanel.getPeople().set(updatedUserProperties);
                    // Each profile refresh also runs the daily-open check.
                    trackDailyAppOpen();
                }
            }
        }.dispatch();
    }

    /**
     * Collects the super properties attached to every event. Failures while reading package info,
     * the Facebook state or telephony are logged and the related fields are left out or set to
     * "undefined".
     */
    private JSONObject buildSuperProperties(UserSession userSession, @Nullable Features features) {
        JSONObject preferences = new JSONObject();
        String userId = userSession.getUserId();

        // The identity keys are included only for a known user, so logged-out events fall back to
        // the distinct_id set in sendEvent.
        if (StringUtils.isNotBlank(userId)) {
            JsonUtil.put(preferences, DISTINCT_ID_KEY, userId);
            JsonUtil.put(preferences, USER_ID_KEY, userId);
        }

        PackageInfo packageInfo;
        try {
            packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            Ln.e(e,"could not get package info while trying to set mixpanel preferences");
            packageInfo = null;
        }

        String versionName;
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        } else {
            versionName = "undefined";
        }
        // Without package info this becomes "android/undefined", and version becomes "undefined".
        JsonUtil.put(preferences, "client_version", "android/" + versionName);
        JsonUtil.put(preferences, "device", Build.MODEL);
        JsonUtil.put(preferences, "platform", "android");
        JsonUtil.put(preferences, "os_version", Build.VERSION.RELEASE);
        JsonUtil.put(preferences, "version", versionName);
        try {
            JsonUtil.put(preferences, "facebook_connect", facebookHandler.isConnected());
        } catch (Throwable e) {
            Ln.e(e, "error while setting fb_connect super params");
        }
        String locale = Locale.getDefault().toString();
        JsonUtil.put(preferences, "locale", StringUtils.isBlank(locale) ? "en_US" : locale);
        JsonUtil.put(preferences, "app_market", app.getString(R.string.google));
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                JsonUtil.put(preferences, "carrier", tm.getNetworkOperatorName());
                JsonUtil.put(preferences, "phone_type", phoneTypeName(tm));
            }
        } catch (Throwable e) {
            Ln.e(e, "could not attach carrier settings");
        }
        JsonUtil.put(preferences, "location_services_enabled", app.isLocationEnabled());
        // Worked out from the C2DM registration only on the first build; after that the cached
        // value or the one given to setPushNotificationsEnabled is used.
        if(pushNotificationsEnabled==null) {
            pushNotificationsEnabled = StringUtils.isNotBlank(C2DMessaging.getRegistrationId(app));
        }

        JsonUtil.put(preferences, PUSH_NOTIFICATIONS_ENABLED_KEY, pushNotificationsEnabled.booleanValue());
        // Feature flags are merged in last, so a feature key with the same name overwrites a
        // property set above.
        addFeatures(preferences, features);
        return preferences;
    }

    /**
     * Turns the features object into a Jackson tree by serializing and parsing it, then flattens
     * it into the props. Parse errors are ignored, leaving the props without features.
     */
    private void addFeatures(JSONObject realProps, @Nullable Features features) {
        if (features == null) {
            features = GetSupportedFeaturesPrefetcher.getFeatures2();
        }
        if (features != null) {
            String json = JsonUtil.toJson(features);
            try {
                JsonNode tree = JsonUtil.parseJson(json);
                flattenJson(tree, realProps);
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private void flattenJson(JsonNode node, JSONObject realProps) {
        // Only objects are walked; a scalar or array root adds nothing.
        if (!node.isObject() && !node.isPojo()) return;

        Iterator<Map.Entry<String, JsonNode>> iter = node.fields();
        while (iter.hasNext()) {
            Map.Entry<String, JsonNode> entry = iter.next();
            JsonNode value = entry.getValue();
            // Nested keys are merged flat with no prefix, e.g. {"a":{"b":true},"c":[1],"d":null}
            // adds only "b": true. Arrays and nulls are skipped. Booleans and numbers keep their
            // type and other scalars become text.
            if (value != null && value.isValueNode() && !value.isNull()) {
                try {
                    realProps.putOpt(entry.getKey(), value.isBoolean() ? (Object) value.booleanValue()
                            : value.isNumber() ? (Object) value.numberValue() : (Object) value.asText());
                } catch (JSONException e) {
                    Ln.e(e, "errorwhile flattening arr");
                }
            } else if (value.isObject() || value.isPojo()) {
                // Inner keys can overwrite earlier keys with the same name.
                flattenJson(value, realProps);
            }
        }
    }

    /**
     * Maps the TelephonyManager phone type to a lowercase name; any other type code gives null.
     */
    private String phoneTypeName(TelephonyManager tm) {
        String type = null;;
        switch(tm.getPhoneType()){
            case TelephonyManager.PHONE_TYPE_CDMA:
                type = "cdma";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                type = "gsm";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                type = "none";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                type = "sip";
                break;
        }
        return type;
    }

    /**
     * Created lazily through PathPreferenceManager and kept for later calls.
     */
    final SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PathPreferenceManager.getInstance(app).getPreferences(PREFERENCES_NAME);
        }
        return sharedPreferences;
    }

    /**
     * Prefers ANDROID_ID. If that is blank, it uses the id stored in preferences, and if there is
     * none, it generates one and stores it with a synchronous commit, so the same id is reused on
     * later launches.
     */
    public void initDeviceId(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isNotBlank(deviceId)) {
            SharedPreferences sp = getSharedPreferences();
            deviceId = sp.getString(DEVICE_ID_KEY, null);
            if (!StringUtils.isNotBlank(deviceId)) {
                deviceId = generateDeviceId();
                sp.edit().putString(DEVICE_ID_KEY, deviceId).commit();
            }
        }
    }

    /**
     * Returns the cached id when there is one. Otherwise it reads ANDROID_ID again; if that is
     * blank, it returns the stored id, or null, without caching it.
     */
    public String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isNotBlank(deviceId)) {
            SharedPreferences sp = getSharedPreferences();
            return sp.getString(DEVICE_ID_KEY, null);
        }
        return deviceId;
    }

    /**
     * 32 random letters, no digits.
     */
    private String generateDeviceId() {
        return RandomStringUtils.random(32, true, false);
    }

    /**
     * Converts a string to an Event by exact constant name. Unknown or null names throw inside
     * valueOf and are caught; when debug logging is enabled they are then thrown again as a
     * RuntimeException, otherwise they are ignored.
     */
    public void trackEventByName(String trackingCode) {
        Event event = null;
        try {
            event = Event.valueOf(trackingCode);
            if (event != null) {
                trackEvent(event);
                return;
            }
        } catch (Exception e) {
            // not a known event name
        }
        if (Ln.isDebugEnabled()) {
            Ln.e("could not convert tracking code to event %s", trackingCode);
            throw new RuntimeException("could not convert tracking code to event " + trackingCode);
        }
    }

    /**
     * Rebuilds the super properties only when the value changes or has never been set, which
     * avoids a flush and re-register on repeated calls with the same value.
     */
    public void setPushNotificationsEnabled(boolean enabled) {
        if(pushNotificationsEnabled==null||enabled!=pushNotificationsEnabled.booleanValue()) {
            pushNotificationsEnabled = enabled;
            updateSuperProperties(null);
        }
    }

    /**
     * Subclasses put their client work in perform and call dispatch. run creates the shared client
     * when needed and logs anything perform throws, so one failing call does not affect the
     * caller.
     */
    public abstract static class MixpanelCall implements Runnable {
        /**
         * One client for all calls, created by the first run.
         */
        private static MixpanelAPI mixpanel;
        /**
         * False until the AnalyticsReporter constructor sets it. While false, dispatch sends work
         * to ThreadUtil's executor.
         */
        static boolean runSynchronously = false;

        abstract void perform(MixpanelAPI mixpanel);

        @Override
        public final void run() {
            // Locks the call object itself, not a shared lock, around the lazy creation.
            synchronized (this) {
                if(mixpanel==null) {
                    mixpanel = createMixpanel();
                }
            }
            try {
                PerfAnalyzer.traceStart("mixpanel_call");
                perform(mixpanel);
                PerfAnalyzer.currentElapsed();
            } catch (Throwable th) {
                Ln.e(th);
            }
        }

        /**
         * Nested dispatches inside perform follow the same rule, so with runSynchronously set they
         * run straight away, before the outer perform returns.
         */
        public void dispatch() {
            if(runSynchronously) {
                ThreadUtil.runOnCurrentThread(this);
            } else {
                ThreadUtil.getExecutor().execute(this);
            }
        }

        /**
         * Picks the debug or production token from Environment.isDebug() and sets debugTracking to
         * match, replacing its static starting value.
         */
        private static MixpanelAPI createMixpanel() {
            MixpanelAPI mixpanel;
            if (Environment.isDebug()) {
                debugTracking = true;
                mixpanel = MixpanelAPI.getInstance(MyApplication.getInstance(), DEBUG_MIXPANEL_TOKEN);
            } else {
                debugTracking = false;
                mixpanel = MixpanelAPI.getInstance(MyApplication.getInstance(), PRODUCTION_MIXPANEL_TOKEN);
            }
            return mixpanel;
        }
    }
}
