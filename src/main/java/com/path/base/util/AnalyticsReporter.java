/*
 * Singleton analytics front end that turns app events into Mixpanel calls. The public track and
 * trackDeferred methods build a JSON payload and pass it to trackEvent. trackEvent drops events
 * whose Event constant is DISABLED and attaches a distinct_id taken from the logged-in user or the
 * device id. It then either calls dispatchEvent at once or hands the payload to a
 * SendMixpanelEventJob. Events that need a user before one exists are held as TimedEvent objects,
 * and flushDeferredEvents replays them; a SendMixpanelDeferredEventsJob is queued at login. The
 * class also maintains Mixpanel super and people properties, and trackAppOpen keeps a
 * consecutive-daily-open counter backed by a per-user timestamp in SharedPreferences.
 */
package com.path.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.jobs.mixpanel.SendMixpanelDeferredEventsJob;
import com.path.base.jobs.mixpanel.SendMixpanelEventJob;
import com.path.base.jobs.mixpanel.UpdateMixpanelDailyUsageDataJob;
import com.path.base.jobs.mixpanel.UpdateMixpanelSupersJob;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.facebook.FacebookSessionManager;
import com.path.gcm.GcmPrefs;
import com.path.jobs.NormalJobManager;
import com.path.model.MessageableLookup;
import com.path.model.UserModel;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Nudge.NudgeType;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in the single eager instance, and several threads can reach it, which is why it
 * holds separate locks for deferred events, onboarding events and lazy creation of the Mixpanel
 * client.
 */
public class AnalyticsReporter {
    /**
     * Global switch checked twice: trackEvent drops events before any payload work when it is
     * false, and dispatchEvent logs instead of calling Mixpanel for payloads that were already
     * queued.
     */
    public static boolean trackingEnabled = true;

    /**
     * SimpleDateFormat keeps a mutable Calendar inside, so every use goes through formatIsoDate,
     * which locks on it. Locale.US keeps the digits ASCII whatever the device language is.
     */
    private static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /**
     * Created when the class loads, so App.getInstance() must already return the application. The
     * constructor also registers with EventBus and queues a supers update.
     */
    private static final AnalyticsReporter instance = new AnalyticsReporter();
    /**
     * When true, dispatchEvent adds "test":"1", logs the whole payload and flushes after each
     * event. createMixpanel sets it back to false every time a client is built.
     */
    private static boolean testMode;
    /**
     * Not final because flushDeferredEvents swaps in a fresh queue. It is a concurrent queue so
     * that deferEvent can add to it without taking pendingLock.
     */
    private ConcurrentLinkedQueue<TimedEvent> deferredEvents;
    private App app;
    private MixpanelAPI mixpanelApi;
    /**
     * Monotonic start of the current foreground period. It is reset in onAppActivated and read by
     * onAppDeactivated, so wall-clock changes do not distort the reported duration.
     */
    private long activeStartNanos = System.nanoTime();
    /**
     * Used as distinct_id for DEVICE_ID events. It comes from ANDROID_ID or, when that is blank,
     * from a value stored in or generated into the analytics preferences.
     */
    private String deviceId;
    /**
     * Last user id passed to people.identify. identifyPeople compares it with the session user to
     * decide whether to identify again.
     */
    private String identifiedUserId = null;
    private String appMarket = null;
    /**
     * Guards the swap-and-replay in flushDeferredEvents, so two flushes cannot replay the same
     * batch.
     */
    private final Object pendingLock = new Object();
    /**
     * Guards the head-walking over pendingNuxEvents in flushPendingNuxEvents.
     */
    private final Object nuxLock = new Object();
    /**
     * Guards lazy creation in getMixpanel so that only one client is built.
     */
    private final Object mixpanelLock = new Object();

    /**
     * Cached time of the last recorded open for the current user. It stays null until it is read
     * from preferences or recorded, and it is cleared at logout.
     */
    private Date lastAppOpenDate;
    private SharedPreferences analyticsPrefs = null;
    /**
     * Boxed so that null means "not yet computed". buildSuperProperties fills it from the GCM
     * token once and reuses it afterwards.
     */
    private Boolean pushEnabled;
    /**
     * When set, dispatchEvent stamps its trackingCode as "source" on every NUX event.
     */
    private SignupSource signupSource;
    /**
     * Onboarding steps not yet reported, in order. It stays null until initPendingNuxEvents runs,
     * which happens when UserAccountCreated is dispatched.
     */
    private List<Event> pendingNuxEvents;

    /**
     * Ordered checklist of 13 onboarding entries. When a listed event is dispatched, every entry
     * ahead of it is first sent with default values. Two constants appear twice, and each removal
     * drops only the first remaining copy, so a repeated step can be matched again later in the
     * walk.
     */
    public static final Event[] nuxEvents = new Event[] {
            Event.NUXSignUpOrLoginDisplayed,
            Event.NUXSignUpOrLoginButton,
            Event.NUXSignUpCardDisplayed,
            Event.NUXSignUpCardCompleted,
            Event.NUXFriendsDisplayed,
            Event.NUXFriendsCompleted,
            Event.NUXFriendsDisplayed,
            Event.NUXInviteConfirmModal,
            Event.NUXFriendsCompleted,
            Event.NUXLifeImporterDisplayed,
            Event.NUXLifeImporterCompleted,
            Event.NUXDoneButtonClicked,
            Event.NUXFinished,
    };

    static {
        // Timestamps formatted here are therefore in UTC whatever the device time zone is.
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The order matters: app must be set before initDeviceId, because getPreferences reads it, and
     * the queue must exist before any event can be deferred.
     */
    private AnalyticsReporter() {
        app = App.getInstance();
        deferredEvents = new ConcurrentLinkedQueue<TimedEvent>();
        // Subscribes only the two onEvent handlers below, for logout and login.
        EventBus.getDefault().register(this, UserLoggedOutEvent.class, UserLoggedInEvent.class);
        initDeviceId(app);
        // Queues a job at startup, so super properties are set before most events are sent.
        scheduleSupersUpdate();
    }

    public void onContextAttached(Context context) {

    }

    public static AnalyticsReporter getInstance() {
        return instance;
    }

    /**
     * Passing null stops the source tagging of NUX events.
     */
    public void setSignupSource(SignupSource signupSource) {
        this.signupSource = signupSource;
    }

    /**
     * Clears per-user state, namely the signup source and the cached open date, so that the next
     * user's streak is read from that user's own preference key. It then reschedules the supers
     * update so the user-specific properties get rebuilt.
     */
    public void onEvent(UserLoggedOutEvent e) {
        this.track(Event.LogOut);
        this.setSignupSource(null);
        lastAppOpenDate = null;
        scheduleSupersUpdate();
    }

    /**
     * Maintains consecutive_daily_app_open using local calendar days. Opens less than 30 minutes
     * apart are ignored, a gap over 48 hours resets the count to 1, and a second open on the same
     * day does nothing. An open on the next calendar day adds 1; anything else within 48 hours
     * resets it. For example, a last open Monday at 22:00 and now Tuesday at 09:00 (11 hours)
     * gives an increment. A last open Monday at 08:00 and now Wednesday at 07:00 (47 hours) gives
     * a reset to 1.
     */
    public void trackAppOpen() {
        // The client is obtained, and created if needed, even when the method then returns early
        // for a logged-out session.
        MixpanelAPI mixpanel = getMixpanel();
        UserSession session = UserSession.getInstance();
        if (session == null || !session.isLoggedIn()) return;

        // Identifies the current user first, so the people updates below land on that user's
        // profile.
        identifyPeople();

        Date lastOpen = getLastAppOpenDate();
        // No open is stored for this user yet, so this first open starts the streak at 1.
        if (lastOpen == null) {
            recordAppOpen(mixpanel);
            mixpanel.getPeople().set("consecutive_daily_app_open", Integer.valueOf(1));
            return;
        }

        long now = System.currentTimeMillis();
        long delta = now-lastOpen.getTime();
        // 1000*60*30 = 1,800,000 ms. A reopen within half an hour changes nothing and does not
        // move the stored time.
        if (delta<1000*60*30L) return;

        // 1000*60*60*48 = 172,800,000 ms. Beyond this the last open cannot have been on the
        // previous calendar day.
        if (delta>1000*60*60*48L) { // longer than 48 hours
            mixpanel.getPeople().set("consecutive_daily_app_open", Integer.valueOf(1));
            recordAppOpen(mixpanel);
            return;
        }

        // Calendar.getInstance uses the device time zone, so day boundaries here are local, while
        // last_app_open is formatted in UTC.
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTime(lastOpen);

        // Only the day of the year is compared. The 48-hour bound above keeps both instants within
        // two days of each other.
        if (nowCal.get(Calendar.DAY_OF_YEAR)==lastCal.get(Calendar.DAY_OF_YEAR)) return; // same day
        
        // A fresh calendar shifted back one day gives "yesterday at this clock time", whose day of
        // the year is compared with the last open.
        nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        nowCal.add(Calendar.DAY_OF_YEAR, -1);

        // The last open was on the previous calendar day, so the streak continues.
        if (nowCal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)) {
            mixpanel.getPeople().increment("consecutive_daily_app_open", 1.0d);
            recordAppOpen(mixpanel);
        }
        else if (nowCal.getTimeInMillis()>lastOpen.getTime()) {
            mixpanel.getPeople().set("consecutive_daily_app_open", Integer.valueOf(1));
            recordAppOpen(mixpanel);
        }
    }

    /**
     * The key is per user, so users who share a device keep separate open times. For example, user
     * id "42" gives "42_app_open"; no session or a blank id gives plain "app_open".
     */
    private String getAppOpenKey() {
        UserSession session = UserSession.getInstance();
        if (session == null || !StringUtils.isNotBlank(session.getUserId())) return "app_open";
        else return session.getUserId()+"_app_open";
    }

    /**
     * Persists the open time with apply, which writes in the background, bumps the daily_app_open
     * people counter and refreshes the cache and last_app_open. It never touches
     * consecutive_daily_app_open; each caller sets or increments that itself.
     */
    private void recordAppOpen(MixpanelAPI mixpanel) {
        long now = System.currentTimeMillis();
        getPreferences().edit().putLong(getAppOpenKey(), now).apply();
        mixpanel.getPeople().increment("daily_app_open", 1.0);
        lastAppOpenDate = new Date(now);
        mixpanel.getPeople().set("last_app_open", formatIsoDate(lastAppOpenDate));
    }

    /**
     * The pattern has no zone suffix; the UTC zone set in the static block is what fixes the
     * meaning of the output.
     */
    private static String formatIsoDate(Date date) {
        synchronized (isoDateFormat) {
            return isoDateFormat.format(date);
        }
    }

    private Date getLastAppOpenDate() {
        // The cached value is dropped at logout, so it belongs to the current session's user.
        if (lastAppOpenDate != null) return lastAppOpenDate;

        // -1 is the sentinel for "never stored"; stored values are real epoch milliseconds.
        long time = getPreferences().getLong(getAppOpenKey(), -1);
        if (time == -1) return null;

        lastAppOpenDate = new Date(time);
        return lastAppOpenDate;
    }

    /**
     * Asks Mixpanel to send what it has queued now, building the client first if none exists.
     */
    public void flush() {
        getMixpanel().flush();
    }

    /**
     * Tracks only when viewing someone other than the logged-in user. A null id, a null source or
     * a null current user id all skip tracking.
     */
    public void trackPersonView(String userId, String source) {
        if (userId == null) return;
        if (source == null) return;

        String currentUserId = UserSession.getInstance().getUserId();
        if (currentUserId != null && !currentUserId.equals(userId)) {
            track(Event.PersonViewTapped, "source", source);
        }
    }

    public void track(Event event) {
        track(event, (JSONObject)null);
    }

    /**
     * Always takes the job-queue path: strictOrder is false.
     */
    public void track(Event event, JSONObject data) {
        track(event, data, false);
    }

    /**
     * A convenience for a single key/value pair. Calls with exactly two String extras resolve here
     * rather than to the varargs overload.
     */
    public void track(Event event, String dataKey, String dataValue) {
        JSONObject data = new JSONObject();
        JsonUtils.putSafely(data, dataKey, dataValue);
        track(event, data, false);
    }

    /**
     * strictOrder true dispatches synchronously on the caller's thread, in call order. False hands
     * the payload to the job manager.
     */
    private void track(Event event, JSONObject data, boolean strictOrder) {
        trackEvent(event, data, null, strictOrder);
    }

    private boolean isTrackingDisabled(Event event) {
        return event.distinctIdType == DistinctIdType.DISABLED;
    }

    /**
     * The last stage before Mixpanel. trackEvent always passes a non-null data object, which this
     * method adds keys to. It also drives onboarding gap filling, builds the final event name from
     * the enum constant name and applies the test, debug and AB_TEST handling.
     */
    public void dispatchEvent(Event event, JSONObject data, String overriddenName) {
        MixpanelAPI mixpanel = getMixpanel();

        // Account creation starts the onboarding checklist. Any later NUX event first reports the
        // steps skipped before it.
        if (event == Event.UserAccountCreated) {
            initPendingNuxEvents();
        } else if (event.name().startsWith("NUX")) {
            // A filled-in step that itself reaches this point re-enters flushPendingNuxEvents on
            // the same thread; nuxLock is reentrant, and the step finds itself at the head of the
            // list and only removes itself.
            flushPendingNuxEvents(event);
        }

        // For example, PullToRefresh with overriddenName "feed" is sent as "PullToRefresh_feed"; a
        // null or blank name sends "PullToRefresh".
        String fullEventName = StringUtils.isBlank(overriddenName) ? event.name() : event.name() + "_" + overriddenName;
        // The check uses the enum name prefix, so any constant whose name begins with NUX gets the
        // source.
        if (event.name().startsWith("NUX") && signupSource != null) {
            JsonUtils.putSafely(data, "source", signupSource.trackingCode);
        }

        if (testMode) {
            JsonUtils.putSafely(data, "test", "1");
            try {
                Logger.debug("tracking event %s\n %s", fullEventName, data.toString(5));
            } catch (JSONException e) {
                Logger.error("error while deserializing tracking json");
            }
        }

        // Added to every dispatched payload: 1 when debug logging is on and 0 otherwise.
        JsonUtils.putSafely(data, "debuggable", Integer.valueOf(Logger.isDebugEnabled() ? 1 : 0));

        if (trackingEnabled) {
            try {
                // AB_TEST events go through all the steps above but are never passed to Mixpanel.
                // Throwable is caught so an analytics failure never reaches the caller.
                if (event.eventType != Event.EventType.AB_TEST) mixpanel.track(fullEventName, data);
            } catch (Throwable ex) {
                Logger.error(ex, "error while calling mpmetrics track");
            }
        } else {
            Logger.debug("will not track this because tracking is disabled, event: %s", fullEventName);
        }

        // In test mode each event is flushed at once instead of waiting for the library's
        // batching.
        if (testMode) {
            mixpanel.flush();
        }
    }

    /**
     * Decides whether and how an event is sent. For example, ApplicationDidBecomeActive (USER_ID,
     * defer true) before login is queued. After login as "u1" it gets distinct_id "u1", user_id
     * "u1" and distinct_id_kind "user_id". A payload that already carries distinct_id skips the
     * switch, so callers can supply their own identity.
     */
    private void trackEvent(Event event, JSONObject data, String name, boolean strictOrder) {
        if (!trackingEnabled || isTrackingDisabled(event)) {
            Logger.debug("dropping disabled event %s", event.name());
            return;
        }

        // Null data is replaced so that the puts below and in dispatchEvent always have a target.
        if (data == null) data = new JSONObject();

        UserSession session = UserSession.getInstance();
        String userId = session.getUserId();
        if (!data.has("distinct_id")) {
            switch (event.distinctIdType) {
                case DISABLED:
                    return;
                case USER_ID:
                    if (StringUtils.isBlank(userId)) {
                        // The Event's defer flag decides between queuing the event until a user
                        // exists and dropping it with an error report.
                        if (event.defer) {
                            Logger.error("deferring event %s because it requires a user and we don't have a user yet", event.name());
                            deferEvent(event, data, name);
                        } else {
                            Logger.error("dropping event %s because it requires a user and we don't have a user", event.name());
                            ErrorReporting.report("dropping event " + event.name() + " because it requires a user and we don't have a user");
                        }
                        return;
                    }
                    JsonUtils.putSafely(data, "distinct_id", userId);
                    // A caller-supplied user_id is kept; only a missing one is filled in.
                    if (!data.has("user_id")) {
                        JsonUtils.putSafely(data, "user_id", userId);
                    }
                    break;
                case DEVICE_ID:
                    JsonUtils.putSafely(data, "distinct_id", deviceId);
                    break;
                // Reached only by a DistinctIdType constant with no case here. The event is
                // reported but still continues to dispatch without a distinct_id.
                default:
                    ErrorReporting.report("unknown event distinct id type for event " + event.name() + ", cannot dispatch. distinct id type:" + event.distinctIdType.name());
            }
        }
        // The kind comes from the event's own type even when the caller supplied the distinct_id.
        // For example, DEVICE_ID gives "session_id".
        if (!data.has("distinct_id_kind")) {
            JsonUtils.putSafely(data, "distinct_id_kind", event.distinctIdType.getTrackingName());
        }

        if (strictOrder) {
            dispatchEvent(event, data, name);
        } else {
            NormalJobManager jobManager = NormalJobManager.getInstance();
            jobManager.addJob(new SendMixpanelEventJob(event, data, name));
        }
    }

    /**
     * Keeps a reference to the same data object; replay later adds "time" to it.
     */
    private void deferEvent(Event event, JSONObject data, String overriddenName) {
        deferredEvents.add(new TimedEvent(event, data, overriddenName));
    }

    /**
     * Replays the queued events. An event that still lacks a user is deferred again, into the
     * fresh queue, so one call never loops over its own re-queued events.
     */
    public void flushDeferredEvents() {
        synchronized (pendingLock) {
            if (deferredEvents.size() > 0) {
                // swap in a fresh queue and dispatch the events collected so far;
                // events deferred from now on go to the new queue
                ConcurrentLinkedQueue<TimedEvent> flushingDeferredEvents = deferredEvents;
                deferredEvents = new ConcurrentLinkedQueue<TimedEvent>();

                // Synchronous dispatch keeps the original order and finishes before the lock is
                // released.
                boolean strictOrder = true;
                for (TimedEvent deferredEvent : flushingDeferredEvents) {
                    // Stamps the original event time before dispatch, so Mixpanel records when the
                    // event happened rather than when it was replayed.
                    deferredEvent.recordDelay();
                    trackEvent(deferredEvent.event, deferredEvent.data, deferredEvent.name, strictOrder);
                }
            }
        }
    }

    /**
     * Only the first call builds the list; later calls keep the progress already made.
     */
    public void initPendingNuxEvents() {
        if (pendingNuxEvents == null) pendingNuxEvents = Lists.newArrayList(nuxEvents);
    }

    /**
     * For example, with pending [NUXSignUpOrLoginDisplayed, NUXSignUpOrLoginButton,
     * NUXSignUpCardDisplayed, …], dispatching NUXSignUpCardDisplayed first sends defaults for the
     * two entries ahead of it and removes them, then removes itself. NUX events not on the list,
     * such as NUXWelcomeDisplayed, leave it unchanged.
     */
    private void flushPendingNuxEvents(Event event) {
        synchronized (nuxLock) {
            // The contains check guarantees that the loop below stops at event before the list
            // runs out.
            if (pendingNuxEvents == null || pendingNuxEvents.size() < 1 || !pendingNuxEvents.contains(event)) {
                return;
            }

            Event nextEvent;
            // Enum constants are singletons, so the reference comparison is exact.
            while ((nextEvent = pendingNuxEvents.get(0)) != event) {
                sendDefaultNuxEvent(nextEvent);
                pendingNuxEvents.remove(nextEvent);
            }

            pendingNuxEvents.remove(event);
        }
    }

    /**
     * Reports a skipped step with zero counts or false flags in place of the real values. It goes
     * through trackDeferred, so each default is dispatched inline while nuxLock is held.
     */
    private void sendDefaultNuxEvent(Event nuxEvent) {
        Logger.debug("sending default nux event %s", nuxEvent);
        switch (nuxEvent) {
            case NUXFamilyDisplayed:
                trackDeferred(nuxEvent, "family", 0);
                break;
            case NUXFamilyCompleted:
                trackDeferred(nuxEvent, "family_invitations_sent", 0, "email_invitations_sent", 0, "sms_invitations_sent", 0, "facebook_invitations_sent", 0);
                break;
            case NUXFriendsDisplayed:
                trackDeferred(nuxEvent, "friends", 0);
                break;
            case NUXFriendsCompleted:
                trackDeferred(nuxEvent, "friend_invitations_sent", 0, "friend_requests_sent", 0, "email_invitations_sent", 0, "sms_invitations_sent", 0, "facebook_invitations_sent", 0);
                break;
            case NUXInvitationsCompleted:
                trackDeferred(nuxEvent, "confirmed_invites", 0);
                break;
            case NUXLifeImporterCompleted:
                trackDeferred(nuxEvent, "facebook_imported", false, "instagram_imported", false, "foursquare_imported", false);
                break;
            default:
                trackDeferred(nuxEvent);
        }
    }

    /**
     * Keys at even positions and values at the following odd positions, for example track(e,
     * "count", 3, "ok", true).
     */
    public void track(Event event, Object... keysAndValues) {
        track(event, false, keysAndValues);
    }

    /**
     * The true here becomes strictOrder, so these events are dispatched immediately on the calling
     * thread in call order. They do not use the deferredEvents queue, which holds only USER_ID
     * events flagged defer.
     */
    public void trackDeferred(Event event, Object... keysAndValues) {
        track(event, true, keysAndValues);
    }

    /**
     * Each key must be a String. A JSONException from one pair, for example a non-finite Double
     * value, is logged, and the remaining pairs are still added.
     */
    private void track(Event event, boolean defer, Object... keysAndValues) {
        JSONObject data = new JSONObject();
        for (int i=0; i<keysAndValues.length; i+=2) {
            try {
                data.put((String) keysAndValues[i], keysAndValues[i+1]);
            } catch (JSONException e) {
                Logger.error(e, "invalid key value list in track event ");
            }
        }
        track(event, data, defer);
    }

    /**
     * Called when the app comes to the foreground. It restarts the duration clock used by
     * onAppDeactivated.
     */
    public void onAppActivated() {
        NormalJobManager.getInstance().addJob(new UpdateMixpanelDailyUsageDataJob());
        activeStartNanos = System.nanoTime();
        track(Event.ApplicationDidBecomeActive);
    }

    /**
     * Runs on EventBus delivery after login. It queues a job so that user-bound deferred events
     * can go out once a user id exists.
     */
    public void onEvent(UserLoggedInEvent e) {
        NormalJobManager.getInstance().addJob(new SendMixpanelDeferredEventsJob());
    }

    /**
     * Integer division truncates: 90.7 seconds active is reported as 90.
     */
    public void onAppDeactivated() {
        long duration = System.nanoTime()-activeStartNanos;
        track(Event.ApplicationDeactivated, "duration", duration/1000000000);
    }

    public void scheduleSupersUpdate() {
        NormalJobManager.getInstance().addJob(new UpdateMixpanelSupersJob());
    }

    /**
     * Lazily creates the single client, holding the lock so that concurrent first calls share one
     * instance.
     */
    private MixpanelAPI getMixpanel() {
        synchronized (mixpanelLock) {
            if (mixpanelApi == null) {
                mixpanelApi = createMixpanel();
            }
            return mixpanelApi;
        }
    }

    /**
     * The same token also names the preference file that identifyPeople and getMixpanelPrefsText
     * read.
     */
    private static MixpanelAPI createMixpanel() {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(App.getInstance(), getMixpanelToken());
        testMode = false;
        return mixpanel;
    }

    /**
     * The order of steps: build the new properties, request a flush, clear the old super
     * properties, identify the user, set the people properties, then register the new super
     * properties. Missing settings leave features null, and addFeatures then tries to load them
     * again.
     */
    public void updateMixpanelSuperProperties() {
        final MixpanelAPI mixpanel = getMixpanel();
        Logger.debug("updating mpmetric super properties");
        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        Features features = settings != null ? settings.getFeatures() : null;
        JSONObject superProperties = buildSuperProperties(UserSession.getInstance(), features);
        // The flush is requested while the old super properties are still registered.
        mixpanel.flush();
        /*clear the super properties before setting new ones*/
        mixpanel.clearSuperProperties();
        // Any failure from here on is logged, so a bad property cannot stop the error-reporting
        // identifier below from being set.
        try {
            Logger.debug("setting super properties to: \n%s", superProperties.toString(5));
            identifyPeople();
            setPeopleProperties(superProperties);
            mixpanel.registerSuperProperties(superProperties);
        } catch (Throwable ex) {
            Logger.error(ex, "error while setting mpmetrics properties %s", ex.getMessage());
        }

        try {
            // Ties crash reports to the current user; failures here are ignored.
            ErrorReporting.setUserIdentifier(UserSession.getInstance().getUserId(), UserSession.getInstance().getUsername());
        } catch (Throwable ignored) {
        }
    }

    /**
     * With no user it calls identify(null) and sets nothing. Otherwise it copies the super
     * properties and adds the account creation time, chat id, friend counts and moment count as
     * people properties.
     */
    private void setPeopleProperties(JSONObject userProperties) {
        MixpanelAPI mixpanel = getMixpanel();
        UserSession userSession = UserSession.getInstance();
        if (userSession == null || StringUtils.isBlank(userSession.getUserId())) {
            mixpanel.identify(null);
            return;
        }
        mixpanel.identify(userSession.getUserId());
        JSONObject peopleProps = new JSONObject();
        // If copying fails, peopleProps keeps the empty object created above, and only the fields
        // below are sent.
        if (userProperties == null) peopleProps = new JSONObject();
        else {
            try {
                peopleProps = new JSONObject(userProperties, JsonUtils.keysOf(userProperties));
            } catch (JSONException e) {
                ErrorReporting.report(e);
                e.printStackTrace();
            }
        }

        // The timestamp is in seconds and is scaled to milliseconds for Date: 1,400,000,000
        // becomes 1,400,000,000,000.
        long createdAt = User.getCreatedTimestampFromUserId(userSession.getUserId());
        JsonUtils.putSafely(peopleProps, "$created", formatIsoDate(new Date(createdAt * 1000L)));

        String jabberId = MessageableLookup.getInstance().getSelfJabberIdOrFetch();
        if (StringUtils.isNotBlank(jabberId)) {
            JsonUtils.putSafely(peopleProps, "jabberId", jabberId);
        }
        JsonUtils.putSafely(peopleProps, "friend_count", UserModel.getInstance().getCachedFriendCount());
        JsonUtils.putSafely(peopleProps, "friend_count_two_way", UserModel.getInstance().countFriends());
        int moments = userSession.getNumMoments();
        // A zero or negative moment count is left out rather than sent.
        if (moments > 0) {
            JsonUtils.putSafely(peopleProps, "moment_count", moments);
        }

        mixpanel.getPeople().set(peopleProps);
        NormalJobManager.getInstance().addJob(new UpdateMixpanelDailyUsageDataJob());
    }

    /**
     * Fallbacks keep every field present. Missing package info gives version "undefined" and
     * client_version "android/undefined", and a blank locale becomes "en_US". The user ids are
     * added only when the session has one.
     */
    private JSONObject buildSuperProperties(UserSession session, Features features) {
        JSONObject props = new JSONObject();
        String userId = session.getUserId();
        if (StringUtils.isNotBlank(userId)) {
            JsonUtils.putSafely(props, "distinct_id", userId);
            JsonUtils.putSafely(props, "user_id", userId);
        }
        PackageInfo pInfo = null;
        try {
            pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error(e, "could not get package info while trying to set mixpanel preferences");
        }
        String version = pInfo != null ? pInfo.versionName : "undefined";
        JsonUtils.putSafely(props, "client_version", "android/" + version);
        JsonUtils.putSafely(props, "device", Build.MODEL);
        JsonUtils.putSafely(props, "platform", "android");
        JsonUtils.putSafely(props, "os_version", Build.VERSION.RELEASE);
        JsonUtils.putSafely(props, "version", version);
        try {
            JsonUtils.putSafely(props, "facebook_connect", FacebookSessionManager.isLoggedIn());
        } catch (Throwable ex) {
            Logger.error(ex, "error while setting fb_connect super params");
        }
        String locale = Locale.getDefault().toString();
        JsonUtils.putSafely(props, "locale", StringUtils.isBlank(locale) ? "en_US" : locale);

        JsonUtils.putSafely(props, "app_market", getAppMarket());

        try {
            TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                JsonUtils.putSafely(props, "Carrier", telephonyManager.getNetworkOperatorName());
                JsonUtils.putSafely(props, "phone_type", getPhoneTypeName(telephonyManager));
            }
        } catch (Throwable ex) {
            Logger.error(ex, "could not attach carrier settings");
        }

        JsonUtils.putSafely(props, "location_services_enabled", SettingsController.getInstance().isLocationEnabled());

        // cache push enabled attribute
        if (pushEnabled == null) {
            // A non-blank GCM token counts as push enabled. The value is computed once per process
            // and reused on every later call.
            pushEnabled = StringUtils.isNotBlank(GcmPrefs.getInstance().getToken());
        }

        JsonUtils.putSafely(props, "push_notifications_enabled", pushEnabled);

        User.Gender gender = session.getGender();
        JsonUtils.putSafely(props, "gender", (gender == null ? User.Gender.unspecified : gender).name());

        Boolean hasPhoto = session.getHasPhoto();
        // Only an explicit TRUE gives "1"; null or false gives "0".
        JsonUtils.putSafely(props, "profile_photo_set", hasPhoto == null || !hasPhoto ? "0" : "1");
        JsonUtils.putSafely(props, "app", "shr");
        // Reads the package's FLAG_EXTERNAL_STORAGE bit; missing package info counts as internal.
        boolean externalStorageEnabled = pInfo != null && pInfo.applicationInfo != null && (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        JsonUtils.putSafely(props, "android_install_location", externalStorageEnabled ? "external" : "internal");
        addFeatures(props, features);
        return props;
    }

    /**
     * Falls back to loading the stored settings when the caller passed null. Merge errors are
     * logged, and props keeps whatever was already added.
     */
    private void addFeatures(JSONObject props, Features features) {
        if (features == null) {
            SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
            if (settings != null) features = settings.getFeatures();
        }
        if (features == null) return;
        try {
            JsonUtils.mergeSerializable(props, features);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Maps the four known phone types to lower-case names; any other value returns null.
     */
    private String getPhoneTypeName(TelephonyManager telephonyManager) {
        switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return "none";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "gsm";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "cdma";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "sip";
        }
        return null;
    }

    /**
     * Opened lazily and shared by the device id and app-open storage.
     */
    private SharedPreferences getPreferences() {
        if (analyticsPrefs == null) analyticsPrefs = PreferencesManager.getInstance(app).getPreferences("analytics_preferences");
        return analyticsPrefs;
    }

    /**
     * Fallback order: ANDROID_ID, then the stored "device_id", then 32 random letters. commit
     * writes synchronously, so the new id is on disk before the constructor goes on.
     */
    public void initDeviceId(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotBlank(deviceId)) return;

        SharedPreferences prefs = getPreferences();
        deviceId = prefs.getString("device_id", null);
        if (StringUtils.isNotBlank(deviceId)) return;

        deviceId = generateDeviceId();
        prefs.edit().putString("device_id", deviceId).commit();
    }

    /**
     * Returns the cached id when one is set. Otherwise it reads ANDROID_ID and caches a non-blank
     * value, or returns the stored id without caching it, which is null if none was ever saved.
     */
    public String getDeviceId(Context context) {
        if (deviceId != null) return deviceId;
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotBlank(deviceId)) return deviceId;
        return getPreferences().getString("device_id", null);
    }

    private String generateDeviceId() {
        // Letters only (true, false means letters and no digits), 32 characters long.
        return RandomStringUtils.random(32, true, false);
    }

    /**
     * A system-installed app reports "preload_<brand>_<model>"; otherwise, or when the lookup
     * throws, it reports the app_market string resource. The result is cached after the first
     * call.
     */
    private String getAppMarket() {
        if (appMarket != null) return appMarket;
        String market = null;
        PackageManager pm = app.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                market = String.format("preload_%s_%s", Build.BRAND, Build.MODEL);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (TextUtils.isEmpty(market)) market = app.getString(R.string.app_market);
        appMarket = market;
        return appMarket;
    }

    /**
     * Calls people.identify only when the session user differs from identifiedUserId. For example,
     * in a fresh process logged in as "u1", identifiedUserId is empty, so u1 is identified and
     * push is set up; the next call finds a match and does nothing. After logout the session id is
     * empty, so nothing is identified.
     */
    public synchronized void identifyPeople() {
        boolean changed = true;
        String distinctId = null;
        if (TextUtils.isEmpty(identifiedUserId)) {
            // Reads the Mixpanel library's own preference file, named from the token, to see
            // whether a people id is already stored.
            SharedPreferences preferences = App.getAppContext().getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI_" + getMixpanelToken(), Context.MODE_PRIVATE);
            distinctId = preferences.getString("people_distinct_id", null);
            if (TextUtils.isEmpty(distinctId)) {
                String waitingArray = preferences.getString("waiting_array", null);
                // With no stored people id, a waiting_array longer than 30000 characters is
                // deleted, which discards those pending entries.
                if (!TextUtils.isEmpty(waitingArray) && waitingArray.length() > 30000) {
                    preferences.edit().remove("waiting_array").commit(); // remove pending data
                    Logger.debug("pending waiting_array removed (length : %d)", waitingArray.length());
                }
            }
        } else {
            distinctId = identifiedUserId;
        }

        UserSession session = UserSession.getInstance();
        String userId = null;
        if (session != null && session.isLoggedIn()) userId = session.getUserId();

        // Of these branches, only the match between the session user and identifiedUserId clears
        // changed; every other case leaves identification to the check below.
        if (TextUtils.isEmpty(distinctId)) {
            Logger.debug("[Mixpanel People] There is no persisted people id.");
        } else if (TextUtils.isEmpty(identifiedUserId)) {
            Logger.debug("[Mixpanel People] There is no identified people.");
        } else if (TextUtils.equals(userId, identifiedUserId)) {
            changed = false;
            Logger.debug("[Mixpanel People] No need to identify people.");
        } else {
            Logger.debug("[Mixpanel People] User changed from '%s' to '%s'", identifiedUserId, userId);
        }

        if (changed && !TextUtils.isEmpty(userId)) {
            // Remembered before identify, so later calls compare against this user.
            identifiedUserId = userId;
            com.mixpanel.android.mpmetrics.MixpanelAPI.People people = getMixpanel().getPeople();
            people.identify(userId);
            people.initPushHandling("YOUR_GCM_SENDER_ID");
            Logger.debug("[Mixpanel People] '%s' identified and push initialized.", userId);
        }
    }

    /**
     * Maps photo, place and thought nudges to their compose events; any other nudge type tracks
     * nothing.
     */
    public void trackNudgeTap(NudgeType nudgeType, String source) {
        Event event = null;
        switch (nudgeType) {
            case photo:
                event = Event.NotificationComposePhoto;
                break;
            case place:
                event = Event.NotificationComposePlace;
                break;
            case thought:
                event = Event.NotificationComposeThought;
                break;
        }
        if (event != null) track(event, "source", source);
    }

    private static String getMixpanelToken() {
        return "YOUR_MIXPANEL_TOKEN";
    }

    /**
     * The tracking name is sent as distinct_id_kind, so DEVICE_ID shows up as "session_id".
     */
    public enum DistinctIdType {
        DEVICE_ID("session_id"), USER_ID("user_id"), DISABLED("disabled");
        String trackingName;

        DistinctIdType(String trackingName) {
            this.trackingName = trackingName;
        }

        public String getTrackingName() {
            return trackingName;
        }
    }

    /**
     * The tracking code is what dispatchEvent writes into "source" on NUX events.
     */
    public enum SignupSource {
        WEB("web"), APP("app");

        String trackingCode;

        SignupSource(String trackingCode) {
            this.trackingCode = trackingCode;
        }
    }

    /**
     * The constant name is the reported Mixpanel event name, so renaming a constant changes what
     * is sent. Each constant carries its identity type, whether it waits for a user, and its
     * EventType.
     */
    public enum Event {
        AppDidOpenWithSharePhotoIntent(DistinctIdType.DISABLED),
        AppDidOpenWithShareVideoIntent(DistinctIdType.DISABLED),
        ActivityForMeSelected(DistinctIdType.DISABLED),
        ActivityForFriendsSelected(DistinctIdType.DISABLED),
        ActivitySelected(DistinctIdType.DISABLED),
        AddressBookPrompt(DistinctIdType.DISABLED),
        AddressBookSyncButton(DistinctIdType.DISABLED),
        AddressBookEmailAccessPrompt(DistinctIdType.DISABLED),
        /**
         * Flagged defer, so before login it is queued and replayed with its original time rather
         * than dropped.
         */
        ApplicationDidBecomeActive(DistinctIdType.USER_ID, true, EventType.ANALYTICS),
        ApplicationDeactivated(DistinctIdType.DISABLED),
        AppStoreReviewNoThanks(DistinctIdType.DISABLED),
        AppStoreReviewYesPlease(DistinctIdType.DISABLED),
        CaptureButtonPressed(DistinctIdType.DISABLED),
        CaptureEnterPhotoMode(DistinctIdType.USER_ID),
        CaptureEnterVideoMode(DistinctIdType.DISABLED),
        CaptureLensButtonPressed(DistinctIdType.DISABLED),
        CaptureLibraryPhotoPicked(DistinctIdType.DISABLED),
        CaptureLibraryVideoPicked(DistinctIdType.DISABLED),
        CaptureSurfaceInitialized(DistinctIdType.DISABLED),
        CaptureTookPhotoImagePicker(DistinctIdType.DISABLED),
        CaptureTookVideoImagePicker(DistinctIdType.USER_ID),
        CaptureUseFrontCamera(DistinctIdType.DISABLED),
        CaptureUseRearCamera(DistinctIdType.DISABLED),
        CaptureVisited(DistinctIdType.DISABLED),
        ChooseExistingLensButtonPressed(DistinctIdType.DISABLED),
        ChooseExistingPhotoAccepted(DistinctIdType.DISABLED),
        CompletedTutorialStep(DistinctIdType.DISABLED),
        CommentsDetailVisited(DistinctIdType.DISABLED),
        FriendsCompleted(DistinctIdType.DISABLED),
        FriendsDisplayed(DistinctIdType.DISABLED),
        FriendInvited(DistinctIdType.DISABLED),
        FriendsUnselectAll(DistinctIdType.DISABLED),
        FilterBoughtSelected(DistinctIdType.DISABLED),
        FilterFreeSelected(DistinctIdType.DISABLED),
        FilterPaidBuyPressed(DistinctIdType.DISABLED),
        FilterPaidCancelPressed(DistinctIdType.DISABLED),
        FilterPaidPurchased(DistinctIdType.DISABLED),
        FilterPaidSelected(DistinctIdType.DISABLED),
        FriendFinderMethodVisited(DistinctIdType.DISABLED),
        FriendFinderVisited(DistinctIdType.DISABLED),
        InviteComposerAudioButton(DistinctIdType.DISABLED),
        InviteComposerAudioRetryButton(DistinctIdType.DISABLED),
        InviteComposerDisplayed(DistinctIdType.DISABLED),
        InviteComposerNoteButton(DistinctIdType.DISABLED),
        InviteComposerNoteCancelButton(DistinctIdType.DISABLED),
        InviteComposerSendButton(DistinctIdType.DISABLED),
        InvitePeoplePickerDisplayed(DistinctIdType.DISABLED),
        InvitePeoplePickerNextButton(DistinctIdType.DISABLED),
        SMSInvitationSent(DistinctIdType.USER_ID),
        SelectCamera(DistinctIdType.USER_ID),

        ///////////////////////////////////////////////////////////
        // NUX EVENTS
        ///////////////////////////////////////////////////////////
        NUXSignUpOrLoginDisplayed(DistinctIdType.DISABLED),
        NUXSignUpOrLoginButton(DistinctIdType.DEVICE_ID),
        NUXSignUpCard2Displayed(DistinctIdType.DISABLED),
        NUXSignUpCard2Completed(DistinctIdType.DISABLED),
        NUXSignUpCardDisplayed(DistinctIdType.DISABLED),
        NUXSignUpCardSetPhotoButton(DistinctIdType.DISABLED),
        NUXSignUpCardCompleted(DistinctIdType.DEVICE_ID),
        NUXWelcomeDisplayed(DistinctIdType.DISABLED),
        NUXFamilyFriendsFacebookButton(DistinctIdType.DISABLED),
        NUXWelcomeScreenCompleted(DistinctIdType.DISABLED),
        NUXFamilyDisplayed(DistinctIdType.DISABLED),
        NUXFamilyCompleted(DistinctIdType.DISABLED),
        NUXFriendsDisplayed(DistinctIdType.DISABLED),
        NUXFriendsCompleted(DistinctIdType.DISABLED),
        NUXInvitationsDisplayed(DistinctIdType.DISABLED),
        NUXInviteConfirmModal(DistinctIdType.DISABLED),
        NUXInvitationsCompleted(DistinctIdType.DISABLED),
        NUXFriendsUnselectAll(DistinctIdType.DISABLED),
        NUXLifeImporterDisplayed(DistinctIdType.DISABLED),
        NUXLifeImporterButton(DistinctIdType.DISABLED),
        NUXLifeImporterCompleted(DistinctIdType.DISABLED),
        NUXDoneButtonClicked(DistinctIdType.DISABLED),
        NUXFinished(DistinctIdType.DISABLED),
        NUXContactsRequest(DistinctIdType.DISABLED),
        NUXFriendSkipButtonPressed(DistinctIdType.DISABLED),

        ConnectionErrorDisplayed(DistinctIdType.DEVICE_ID),
        NUXAccountExistsDisplayed(DistinctIdType.DEVICE_ID),
        NUXVerifyMeButtonTapped(DistinctIdType.DEVICE_ID),
        NUXVerificationSuccessful(DistinctIdType.DEVICE_ID),
        NUXVerificationSkipped(DistinctIdType.DEVICE_ID),
        NUXEditNumberButtonTapped(DistinctIdType.DEVICE_ID),
        NUXSendAgainButtonTapped(DistinctIdType.DEVICE_ID),
        NUXWrongCodeCardDisplayed(DistinctIdType.DEVICE_ID),
        NUXProfileCardCompleted(DistinctIdType.DEVICE_ID),
        NUXProfileCardSetPhotoButton(DistinctIdType.DEVICE_ID),

        NUXTalkFindPeopleButtonTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsFindFriendsButtonTapped(DistinctIdType.DEVICE_ID),
        
        NUXTalkSkipAllowContactsButtonTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsSkipFindFriendsButtonTapped(DistinctIdType.DEVICE_ID),
        
        NUXTalkOKContactsPermissionTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsOKContactsPermissionTapped(DistinctIdType.DEVICE_ID),
        NUXTalkDontAllowContactsPermissionTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsDontAllowContactsPermissionTapped(DistinctIdType.DEVICE_ID),

        NUXMomentsContactsDisplayed(DistinctIdType.DEVICE_ID),
        NUXMomentsFriendsSelectAll(DistinctIdType.DEVICE_ID),
        NUXMomentsTwitterFriendsDisplayed(DistinctIdType.DEVICE_ID),
        NUXMomentsGmailFriendsDisplayed(DistinctIdType.DEVICE_ID),

        NUXTalkTurnOnNotificationsTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsTurnOnNotificationsTapped(DistinctIdType.DEVICE_ID),
        NUXTalkSkipNotificationsTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsSkipNotificationsTapped(DistinctIdType.DEVICE_ID),

        NUXTalkOKNotificationsPermissionTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsOKNotificationsPermissionTapped(DistinctIdType.DEVICE_ID),
        NUXTalkDontAllowNotificationsTapped(DistinctIdType.DEVICE_ID),
        NUXMomentsDontAllowNotificationsPermissionTapped(DistinctIdType.DEVICE_ID),

        NUXTalkTurnOnLocationTapped(DistinctIdType.DEVICE_ID),
        NUXTalkSkipLocationTapped(DistinctIdType.DEVICE_ID),
        NUXTalkOKLocationPermissionTapped(DistinctIdType.DEVICE_ID),
        NUXTalkDontAllowLocationPermissionTapped(DistinctIdType.DEVICE_ID),

        AnnouncementButtonWasTapped(DistinctIdType.USER_ID),
        AddFriendsModal(DistinctIdType.DISABLED),
        AddFriendsConfirmModal(DistinctIdType.DISABLED),
        CompletedTutorial(DistinctIdType.DISABLED),
        LocalNotifDisabledPush(DistinctIdType.DISABLED),
        NUXLocalNotifStarted(DistinctIdType.DISABLED),
        NUXLocalNotifNotStarted(DistinctIdType.DISABLED),
        PMPButtonDisplayed(DistinctIdType.DISABLED),
        PMPButtonClicked(DistinctIdType.DISABLED),
        PMPButtonCanceled(DistinctIdType.DISABLED),
        /**
         * Besides being tracked, dispatching this constant starts the onboarding checklist in
         * dispatchEvent.
         */
        UserAccountCreated(DistinctIdType.USER_ID, true, EventType.ANALYTICS),
        NUXSignUpCardPeekButton(DistinctIdType.DISABLED),
        LifeImporterFacebookButton(DistinctIdType.DISABLED),
        LifeImporterInstagramButton(DistinctIdType.DISABLED),
        LifeImporterFoursquareButton(DistinctIdType.DISABLED),
        LoginForgotPasswordButton(DistinctIdType.DEVICE_ID),
        LoginGoButton(DistinctIdType.DEVICE_ID),
        LogOut(DistinctIdType.DISABLED),
        PeopleFacebookPressed(DistinctIdType.DISABLED),
        /**
         * AB_TEST events are built and identified like any other but are never passed to Mixpanel.
         */
        PeopleShareToPressed(DistinctIdType.USER_ID, false, EventType.AB_TEST),
        PeopleInvitePressed(DistinctIdType.USER_ID, false, EventType.AB_TEST),
        PlacePickerChoseSuggestion(DistinctIdType.DISABLED),
        PlacePickerSearchChosePlace(DistinctIdType.DISABLED),
        PlacePickerAddPlace(DistinctIdType.DISABLED),
        PeoplePicked(DistinctIdType.DISABLED),
        PostDetailViewVisited(DistinctIdType.USER_ID),
        ProfileFeedVisited(DistinctIdType.DISABLED),
        PushNotificationReceived(DistinctIdType.DISABLED),
        SearchStoriesClicked(DistinctIdType.DISABLED),
        SearchSuggestionsClicked(DistinctIdType.DISABLED),
        SearchBookmarkClicked(DistinctIdType.DISABLED),
        MomentMuted(DistinctIdType.USER_ID),
        MomentUnmuted(DistinctIdType.USER_ID),
        ShareToEmail(DistinctIdType.USER_ID),
        PullToRefresh(DistinctIdType.USER_ID),
        RepathMoment(DistinctIdType.USER_ID),
        TaggedByFriendsSetting(DistinctIdType.USER_ID),
        LogoutButtonPressed(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopEnterShop(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopViewedProduct(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopTappedBuyButton(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopPurchaseConfirmed(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopProductPurchased(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopProductUsed(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopStartPurchaseFailed(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopPurchaseFailed(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopBannerTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopProductDownloaded(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopURLOpened(DistinctIdType.USER_ID, false, EventType.ALL),
        ShopProductRestored(DistinctIdType.USER_ID, false, EventType.ALL),
        BirthdayMessageTap(DistinctIdType.USER_ID),
        BirthdayMomentTap(DistinctIdType.USER_ID),

        ///////////////////////////////////////////////////////////
        // MESSAGES EVENTS
        ///////////////////////////////////////////////////////////
        MessagesComposeButton(DistinctIdType.DISABLED),
        MessagesComposeFriendSelected(DistinctIdType.DISABLED),
        MessageComposeDoneButton(DistinctIdType.DISABLED),
        MessagesSearchFieldTapped(DistinctIdType.DISABLED),
        MessagesConversationTapped(DistinctIdType.DISABLED),
        PersonViewTapped(DistinctIdType.DISABLED),
        PersonPopupMessageButton(DistinctIdType.DISABLED),
        MessageNotificationTapped(DistinctIdType.DISABLED),
        ConversationChooserPlusButton(DistinctIdType.DISABLED),
        ConversationChooserButton(DistinctIdType.DISABLED),
        StickerKeyboardOpenedByUser(DistinctIdType.DISABLED),
        PhoneDialerTriggered(DistinctIdType.DISABLED),
        CardButtonWasTapped(DistinctIdType.DISABLED),
        CardWasViewed(DistinctIdType.DISABLED),
        EmptyListFindFriendsTapped(DistinctIdType.DISABLED),
        TalkDownloadButtonTapped(DistinctIdType.DISABLED),
        RedirectToTalkApp(DistinctIdType.DISABLED),
        TalkUserSentInvite(DistinctIdType.DISABLED),
        TalkTabViewed(DistinctIdType.DISABLED),
        PlacesRowTapped(DistinctIdType.DISABLED),
        SharedTo(DistinctIdType.DISABLED),
        SystemActivitySelected(DistinctIdType.USER_ID, true, EventType.ANALYTICS),
        TooFewFriendsNoThanks(DistinctIdType.USER_ID),
        TooFewFriendsYesPlease(DistinctIdType.USER_ID),
        MusicIDRecordPressed(DistinctIdType.USER_ID),
        MusicIDStopPressed(DistinctIdType.USER_ID),
        MusicIDSuccess(DistinctIdType.USER_ID),
        MusicIDFailure(DistinctIdType.USER_ID),

        // NOTIFICATION
        NotificationComposePhoto(DistinctIdType.DISABLED),
        NotificationComposePlace(DistinctIdType.DISABLED),
        NotificationComposeThought(DistinctIdType.DISABLED),


        // VIDEO PLAYBACK
        VideoPlaybackError(DistinctIdType.DISABLED),
        VideoPlaybackOnDownload(DistinctIdType.DISABLED),
        VideoPlaybackOnDownloadError(DistinctIdType.DISABLED),
        _SlowOperation(DistinctIdType.USER_ID, true, EventType.ANALYTICS),
        _CannotValidateMomentFromDatabase(DistinctIdType.DISABLED),

        ExternalLookupBusinessPressed(DistinctIdType.DISABLED),
        ExternalLookupBusinessSuccessful(DistinctIdType.USER_ID),


        MessageHome(DistinctIdType.USER_ID, false, EventType.ALL),
        MessageTap(DistinctIdType.USER_ID, false, EventType.ALL),
        ChatroomMemberTap(DistinctIdType.USER_ID, false, EventType.ALL),
        ChatroomAction(DistinctIdType.USER_ID, false, EventType.ALL),
        PushToChatroom(DistinctIdType.USER_ID, false, EventType.ALL),
        ProfileCardButtonTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        UpdateButtonPressed(DistinctIdType.USER_ID, false, EventType.ALL),
        SeasonalThemeButton(DistinctIdType.USER_ID, false, EventType.ALL),
        VoucherUsed(DistinctIdType.USER_ID, false, EventType.ALL),
        TimehopViewMemory(DistinctIdType.USER_ID, false, EventType.ALL),
        TimehopViewDetail(DistinctIdType.USER_ID, false, EventType.ALL),
        BirthdayInput(DistinctIdType.USER_ID, false, EventType.ALL),

        ScanBarcodeFriendRequest(DistinctIdType.USER_ID, false, EventType.ALL),
        TabOnVerifyBanner(DistinctIdType.USER_ID, false, EventType.ALL),
        CloseVerifyBanner(DistinctIdType.USER_ID, false, EventType.ALL),
        VerifyPhoneFromBanner(DistinctIdType.USER_ID, false, EventType.ALL),

        URLPreviewTap(DistinctIdType.USER_ID, false, EventType.ALL),
        URLTap(DistinctIdType.USER_ID, false, EventType.ALL),

        SendAsMessage(DistinctIdType.USER_ID, false, EventType.ALL),
        InviteTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        FriendSuggestBoxTap(DistinctIdType.USER_ID, false, EventType.ALL),
        ProfileURLTapped(DistinctIdType.USER_ID, false, EventType.ALL),

        LocationMoreFriendsTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),
        LocationMorePhotosTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),
        LocationPhotoTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),
        LocationPhoneTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),
        LocationMapTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),
        LocationProfileTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),
        LocationGoToMomentTap(DistinctIdType.DEVICE_ID, false, EventType.ALL),

        CoverstoryMessageTap(DistinctIdType.USER_ID, false, EventType.ALL),
        InactiveUserPostTap(DistinctIdType.USER_ID, false, EventType.ALL),

        PYMKFriendRequest(DistinctIdType.USER_ID, false, EventType.ALL),
        LocationRecentTap(DistinctIdType.USER_ID, false, EventType.ALL),
        NthVisitTap(DistinctIdType.USER_ID, false, EventType.ALL),
        ProfileRecentVisits(DistinctIdType.USER_ID, false, EventType.ALL),

        PAMKFollow(DistinctIdType.USER_ID, false, EventType.ALL),
        FollowingTap(DistinctIdType.USER_ID, false, EventType.ALL),
        FollowersTap(DistinctIdType.USER_ID, false, EventType.ALL),
        ProfileSuggestionUserTap(DistinctIdType.USER_ID, false, EventType.ALL),
        EmotionList(DistinctIdType.USER_ID, false, EventType.ALL),
        UserCacheCount(DistinctIdType.USER_ID, false, EventType.ALL),
        ExploreFollow(DistinctIdType.USER_ID, false, EventType.ALL),
        BlockUser(DistinctIdType.USER_ID, false, EventType.ALL),
        ExploreCellTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        ExploreSearchRowTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        ExploreSearchCellTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        HashtagTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        CommentPageVisited(DistinctIdType.USER_ID, false, EventType.ALL),
        ShoppingIconTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        ShoppingURLTapped(DistinctIdType.USER_ID, false, EventType.ALL),
        ShoppingTalkTapped(DistinctIdType.USER_ID, false, EventType.ALL),

        MomentEndpageVisited(DistinctIdType.USER_ID, false, EventType.ALL),
        VideoSeekBar(DistinctIdType.USER_ID, false, EventType.ALL);


        /**
         * Decides in trackEvent whether the event is dropped and which id becomes distinct_id.
         */
        DistinctIdType distinctIdType;
        /**
         * Only consulted for USER_ID events that arrive without a user: true queues them and false
         * drops them with a report.
         */
        boolean defer;
        EventType eventType;

        /**
         * Three-argument form for events that need a defer flag or a non-default EventType.
         */
        Event(DistinctIdType eventTargetType, boolean defer, EventType eventType) {
            this.distinctIdType = eventTargetType;
            this.defer = defer;
            this.eventType = eventType;
        }

        /**
         * Shorthand: not deferred and EventType.ALL.
         */
        Event(DistinctIdType eventTargetType) {
            this(eventTargetType, false, EventType.ALL);
        }

        /**
         * Only AB_TEST changes behaviour in the code shown; ANALYTICS and ALL events are both
         * sent.
         */
        public enum EventType {
            AB_TEST, ANALYTICS, ALL
        }
    }

    /**
     * An event held back until the analytics session is ready, with the time it happened.
     */
    static final class TimedEvent {
        final Event event;
        final JSONObject data;
        final String name;
        /**
         * Taken when the event is deferred, so it marks when the event happened, not when it is
         * replayed.
         */
        private final long createdAtMillis = System.currentTimeMillis();

        TimedEvent(Event event, JSONObject data, String name) {
            this.event = event;
            this.data = data;
            this.name = name;
        }

        /**
         * Stamps the data with the time the event happened (seconds), so a replayed event keeps
         * its own time instead of the replay time.
         */
        void recordDelay() {
            if (data != null) {
                // Seconds since the epoch: 1,700,000,123,456 ms becomes 1,700,000,123.
                JsonUtils.putSafely(data, "time", createdAtMillis / 1000L);
            }
        }
    }

    /**
     * What the Mixpanel library keeps in its preferences (distinct ids, super properties, waiting
     * people updates), one "key = value" line each, for the debug screen.
     */
    public static String getMixpanelPrefsText(Context context) {
        // Same file name as the one read in identifyPeople, built from the same token.
        SharedPreferences preferences = context.getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI_" + getMixpanelToken(), Context.MODE_PRIVATE);
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts keys alphabetically, so the text has a stable order; each value is
        // printed with its toString, for example "people_distinct_id = u1".
        for (java.util.Map.Entry<String, ?> entry : new java.util.TreeMap<String, Object>(preferences.getAll()).entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        return text.toString();
    }
}
