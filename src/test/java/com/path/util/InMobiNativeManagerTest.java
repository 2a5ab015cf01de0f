package com.path.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.path.server.path.model2.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** InMobi native ads load against the activity (the SDK's stand-in answers every load "no fill"). */
@RunWith(RobolectricTestRunner.class)
public class InMobiNativeManagerTest {
    @Test
    public void anAdWhoseLoadFailedLoadsAgainWhenTheFeedGivesItAgain() {
        InMobiNativeManager manager = new InMobiNativeManager();
        manager.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Ad ad = new Ad();
        ad.id = "ad1";
        ad.dspId = "inmobi_native";
        ad.inmobiNativePlacementId = "1";
        manager.addAds(Collections.singletonList(ad));
        assertTrue(manager.loadedAds.containsKey("ad1")); // loading
        ShadowLooper.idleMainLooper(); // the load fails
        assertFalse(manager.loadedAds.containsKey("ad1"));

        manager.addAds(Collections.singletonList(ad));
        assertTrue(manager.loadedAds.containsKey("ad1"));
    }
}
