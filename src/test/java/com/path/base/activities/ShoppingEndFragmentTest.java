package com.path.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.feed.CoverPhotoTest;
import com.path.activities.feed.FeedPhotoViewerTest;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.ShoppingGridItemView;
import com.path.internaluri.providers.moments.ShoppingCommentUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Shopping;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * A shopping moment tapped in the home timeline opens its shopping page, which shows the product and, from the
 * stand-in's shopping page, the other shopping moments; its link's tap and the recommendations seen reach the stand-in.
 * The link a shopping photo's notification builds opens the page too.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingEndFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void shoppingMomentOpensItsPageAndItsLinkReachesTheServer() throws Exception {
        api = StandIn.start();
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        post("Red kettle", "39.00");
        String kettle = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        post("Blue teapot", "24.50"); // the newest: first in the timeline
        String teapot = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View[] photo = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (photo[0] = FeedPhotoViewerTest.mediaOf(list)) != null && photo[0].isShown());
        Views.tap(photo[0]);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingEndFragment.class.getName(), next.getStringExtra("INTENT_FRAGMENT"));
        PortraitFragmentActivity page = Robolectric.buildActivity(PortraitFragmentActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, "Blue teapot") && Views.hasText(root, "USD 24.50") // the moment, and the title of
                && Views.hasText(root, "More shopping"));                                                    // its page's recommendations
        Views.tap(page.findViewById(R.id.shopping_moment_url_btn)); // the product's link
        StandIn.waitFor(() -> Collections.singletonList("more").equals(api.shoppingClicksOf(teapot, ann)));

        RecyclerView grid = page.findViewById(R.id.recycler);
        grid.smoothScrollBy(0, 2000); // down to the recommendation; once the scroll settles it is reported seen
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return api.shoppingViewersOf(kettle).contains(ann);
        });
        Views.tappable(Views.find(grid, ShoppingGridItemView.class).findViewById(R.id.photo)); // the recommendation's photo, with its height
        assertTrue(Views.hasText(root, "Red kettle") && Views.hasText(root, "USD 39.00"));

        // the link a shopping photo's notification gives its comment button opens the page too
        Activity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(new ShoppingCommentUri(teapot, null).toString()))).setup().get();
        assertEquals(ShoppingEndFragment.class.getName(), shadowOf(link).getNextStartedActivity().getStringExtra("INTENT_FRAGMENT"));
    }

    @Test
    public void shoppingLinkShowsAMomentTheAppHasNotLoaded() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        post("Red kettle", "39.00"); // the only shopping moment: its page has no recommendations
        String kettle = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;

        // a shopping photo's notification link carries the moment's id alone: the page shows the moment the server sends
        Activity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(new ShoppingCommentUri(kettle, null).toString()))).setup().get();
        PortraitFragmentActivity page = Robolectric.buildActivity(PortraitFragmentActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, "Red kettle") && Views.hasText(root, "USD 39.00"));
    }

    /** Posts a shopping photo moment with its product, as the shopping composer's data holds it. */
    private static void post(String product, String price) throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.photo);
        data.setIsShopping(true);
        data.subtype = Moment.SubType.shopping;
        data.localImageUri = Uri.fromFile(CoverPhotoTest.picture(product + ".jpg")).toString();
        data.shopping = new Shopping();
        data.shopping.productName = product;
        data.shopping.price = Shopping.Price.with("USD", price);
        data.shopping.url = "https://shop.example/" + product.replace(' ', '-');
        PathApiClient.getInstance().postMoment(data, false);
    }
}
