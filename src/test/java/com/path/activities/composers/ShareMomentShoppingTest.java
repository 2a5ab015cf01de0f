package com.path.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.CoverPhotoTest;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.activities.composers.ComposeMediaActivityTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home screen's compose menu offers shopping; its share screen picks the product's photo, refuses a
 * product without a price, and posts the product's name and price, which the feed row shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the row's shopping button drawn as the phone draws it
public class ShareMomentShoppingTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void shoppingMomentIsPostedWithItsProduct() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        ViewGroup menu = ComposeMediaActivityTest.openComposeMenu();
        Views.tap(menu.getChildAt(3)); // shopping, the menu's fourth item
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), opened.getComponent().getClassName());

        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, opened).setup().get();
        Intent gallery = shadowOf(share).getNextStartedActivityForResult().intent; // the product's photo comes first
        shadowOf(share).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(CoverPhotoTest.picture("kettle.jpg"))));
        share.productNameInput.setText("Red kettle");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button)); // no price yet: refused
        assertEquals(share.getString(R.string.share_moment_empty_thought), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        share.priceInput.setText("1200");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        assertTrue(share.isFinishing());

        List<Moment>[] feed = new List[1];
        StandIn.waitFor(() -> !(feed[0] = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments()).isEmpty());
        Moment posted = feed[0].get(0);
        assertEquals(Moment.MomentType.photo, posted.type);
        assertEquals("Red kettle", posted.shopping.productName);
        assertEquals("1,200", posted.shopping.price.value); // as the price field shows it

        View[] button = new View[1];
        View list = PersistentFeedFragmentTest.scrollUntil(PersistentFeedFragmentTest.openHomeTimeline(),
                l -> (button[0] = l.findViewById(R.id.shopping_button)) != null && button[0].isShown());
        Bitmap blank = Bitmap.createBitmap(button[0].getWidth(), button[0].getHeight(), Bitmap.Config.ARGB_8888);
        assertFalse(Views.drawn(button[0]).sameAs(blank)); // the button shows on the photo, not as a see-through frame
        Views.tap(button[0]); // the row's shopping button opens its product overlay
        assertTrue(Views.hasText(list, "Red kettle") && Views.hasText(list, "USD 1,200"));
    }

    /** A phone set to Spanish for Latin America (region 419, no country's currency) opens a new product with no currency. */
    @Test
    @Config(qualifiers = "b+es+419")
    public void shoppingMomentOpensWhereTheRegionHasNoCurrency() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.photo);
        data.setIsShopping(true);
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class,
                ShareMomentActivity.createIntent(RuntimeEnvironment.getApplication(), data)).setup().get();
        assertEquals("", share.currencyInput.getText().toString());
    }
}
