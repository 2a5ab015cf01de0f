/*
 * Runs Leanplum A/B testing for the logged-in user once the server's feature settings have allowed
 * it, and keeps it in step with the session. The allowed flag is stored in shared preferences,
 * read in the constructor and set by onSettingsLoaded. startForActivity does the one-time Leanplum
 * setup, defining every test variable before Leanplum.start, and attaches lifecycle forwarding to
 * each activity. Login and logout events arrive on a background thread and refresh the user
 * attributes or clear the user and reset the tests, but only after start has run. track drops
 * events while testing is not enabled.
 */
package com.path.abtesting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.UserSession;
import com.path.base.controllers.BaseController;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.util.ActivityLifecycleAdapter;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Ln;
import com.path.model.BaseUserModel;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;
import com.path.server.path.response2.BaseSettingsResponse;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

@Singleton
public class AbTestController extends BaseController {
    /**
     * Set when the Leanplum setup in startForActivity runs; until then the event handlers and
     * onSettingsLoaded skip Leanplum calls.
     */
    private boolean started = false;
    /**
     * Mirrors the stored preference; nothing in this class sets it back to false once it is true.
     */
    private boolean enabled;

    @Inject BaseUserModel userModel;
    @Inject UserSession userSession;

    private final String prefsName = "ab_test_prefs";
    private final String enabledKey = "enabled";

    private boolean loadEnabled() {
        return getPrefs().getBoolean(enabledKey, false);
    }

    @Inject
    public AbTestController(EventBus eventBus) {
        // Reads the saved flag, so an earlier onSettingsLoaded approval applies before new
        // settings are loaded.
        this.enabled = loadEnabled();

        // Both the login and logout events are registered here for the handlers below.
        eventBus.register(this, UserLoggedInEvent.class, UserLoggedOutEvent.class);
    }

    public void onEventBackgroundThread(UserLoggedInEvent event) {
        if (started) setUserAttributes();
    }

    /**
     * Clears the Leanplum user id, then drops each test's handled and override values.
     */
    public void onEventBackgroundThread(UserLoggedOutEvent event) {
        if (started) {
            clearLeanplumUser();
            resetAllTests();
        }
    }

    private void clearLeanplumUser() {
        Leanplum.setUserId(null);
    }

    private Map<String, Object> buildUserAttributes() {
        Map<String, Object> data = new HashMap<>();

        User.Gender gender = userSession.getGender();
        // The creation time taken from the user id is scaled by 1000 because DateFormat takes
        // milliseconds. For example, 1400000000 becomes 1400000000000 before it is formatted as
        // yyyy-MM-dd HH:mm.
        long created = User.getCreatedTimestampFromUserId(userSession.getUserId()) * 1000L;
        data.put("created", DateFormat.format("yyyy-MM-dd HH:mm", created).toString());
        // A null gender is sent as the name of User.Gender.unspecified, so the attribute is never
        // null.
        data.put("gender", gender == null ? User.Gender.unspecified.name() : gender.name());

        int momentCount = userSession.getNumMoments();
        // A zero or negative count leaves moment_count out of the map rather than sending 0.
        if (momentCount > 0) data.put("moment_count", momentCount);

        data.put("friend_count", userModel.getFriendOrRequestCount());
        data.put("friend_count_two_way", userModel.countFriends());

        return data;
    }

    private void setUserAttributes() {
        Leanplum.setUserAttributes(userSession.getUserId(), buildUserAttributes());
    }

    public void startForActivity(ActivityHelper activityHelper) {
        // Does nothing unless testing is enabled and a logged-in user with an id exists, since
        // Leanplum.start below is called with that id.
        if (!enabled || !userSession.isLoggedIn() || userSession.getUserId() == null) return;

        if (!started) {
            if (Environment.isDebug()) {
                final String devKey = "YOUR_LEANPLUM_APP_ID";
                final String devKeySecret = "YOUR_LEANPLUM_DEVELOPMENT_KEY";
                Leanplum.setAppIdForDevelopmentMode(devKey, devKeySecret);
            }
            else {
                final String prodKey = "YOUR_LEANPLUM_APP_ID";
                final String prodKeySecret = "YOUR_LEANPLUM_PRODUCTION_KEY";
                Leanplum.setAppIdForProductionMode(prodKey, prodKeySecret);
            }
            // Tests are enabled before Leanplum.start so their variables are defined and their
            // change handlers registered when start runs. started is set before that call, so the
            // event handlers may act from then on.
            enableAllTests();
            started = true;

            Activity activity = activityHelper.getActivity();
            Leanplum.start(activity, userSession.getUserId(), buildUserAttributes());
        }

        // Runs on every call, not only the first. Each activity gets its own proxy, which
        // registers itself as a lifecycle listener and so needs no stored reference.
        new ActivityStateProxy(activityHelper);
    }

    public void onSettingsLoaded(BaseSettingsResponse.BaseSettings settings) {
        if (settings == null) return;

        Features features = settings.getFeatures();
        // Only settings that explicitly enable A/B testing change anything; missing settings or
        // features, or a disabled flag, leave the current state as it is.
        if (features == null || !features.isAbTestingEnabled()) return;

        saveEnabled();
        // If testing is already enabled and started, only the user attributes are refreshed.
        // Otherwise enabled is switched on, and Leanplum waits for the next startForActivity call.
        if (enabled) {
            if (started) {
                setUserAttributes();
            }
        }
        else {
            enabled = true;
        }
    }

    private SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private void saveEnabled() {
        // commit writes synchronously, so the flag is on disk before onSettingsLoaded continues.
        getPrefs().edit().putBoolean(enabledKey, true).commit();
    }

    private void enableAllTests() {
        forEachTest(new AbTestAction() {
            @Override
            public void apply(AbTestVar abTestVar) {
                abTestVar.enable();
            }
        });
    }

    private void resetAllTests() {
        forEachTest(new AbTestAction() {
            @Override
            public void apply(AbTestVar abTestVar) {
                abTestVar.reset();
            }
        });
    }

    // applies the action to every static AbTestVar declared in AbTestConfig
    private void forEachTest(AbTestAction action) {
        // getDeclaredFields sees only AbTestConfig's own fields, not those of its nested classes.
        // Of these, only static fields typed as AbTestVar or a subclass, such as
        // premiumUpsellTest, are used.
        Field[] fields = AbTestConfig.class.getDeclaredFields();
        for (Field field : fields) {
            if (!AbTestVar.class.isAssignableFrom(field.getType()) || !Modifier.isStatic(field.getModifiers())) continue;

            try {
                // For a static field the argument to get is ignored, so passing the class object
                // just reads the field's value.
                AbTestVar current = (AbTestVar)field.get(AbTestConfig.class);
                action.apply(current);

            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and skipped, so the remaining tests are
                // still processed.
                Ln.e(e, "error while initializing ab test variable, field: %s", field.getName());
            }
        }
    }

    public void track(String event, JSONObject attributes) {
        if (!enabled) return;

        // Attributes are capped at ten entries before they reach Leanplum.
        Leanplum.track(event, toLimitedMap(attributes, 10));
    }

    /**
     * Copies keys in the JSON object's iteration order until limit entries are stored. With limit
     * 10, a 15-key object yields 10 entries; a null object yields a null map.
     */
    private HashMap<String, Object> toLimitedMap(JSONObject obj, int limit) {
        HashMap<String, Object> attrs = null;
        if (obj != null) {
            attrs = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext() && limit > 0) {
                String key = keys.next();
                String stringVal = obj.optString(key);
                if (stringVal != null) {
                    attrs.put(key, stringVal);
                    limit--;
                }
                else {
                    int intVal = obj.optInt(key, Integer.MIN_VALUE);
                    if (intVal != Integer.MIN_VALUE) {
                        attrs.put(key, intVal);
                        limit--;
                    }
                }
            }
        }

        return attrs;
    }

    interface AbTestAction {
        void apply(AbTestVar abTestVar);
    }

    /**
     * Forwards pause, resume and stop of one activity to Leanplum's activity helper, and removes
     * itself from the ActivityHelper's listeners on destroy.
     */
    static class ActivityStateProxy extends ActivityLifecycleAdapter {
        private final ActivityHelper helper;
        private final LeanplumActivityHelper leanplumHelper;

        ActivityStateProxy(ActivityHelper activityHelper) {
            this.helper = activityHelper;
            this.leanplumHelper = new LeanplumActivityHelper(activityHelper.getActivity());

            activityHelper.addLifecycleListener(this);
        }

        @Override
        public void onPause() {
            leanplumHelper.onPause();
        }

        @Override
        public void onResume() {
            leanplumHelper.onResume();
        }

        @Override
        public void onStop() {
            leanplumHelper.onStop();
        }

        @Override
        public void onDestroy() {
            helper.removeLifecycleListener(this);
        }
    }

}
