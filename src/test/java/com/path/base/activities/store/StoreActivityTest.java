package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.controllers.StoreController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The store opens on its sticker tab and syncs the stand-in's catalog through UpdateProductsJob; path://shop/premium
 * opens its premium tab and path://premium_popup/... the premium popup, both unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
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

    @Test
    public void storeSyncsTheCatalog() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                StoreActivity.createIntent(RuntimeEnvironment.getApplication(), StoreActivity.Source.menu, null)).setup().get();
        assertEquals(StoreActivity.TAB_STICKERS, store.viewPager.getCurrentItem());

        String expected = "1-" + api.getBaseUrl() + "/shop/products";
        StandIn.waitFor(() -> expected.equals(StoreController.getInstance().getLastCatalogKey()));
        assertEquals(expected, StoreController.getInstance().getLastCatalogKey());
    }

    @Test
    public void shopAndPremiumLinksOpenTheirScreens() throws Exception {
        ProductActivityTest.syncCatalogWithUnpaidBilling();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, open("path://shop/premium")).setup().get();
        assertEquals(StoreActivity.TAB_PREMIUM, store.viewPager.getCurrentItem());

        SubscribeToPremiumPopupActivity popup = Robolectric.buildActivity(SubscribeToPremiumPopupActivity.class,
                open("path://premium_popup/premium/product_popup_source/feed/store_activity_source/menu")).setup().get();
        TextView title = popup.findViewById(R.id.shop_premium_popover_title);
        StandIn.waitFor(() -> "Go Premium".contentEquals(title.getText()));
        assertFalse(UserModel.getInstance().loadMe().isPremium()); // both offer premium; nothing is granted
    }

    /** The screen the launcher opens for the link. */
    private static Intent open(String link) {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        return shadowOf(entry).getNextStartedActivity();
    }
}
