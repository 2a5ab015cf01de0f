package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.path.R;
import com.path.base.jobs.store.UpdateProductsJob;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.ProductModel;
import com.path.server.path.model2.Product;
import com.path.stubs.api.ApiServer;
import com.path.util.ExecutorWithPerfTracking;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** A paid pack's page from the stand-in's catalog; buying it without payment is refused by billing. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        syncCatalogWithUnpaidBilling();
    }

    /** Binds billing to the unpaid stand-in, lets jobs run and waits for the catalog's paid pack. */
    static void syncCatalogWithUnpaidBilling() throws Exception {
        // the device's store answers the billing bind with its service: here the unpaid stand-in
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), InAppBillingService.class),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
        syncCatalog("stickers_gold");
    }

    /** Lets jobs run and syncs the store catalog until it holds the product. */
    public static void syncCatalog(String productId) throws Exception {
        PerfAnalyzer.markAppInitialized();
        UpdateProductsJob.schedule();
        StandIn.waitFor(() -> ProductModel.getInstance().get(productId) != null);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void buyingWithoutPaymentIsRefused() throws Exception {
        ProductActivity page = open("stickers_gold");
        TextView buy = page.findViewById(R.id.buy_button);
        assertEquals("Gold", ((TextView) page.findViewById(R.id.product_title)).getText().toString());
        assertEquals("$0.99", buy.getText().toString());

        ThreadPoolExecutor appTasks = appTaskPool();
        Views.tap(buy);
        // the buy's task asks billing, which refuses the buy intent; the page is left as it was
        StandIn.waitFor(() -> appTasks.getCompletedTaskCount() == appTasks.getTaskCount());
        ShadowLooper.idleMainLooper();
        assertFalse(ProductModel.getInstance().get("stickers_gold").isPurchased());
        assertEquals("$0.99", buy.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // billing answered: no "can't reach billing" error
        assertNull(shadowOf(page).getNextStartedActivity()); // and started no payment screen
    }

    public static ProductActivity open(String productId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get(); // idles the main looper before the product is read
        Product product = ProductModel.getInstance().get(productId);
        return Robolectric.buildActivity(ProductActivity.class, ProductActivity.createIntent(caller, product,
                PaymentUtil.Source.shop, StoreActivity.Source.menu, null)).setup().get();
    }

    /** The app's background task pool (ThreadUtil.getExecutor) that runs the buy's PaymentTask. */
    static ThreadPoolExecutor appTaskPool() throws Exception {
        Field delegate = ExecutorWithPerfTracking.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        return (ThreadPoolExecutor) delegate.get(ThreadUtil.getExecutor());
    }
}
