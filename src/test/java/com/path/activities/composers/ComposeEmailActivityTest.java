package com.path.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.bubbleview.TokenizedEditText;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/** The share screen's e-mail toggle opens the address picker; text that is no address is refused there (no bubble),
 * the address typed next comes back to the share screen and goes with the posted thought to the server. */
@RunWith(RobolectricTestRunner.class)
public class ComposeEmailActivityTest {
    @Test
    public void typedAddressGoesWithTheMoment() throws Exception {
        ApiServer api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/thought"))).setup().get();
        ShadowLooper.idleMainLooper();
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        Views.tap(share.checkBoxEmail);
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        ComposeEmailActivity picker = Robolectric.buildActivity(ComposeEmailActivity.class, pick).setup().get();
        TokenizedEditText box = picker.findViewById(R.id.search_box);

        box.append("carl.example.com,"); // a comma ends an entry, as typed
        ShadowLooper.idleMainLooper();
        assertEquals("", box.getText().toString()); // refused: no bubble
        box.append("carl@example.com,");
        ShadowLooper.idleMainLooper();
        assertEquals("carl@example.com,", box.getText().toString()); // its bubble
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(share.checkBoxEmail.isChecked());

        share.editText.setText("dinner at eight");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(Collections.singletonList("carl@example.com"), api.getShareToEmail(feed.get(0).id));
        api.stop();
    }
}
