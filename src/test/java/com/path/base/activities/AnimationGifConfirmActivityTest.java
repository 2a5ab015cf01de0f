package com.path.base.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.path.R;

import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.PathApiClient;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** A GIF picked in the gallery (path://compose/photo) goes to the GIF confirm screen and, confirmed, is posted as a video with the GIF as its file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimationGifConfirmActivityTest.FileTypes.class)
public class AnimationGifConfirmActivityTest {
    /** Robolectric's decodeFile reads no file, so it names no image type; its decodeStream reads the file's header as a phone does. */
    @Implements(BitmapFactory.class)
    public static class FileTypes extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
            try (InputStream in = new FileInputStream(path)) {
                return decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        }
    }

    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Phone.setUp();
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pickedGifIsConfirmedAndPosted() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dance.gif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) { // two frames: an animated GIF
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < 2; i++) {
                writer.writeToSequence(new IIOImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), null, null), null);
            }
            writer.endWriteSequence();
        }
        Phone.addPhoto(gif.getAbsolutePath(), "Camera");
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/photo"))).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        StandIn.waitFor(() -> picker.adapter.getItemCount() >= 2);
        ShadowLooper.idleMainLooper();
        Views.tap(picker.gridLayoutManager.findViewByPosition(1));

        ShadowActivity.IntentForResult confirm = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AnimationGifConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
        // the confirm screen's GIF view needs the GIF library's native decoder, which Robolectric can't load: its "next" answer is given here
        shadowOf(picker).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().setData(confirm.intent.getData()));

        shadowOf(entry).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent share = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), share.getComponent().getClassName());
        MomentData moment = (MomentData) share.getSerializableExtra(MomentData.class.getSimpleName());
        assertEquals(Moment.MomentType.video, moment.getMomentType());
        assertEquals(Uri.fromFile(gif).toString(), moment.localVideoUri);

        ShareMomentActivity screen = Robolectric.buildActivity(ShareMomentActivity.class, share).setup().get();
        // the GIF's preview shows once it is read, which marks the GIF ready to post
        StandIn.waitFor(() -> screen.findViewById(R.id.share_moment_photo).getVisibility() == View.VISIBLE);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        Moment posted = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0);
        assertEquals(Moment.MomentType.video, posted.type); // at the stand-in with the GIF as it was uploaded
        try (InputStream video = new URL(posted.getVideoForDisplay().video.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), video.readAllBytes());
        }
    }
}
