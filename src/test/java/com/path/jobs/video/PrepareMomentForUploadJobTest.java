package com.path.jobs.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.util.CameraController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.MomentController;
import com.path.jobs.NormalJobManager;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A video moment waits for its post-processing; once the video is ready the moment is posted with its file and the
 * feed gives its video, and a video whose post-processing failed is not posted and the user is told the upload failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepareMomentForUploadJobTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    public static MomentData video(String name, CameraController.VideoPostProcessState state) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Picture red = Picture.create(32, 32, ColorSpace.RGB); // a clip of one red frame, H.264 in MP4
        byte[] rgb = red.getPlaneData(0);
        for (int i = 0; i < rgb.length; i += 3) {
            rgb[i] = 127; // JCodec keeps each colour less 128: (255, 0, 0)
            rgb[i + 1] = -128;
            rgb[i + 2] = -128;
        }
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 1);
        encoder.encodeNativeFrame(red);
        encoder.finish();
        CameraController.resetPreferences().setVideoPostProcessState(Uri.fromFile(file), state);
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.video);
        data.localVideoUri = Uri.fromFile(file).toString();
        return data;
    }

    @Test
    public void readyVideoIsPostedAndAFailedOneNot() throws Exception {
        MomentData ready = video("ready.mp4", CameraController.VideoPostProcessState.SUCCEED);
        NormalJobManager.getInstance().addJob(new PrepareMomentForUploadJob(ready));
        StandIn.waitFor(() -> MomentController.getInstance().getCachedServerId(ready.customId) != null);
        assertNotNull(MomentController.getInstance().getCachedServerId(ready.customId)); // the stand-in took the moment
        Moment posted = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);
        assertEquals(Moment.MomentType.video, posted.type); // in the feed with its video, the file as it was uploaded
        try (InputStream video = new URL(posted.getVideoForDisplay().video.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(Uri.parse(ready.localVideoUri).getPath()).toPath()), video.readAllBytes());
        }
        BufferedImage cover = ImageIO.read(new URL(posted.getVideoForDisplay().photo.getOriginalUrl())); // and its frame
        assertTrue(new Color(cover.getRGB(16, 16)).getRed() > 200 && new Color(cover.getRGB(16, 16)).getGreen() < 50);

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        MomentData failed = video("failed.mp4", CameraController.VideoPostProcessState.FAILED);
        NormalJobManager.getInstance().addJob(new PrepareMomentForUploadJob(failed));
        String uploadFailed = RuntimeEnvironment.getApplication().getString(R.string.error_notification_upload_title);
        BooleanSupplier told = () -> notifications.getAllNotifications().stream()
                .anyMatch(n -> uploadFailed.equals(String.valueOf(shadowOf(n).getContentTitle())));
        StandIn.waitFor(told::getAsBoolean);
        assertTrue(told.getAsBoolean());
        assertNull(MomentController.getInstance().getCachedServerId(failed.customId));
    }
}
