package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.path.R;
import com.path.base.jobs.store.UpdateProductsJob;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.ProductModel;
import com.path.model.UserModel;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The premium popup opens from a paid pack's page, shows the stand-in's premium offer on its own ground, each feature
 * whole and no "Manage subscription" to a user with none, and its unpaid buy is refused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the popup drawn as the phone draws it
@RunWith(RobolectricTestRunner.class)
public class SubscribeToPremiumPopupActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        ProductActivityTest.syncCatalogWithUnpaidBilling();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void premiumPopupShowsAndItsBuyIsRefused() throws Exception {
        ProductActivity page = ProductActivityTest.open("stickers_gold");
        Views.tap(page.findViewById(R.id.go_premium_button));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(SubscribeToPremiumPopupActivity.class.getName(), intent.getComponent().getClassName());

        SubscribeToPremiumPopupActivity popup = Robolectric.buildActivity(SubscribeToPremiumPopupActivity.class, intent).setup().get();
        TextView title = popup.findViewById(R.id.shop_premium_popover_title);
        StandIn.waitFor(() -> "Go Premium".contentEquals(title.getText()));
        TextView monthly = (TextView) ((ViewGroup) popup.findViewById(R.id.shop_premium_popover_button_container_horizontal)).getChildAt(0);
        assertEquals("$4.99\na month", monthly.getText().toString());
        View window = popup.getWindow().getDecorView();
        Bitmap drawn = Views.drawn(window);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int ground = drawn.getPixel(at[0] + title.getWidth() - 1, at[1] + title.getHeight() / 2); // right of the title's words
        int words = title.getCurrentTextColor();
        assertEquals(255, Color.alpha(ground)); // the popup's own ground, not the window's see-through dim
        assertTrue(Math.abs(Color.red(ground) - Color.red(words)) * Color.alpha(words) / 255 > 100); // the words stand out on it
        assertFalse(Views.hasText(window, "Manage subscription")); // she has no subscription to manage
        ViewGroup features = popup.findViewById(R.id.shop_premium_popover_features_container);
        assertEquals(2, features.getChildCount()); // the stand-in's premium offers two
        for (int i = 0; i < features.getChildCount(); i++) { // each feature readable whole on the popup, scrolled to as a user does
            View row = features.getChildAt(i);
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            Rect shown = new Rect();
            assertTrue(row.getGlobalVisibleRect(shown));
            assertEquals(row.getHeight(), shown.height());
            for (int id : new int[] {R.id.premium_feature_title, R.id.premium_feature_description}) {
                TextView text = row.findViewById(id);
                assertTrue(text.getText().length() > 0 && text.getHeight() >= text.getLayout().getHeight());
            }
        }

        ThreadPoolExecutor appTasks = ProductActivityTest.appTaskPool();
        Views.tap(monthly);
        // the buy's task asks billing, which refuses the subscription; the user stays free
        StandIn.waitFor(() -> appTasks.getCompletedTaskCount() == appTasks.getTaskCount());
        ShadowLooper.idleMainLooper();
        assertFalse(UserModel.getInstance().loadMe().isPremium());
        assertFalse(popup.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(popup).getNextStartedActivity());
    }
}
