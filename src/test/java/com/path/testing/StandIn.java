package com.path.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.common.util.HmacSha1Util;
import com.path.messageservice.RemoteXmppService;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Tests' helper: the API stand-in on 127.0.0.1 with the app's host setting pointed at it, and a login through the app. */
public final class StandIn {
    private StandIn() {
    }

    /** Starts the stand-in on a free port and points the app's custom host at it. */
    public static ApiServer start() throws IOException {
        restartMainThreadEvents();
        JobQueuesBetweenTests.restart();
        ApiServer api = new ApiServer().start(0);
        HostConfig host = HostConfig.create("127.0.0.1", api.getPort(), false, HostConfig.Source.CUSTOM);
        BuildPrefs.setCustomHostConfig(host);
        BuildPrefs.setHostConfig(host);
        return api;
    }

    /**
     * Adds the account to the stand-in and logs it in through the app's own path, off the main thread as the login
     * task does (on the main thread the job queue's reset would run later and could drop a test's first job);
     * returns its user id.
     */
    public static String logIn(ApiServer api, String email, String password, String firstName, String lastName) throws Exception {
        String userId = api.addUser(email, password, firstName, lastName);
        FutureTask<Void> login = new FutureTask<>(() -> {
            App.getInstance().onLogin(PathApiClient.getInstance().authenticate(email, password), email);
            return null;
        });
        new Thread(login).start();
        login.get();
        return userId;
    }

    /**
     * Starts the chat stand-in for the API stand-in's users and points the app's messaging host (BuildPrefs default
     * host, which MessageController2 hands to the service) at it. Robolectric binds no service by itself, so the
     * binding reaches a RemoteXmppService created for the intent the app binds with.
     */
    public static XmppServer startChat(ApiServer api) throws Exception {
        XmppServer chat = new XmppServer().start(api);
        BuildPrefs.setDefaultHostConfig(HostConfig.create("127.0.0.1", chat.getPort(), false, HostConfig.Source.CUSTOM));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RemoteXmppService.class)
                .putExtra(RemoteXmppService.EXTRA_HOST, "127.0.0.1").putExtra(RemoteXmppService.EXTRA_PORT, chat.getPort());
        RemoteXmppService service = Robolectric.buildService(RemoteXmppService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, RemoteXmppService.class), service.onBind(intent));
        return chat;
    }

    /** Adds the two users' conversation to the chat stand-in under the app's node id (its participants, the older user first); returns the node. */
    public static String addConversation(XmppServer chat, String older, String newer) {
        String node = HmacSha1Util.hexEncodeUtf8("u" + older + ":u" + newer).toUpperCase();
        chat.addConversation(node, "u" + older, "u" + newer);
        return node;
    }

    /**
     * Robolectric empties the main looper between the tests of a class: a message that EventBus's main-thread poster
     * had sent is dropped while the poster still counts it as pending, and it would deliver no main-thread event again.
     * Drops the previous test's undelivered events and lets the poster send anew.
     */
    private static void restartMainThreadEvents() {
        try {
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Object poster = posterField.get(EventBus.getDefault());
            Field queueField = poster.getClass().getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(poster);
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                while (poll.invoke(queue) != null) {
                    // the previous test's event, for screens that are gone
                }
                active.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Jobs run on the job manager's threads and hand results to the main looper: idles it until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < until && !condition.call()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
