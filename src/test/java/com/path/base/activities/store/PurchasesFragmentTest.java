package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;

import com.android.vending.billing.InAppBillingService;
import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.ProductModel;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The store's account tab restores purchases from billing; with nothing owned nothing is granted. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        // the device's store answers the billing bind with its service: here the unpaid stand-in
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), InAppBillingService.class),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void restoringWithNothingOwnedGrantsNothing() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                StoreActivity.createIntent(RuntimeEnvironment.getApplication(), StoreActivity.Source.menu, null)).setup().get();
        StandIn.waitFor(() -> ProductModel.getInstance().get("stickers_gold") != null);
        store.viewPager.setCurrentItem(StoreActivity.TAB_PURCHASES, false); // at once: the test draws no frames for a smooth scroll
        ShadowLooper.idleMainLooper();

        Views.tap(store.findViewById(R.id.restore_purchases_button));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        StandIn.waitFor(() -> !progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog()); // no "restore failed" error followed
        assertEquals(0, ProductModel.getInstance().getPurchased().size());
        assertFalse(UserModel.getInstance().loadMe().isPremium());
    }
}
