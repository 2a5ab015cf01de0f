package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;

import com.path.base.controllers.StoreController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** K1: the store opens on its sticker tab and syncs the stand-in's catalog through UpdateProductsJob. */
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
}
