package com.path.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.path.PathApiClient;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.receivers.RichNotificationClickReceiver;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.providers.moments.SetEmotionUri;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The love action of a moment's rich notification, tapped, reaches its receiver and posts the emotion to the stand-in; so does the emotion spoken to its wear emote action. */
@RunWith(RobolectricTestRunner.class)
public class RichNotificationActionTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void loveActionPostsTheEmotion() throws Exception {
        Moment moment = posted();
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent love = RichNotificationUtil.getInstance().makeActionIntent(app, "moment", moment, new SetEmotionUri(moment.id, EmotionType.love), "Ann: a quiet evening");
        new RichNotificationClickReceiver().onReceive(app, shadowOf(love).getSavedIntent());
        StandIn.waitFor(() -> PathApiClient.getInstance().getMoment(moment.id, false, 10).getMoments().get(0).getTotalEmotionCount() == 1);
    }

    /** A moment's notification is built twice (header and expanded view): the love button of the first build still works when tapped. */
    @Test
    public void loveActionOfTheFirstBuildStillPostsTheEmotion() throws Exception {
        Moment moment = posted();
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent first = RichNotificationUtil.getInstance().makeActionIntent(app, "moment", moment, new SetEmotionUri(moment.id, EmotionType.love), "Ann: a quiet evening");
        RichNotificationUtil.getInstance().makeActionIntent(app, "moment", moment, new SetEmotionUri(moment.id, EmotionType.love), "Ann: a quiet evening");
        Intent saved = shadowOf(first).getSavedIntent();
        IntentFilter filter = new IntentFilter(saved.getAction());
        filter.addDataScheme(saved.getData().getScheme());
        app.registerReceiver(new RichNotificationClickReceiver(), filter, Context.RECEIVER_EXPORTED); // the manifest's receiver, by hand
        first.send();
        ShadowLooper.idleMainLooper();
        StandIn.waitFor(() -> PathApiClient.getInstance().getMoment(moment.id, false, 10).getMoments().get(0).getTotalEmotionCount() == 1);
    }

    /** The watch's emote action: a spoken choice of the action's list posts the emotion it names. */
    @Test
    public void wearEmoteReplyPostsTheNamedEmotion() throws Exception {
        Moment moment = posted();
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent emote = RichNotificationUtil.getInstance().makeActionIntent(app, "moment", moment, new SetEmotionUri(moment.id, EmotionType.unknown), "Ann: a quiet evening");
        Intent reply = new Intent(shadowOf(emote).getSavedIntent());
        Bundle spoken = new Bundle();
        spoken.putCharSequence(RichNotificationUtil.EXTRA_VOICE_REPLY, "laugh");
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder(RichNotificationUtil.EXTRA_VOICE_REPLY).build()}, reply, spoken);
        new RichNotificationClickReceiver().onReceive(app, reply);
        StandIn.waitFor(() -> {
            List<Emotion> emotions = PathApiClient.getInstance().getMoment(moment.id, false, 10).getMoments().get(0).emotions;
            return emotions != null && emotions.size() == 1 && emotions.get(0).getEmotionType() == EmotionType.laugh;
        });
    }

    /** A thought posted by the user; the moment as the server gives it. */
    private static Moment posted() throws Exception {
        PostNormalMomentJob post = new PostNormalMomentJob(PersistentFeedFragmentTest.thought("a quiet evening"));
        post.onAdded();
        post.onRun();
        return PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);
    }
}
