/*
 * Sends exceptions and messages to Bugsnag, registering the Bugsnag client lazily the first time a
 * report method runs. Each report method calls ensureRegistered before notifying. On the main
 * thread that registers directly; on a background thread it posts registration to the main thread
 * and blocks on a shared latch. The static flags and latch are shared by all callers, so
 * registration happens at most once. Every report method swallows any Throwable, so a reporting
 * failure never reaches its caller.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import com.bugsnag.android.Bugsnag;
import com.path.MyApplication;
import com.path.base.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import roboguice.util.Ln;

/**
 * 
 * Util class for interacting with bugsnag.
 */
public class BugReportingUtil {
    private static BugReportingUtil instance;
    /**
     * Set by the first background caller so that only one Runnable is posted to the main thread;
     * the main-thread path never reads or sets it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Guards registerBugsnag so it runs at most once, whether it is reached from the main thread
     * directly or from the posted Runnable.
     */
    private static final AtomicBoolean registering = new AtomicBoolean(false);
    /**
     * Reaches zero once the single registration attempt ends; after that, background callers skip
     * both posting and waiting.
     */
    private static final CountDownLatch registered = new CountDownLatch(1);
    private static final String KEY_MESSAGE = "_message";
    private static final String FIRST_NAME_KEY = "first_name";
    private static final String ID_KEY = "id";

    private BugReportingUtil() {
        //hidden constructor
    }

    /**
     * Retrieve singleton instance.
     */
    public static synchronized BugReportingUtil getInstance() {
        if (instance == null) {
            instance = new BugReportingUtil();
        }
        return instance;
    }

    // Registers Bugsnag once, on the main thread; from any other thread it waits up to a minute
    // for the main thread to finish the registration.
    private static void ensureRegistered() {
        // getAndSet makes the first background caller the only one that posts registration;
        // every background call waits until registration has finished.
        if (ThreadUtil.isMainThread()) {
            registerOnce();
        } else if (registered.getCount() > 0) {
            if (!initialized.getAndSet(true)) {
                ThreadUtil.runOnMainThread( new Runnable() {
                    @Override public void run() {
                        registerOnce();
                    }
                });
            }
            try {
                // After 60000 ms (1 * 60 * 1000) the wait returns even if registration has not
                // finished, and the caller goes on to notify; an interrupt is logged and likewise
                // falls through to notify.
                registered.await(1 * 60 * 1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Ln.e(e);
            }
        }
    }

    private static void registerOnce() {
        // A later call, for example the posted Runnable after the main thread has already
        // registered, sees true and leaves the latch alone.
        if (!registering.getAndSet(true)) {
            try {
                registerBugsnag();
            } finally {
                // Counting down in finally releases the waiting threads even if
                // registration throws; otherwise they would block for the full timeout.
                registered.countDown();
            }
        }
    }

    static void registerBugsnag() {
        // Auto notify is switched off right after registering, so only the explicit notify calls
        // in this class send reports.
        Bugsnag.register(MyApplication.getInstance(), "YOUR_BUGSNAG_API_KEY");
        Bugsnag.setAutoNotify(false);
        Bugsnag.setReleaseStage("production");
    }

    /**
     * Reports the throwable with no extra metadata; any failure, including one thrown while
     * registering, is dropped by the catch.
     */
    public void reportException(Throwable t) {
        try {
            ensureRegistered();
            Bugsnag.notify(t);
        } catch (Throwable this_should_never_happen) {
            /* ignored */
        }
    }

    public static void reportWithSession(@Nullable String message, Throwable t, UserSession userSession) {
        try {
            ensureRegistered();
            // The map starts with capacity 1 and grows when the session adds id and first_name; a
            // null message is stored as a null value under _message.
            Map<String, String> tab = new HashMap<String, String>(1);
            tab.put(KEY_MESSAGE, message);
            // Without a session, only the message key is sent.
            if (userSession != null) {
                tab.put(ID_KEY, userSession.getUserId());
                tab.put(FIRST_NAME_KEY, userSession.getFirstName());
            }
            Bugsnag.notify(t, new com.bugsnag.MetaData().merge(new org.json.JSONObject(tab)));
        } catch (Throwable this_should_never_happen) {
                /* ignored */
        }
    }

    public void reportWithMessage(String message, Throwable t) {
        try {
            ensureRegistered();
            Map<String, String> tab = new HashMap<String, String>(1);
            tab.put(KEY_MESSAGE, message);
            Bugsnag.notify(t, new com.bugsnag.MetaData().merge(new org.json.JSONObject(tab)));
        } catch (Throwable this_should_never_happen) {
                /* ignored */
        }
    }

    public void reportMessage(String message, Map<String, String> data) {
        try {
            ensureRegistered();
            // The message is wrapped in a new Exception so Bugsnag records it as an error, with
            // its stack trace captured at this line and the given data as metadata.
            Bugsnag.notify(new Exception(message), new com.bugsnag.MetaData().merge(new org.json.JSONObject(data)));
        } catch (Throwable this_should_never_happen) {
                /* ignored */
        }
    }

	public void reportWithData(Throwable throwable, @Nullable Map<String, String> data) {
		try {
			ensureRegistered();
			// A null data map sends null metadata instead of building an empty MetaData object.
			Bugsnag.notify(throwable, data == null ? null : new com.bugsnag.MetaData().merge(new org.json.JSONObject(data)));
		} catch (Throwable this_should_never_happen) {
			/* ignored */
		}
	}
}
