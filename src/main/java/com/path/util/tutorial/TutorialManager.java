/*
 * Runs one tutorial, loaded from a raw JSON resource, for the signed-in user: it tracks the
 * current step and tells weak-referenced listeners whenever the step changes. A user id is kept
 * only when tutorials are enabled for it in the "tutorial_manager" preferences, and changing it
 * triggers reload, which drops the current tutorial and, through prepare, parses the resource and
 * keeps it unless it is marked completed or cancelled for that user. Events from onEvent or
 * dispatchAsync advance the tutorial. onDraw, called when a step is shown, runs that step's
 * on-draw actions and arms one timer per step, whose timeout posts back to onTimeout to move on.
 * The enabled, completed and cancelled flags are stored under keys built from the flag, the user
 * id and the tutorial name.
 */
package com.path.util.tutorial;

import android.app.Activity;

import com.path.MyApplication;
import com.path.base.PathSharedPreferences;
import com.path.R;
import com.path.base.UserSession;
import com.path.util.AnalyticsReporter;
import com.path.util.IOUtils;
import com.path.util.JsonUtil;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.views.tutorial.TutorialDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

public class TutorialManager {
    private static final boolean DEBUG_MODE = false;
    private static final String KEY_COMPLETED = "completed";
    private static final String KEY_CANCELLED = "cancelled";
    private static TutorialManager instance;

    Timer timer = new Timer();
    /**
     * Weak references let listeners be garbage collected without removeListener; cleared entries
     * are pruned on each notify or add.
     */
    final List<WeakReference<Listener>> listeners = Lists.newArrayList();
    /**
     * Null or blank means no tutorial can load, and completed and cancelled checks both answer
     * true.
     */
    String userId;
    private PathSharedPreferences db = null;
    /**
     * Null when there is no active tutorial; getCurrentStep then returns null.
     */
    private Tutorial currentTutorial;
    /**
     * At most one timeout is pending; its step field tells onDraw whether the current step is
     * already armed.
     */
    private TutorialManager.StepTimeoutTimerTask stepTimeoutTimerTask;

    private TutorialManager() {
        UserSession session = MyApplication.getCachedInstance(UserSession.class);
        if (session != null)
            setUserId(session.getUserId());
    }

    /**
     * Created on first use; the constructor takes the user id from the cached session, if there is
     * one.
     */
    public static TutorialManager getInstance() {
        if (instance == null)
            instance = new TutorialManager();
        return instance;
    }

    public Tutorial getCurrentTutorial() {
        return currentTutorial;
    }

    private void prepare() {
        String json = null;
        // With no user, listeners are only told there is no step.
        if (StringUtils.isBlank(userId)) {
            onNewStep(null);
            return;
        } else if (!isTutorialEnabledForUser(userId)) {
            // A user who is no longer enabled is cleared; setUserId(null) then reloads, and this
            // method runs again with a blank id and reports a null step.
            setUserId(null);
            return;
        }

        try {
            if (json == null)
                json = IOUtils.readResource(MyApplication.getInstance().getApplicationContext(), R.raw.tutorial);

            if (StringUtils.isNotBlank(json)) {
                Tutorial t = JsonUtil.fromJson(json, Tutorial.class);
                // A completed or cancelled tutorial is not loaded, so currentTutorial stays null
                // after reload.
                if (t != null && !isTutorialCompleted(t) && !isTutorialCancelled(t)) {
                    currentTutorial = t;
                    currentTutorial.reset();
                    onNewStep(currentTutorial.getCurrentStep());
                }
            }
        } catch (Throwable e) {
            Ln.d(e, "could not :(\n**\n%s\n**\n", json);
        }
    }

    public void setUserId(String userId) {
        // Acts only on a change of id, although a null id also passes when the stored id is
        // already null. For example, setUserId("u1") for a user who is not enabled stores null and
        // reloads, which clears any tutorial.
        if (this.userId == null || !this.userId.equals(userId)) {
            if (StringUtils.isNotBlank(userId) && isTutorialEnabledForUser(userId)) {
                this.userId = userId;
            } else {
                Ln.d("tutorials are not enabled for this user id, not setting");
                this.userId = null;
            }

            reload();
        }
    }

    private boolean isTutorialCompleted(Tutorial t) {
        boolean result;

        if (StringUtils.isBlank(userId)) {
            result = true;
        } else {
            result = false;
            try {
                // A preferences error counts as not completed.
                result = getDb().contains(dbKey(t, KEY_COMPLETED));
            } catch (Throwable ignore) {
            }
        }
        return result;
    }

    private boolean isTutorialCancelled(Tutorial t) {
        boolean result;

        if (StringUtils.isBlank(userId)) {
            result = true;
        } else {
            result = false;
            try {
                // A preferences error counts as not cancelled.
                result = getDb().contains(dbKey(t, KEY_CANCELLED));
            } catch (Throwable ignore) {
            }
        }
        return result;
    }

    public boolean markAsCancelled(Tutorial t) {
        boolean success = false;
        try {
            // Returns the commit result, or false when dbKey throws because the tutorial, its name
            // or the user id is missing.
            success = getDb().edit().putBoolean(dbKey(t, KEY_CANCELLED), true).commit();
        } catch (Exception e) {
        }
        return success;
    }

    public boolean markAsCompleted(Tutorial t) {
        boolean success = false;
        try {
            success = getDb().edit().putBoolean(dbKey(t, KEY_COMPLETED), true).commit();
        } catch (Exception e) {
        }
        return success;
    }

    private String dbKey(Tutorial t, String prefix) throws Exception {
        if (t == null || StringUtils.isBlank(t.getName()) || StringUtils.isBlank(userId))
            throw new Exception("we need a valid tutorial and user id to create db key for tutorials");

        // With prefix "completed", user id "42" and tutorial name "intro", the key is
        // "completed_42_intro".
        return prefix + "_" + userId + "_" + t.getName();
    }

    private PathSharedPreferences getDb() {
        if (db == null)
            db = new PathSharedPreferences(MyApplication.getInstance().getApplicationContext(), "tutorial_manager");
        return db;
    }

    /**
     * Posted to the main thread by the timer task. It advances only if the timed-out step is still
     * current, so a stale timeout after the user moved on does nothing.
     */
    final void onTimeout(TutorialStep step) {
        stepTimeoutTimerTask = null;
        if (step == getCurrentStep() && currentTutorial != null) {
            currentTutorial.moveToNext();
            onNewStep(currentTutorial.getCurrentStep());
        }
    }

    private void onNewStep(TutorialStep step) {
        // Listeners hear of the step first, even when it is null.
        informListeners(step);

        // see if must do on draw actions
        if (step != null && step.isInvisible())
            onDraw(step, null, null);

        if (step != null && step.getTrackingEvent() != null)
            AnalyticsReporter.getInstance().trackEventByName(step.getTrackingEvent());
    }

    public void onEvent(TutorialEvent e) {
        if (Ln.isDebugEnabled())
            Ln.d("EVENT %s", e.toString());

        // Listeners are told of the current step only when the tutorial's onEvent returns true.
        if (currentTutorial != null && currentTutorial.onEvent(e))
            onNewStep(currentTutorial.getCurrentStep());
    }

    public void onDraw(TutorialStep step, @Nullable Activity activity, @Nullable TutorialDialog dialog) {
        // Identity check: draws of a step that is no longer current are ignored.
        if (step == getCurrentStep()) {
            // start step timeout check
            // onDraw can be called on every redraw; this keeps one pending timeout per step
            // instead of restarting it each time.
            if (step.getTimeout() > 0 && !(stepTimeoutTimerTask != null && stepTimeoutTimerTask.step == step)) {
                if (stepTimeoutTimerTask != null)
                    stepTimeoutTimerTask.cancel();

                stepTimeoutTimerTask = new StepTimeoutTimerTask(step);
                timer.schedule(stepTimeoutTimerTask, step.getTimeout());
            }

            // If it has on draw actions, execute them
            if (step.getOnDrawActions() != null) {
                if (activity == null || dialog == null) {
                    Ln.e("there are on draw actions for an invisible tutorial. wont work :/ " + step);
                } else {
                    for (TutorialAction action : step.getOnDrawActions()) {
                        // Each action's errors are ignored on their own, so a failing action does
                        // not stop the rest.
                        try {
                            TutorialAction.doAction(activity, dialog, action);
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
        }
    }

    public void resetCurrent() {
        if (currentTutorial != null) {
            currentTutorial.reset();
        }

        // Listeners are told of the current step even when there is no tutorial; then it is null.
        informListeners(getCurrentStep());
    }

    private void informListeners(final TutorialStep step) {
        // The step is captured now, so listeners get it even if the tutorial moves on before the
        // post runs.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    List<WeakReference<Listener>> deadListeners = Lists.newArrayList();
                    for (WeakReference<Listener> weakRef : listeners) {
                        TutorialManager.Listener l = weakRef.get();
                        if (l == null) {
                            deadListeners.add(weakRef);
                            continue;
                        }

                        l.onStepCompleted(step);
                    }

                    // Cleared references are removed after the loop, so the list is not changed
                    // while it is iterated.
                    listeners.removeAll(deadListeners);
                }
            }
        });
    }

    public void addListener(Listener l) {
        synchronized (listeners) {
            // first remove same listeners, and dead instances
            cleanDeadListeners(l);
            listeners.add(new WeakReference<Listener>(l));
        }
    }

    public void removeListener(Listener l) {
        synchronized (l) {
            cleanDeadListeners(l);
        }
    }

    private void cleanDeadListeners(@Nullable Listener target) {
        synchronized (listeners) {
            List<WeakReference<Listener>> deadListeners = Lists.newArrayList();
            for (WeakReference<Listener> weakRef : listeners)
                if (weakRef.get() == null || weakRef.get().equals(target))
                    deadListeners.add(weakRef);
            listeners.removeAll(deadListeners);
        }
    }

    public TutorialStep getCurrentStep() {
        return (currentTutorial == null) ? null : currentTutorial.getCurrentStep();
    }

    public boolean onAreaClick(Activity activity, TutorialDialog dialog) {
        TutorialStep step = getCurrentStep();
        // Returns true only when the step has area-click actions and every one of them succeeds.
        if (step != null && step.hasOnAreaClicks()) {
            for (TutorialAction action : step.getOnAreaClicks()) {
                try {
                    TutorialAction.doAction(activity, dialog, action);
                } catch (Exception e) {
                    Ln.e(e, "could not complete action");
                    // The first failing action stops the rest and reports false.
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public void dispatchAsync(final TutorialEvent e) {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                onEvent(e);
            }
        }, 250);
    }

    public void reload() {
        Ln.d("reloading...");
        // Listeners get a null step before prepare possibly loads a new tutorial and reports its
        // first step.
        currentTutorial = null;
        onNewStep(null);
        prepare();
        if (currentTutorial != null)
            currentTutorial.reset();
    }

    public void cancelCurrent() {
        if (currentTutorial != null) {
            // The cancelled flag makes later reloads skip this tutorial for this user; listeners
            // are not told here.
            markAsCancelled(currentTutorial);
            currentTutorial = null;

            if (stepTimeoutTimerTask != null) {
                stepTimeoutTimerTask.cancel();
                stepTimeoutTimerTask = null;
            }
        }
    }

    public void enableTutorialsFor(String userId) {
        enableTutorialForUser(userId);
    }

    private void enableTutorialForUser(String userId) {
        getDb().edit().putBoolean("enabled_" + userId, true).commit();
        // Writes the flag before setUserId, because setUserId checks it and reloads only when the
        // id changes.
        setUserId(userId);
    }

    public boolean disableTutorialForUser(String userId) {
        // Only the flag is written; the current user id and tutorial stay until the next setUserId
        // or reload.
        return getDb().edit().putBoolean("enabled_" + userId, false).commit();
    }

    private boolean isTutorialEnabledForUser(String userId) {
        // A user with no stored flag counts as not enabled.
        return getDb().getBoolean("enabled_" + userId, false);
    }

    public static interface Listener {
        /**
         * Called with null when no tutorial step is active.
         */
        void onStepCompleted(@Nullable TutorialStep step);
    }

    static class StepTimeoutTimerTask extends TimerTask {
        TutorialStep step;

        public StepTimeoutTimerTask(TutorialStep step) {
            this.step = step;
        }

        @Override
        public void run() {
            // The Timer thread only hands off; onTimeout then checks whether the step is still
            // current.
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    TutorialManager.getInstance().onTimeout(step);
                }
            });
        }
    }
}
