package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.activities.FragmentActivity;
import com.path.model.StickerPackCache;
import com.path.server.path.model2.StickerPack;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** With two free packs owned, path://app/sticker_reordering lists both; moving one reorders the sticker keyboard. */
@RunWith(RobolectricTestRunner.class)
public class StickerReorderFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        ProductActivityTest.syncCatalog("stickers_hearts");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void movedPackLeadsTheStickerKeyboard() throws Exception {
        own("stickers_smiles");
        own("stickers_hearts");

        Activity activity = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://app/sticker_reordering"))).setup().get();
        ActivityController<? extends Activity> controller = null;
        for (int hops = 0; hops < 5 && !(activity instanceof FragmentActivity); hops++) {
            Activity from = activity;
            StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            assertNotNull("no screen after " + from.getClass().getName(), next);
            controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = controller.get();
        }
        assertNotNull(controller);
        ListView list = activity.findViewById(R.id.list_view);
        StickerReorderAdapter adapter = (StickerReorderAdapter) list.getAdapter();
        StandIn.waitFor(() -> adapter.getCount() == 2);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.sticker_title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Smiles", "Hearts")), titles);
        String first = adapter.getStickerPack(0).productId;
        String second = adapter.getStickerPack(1).productId;

        adapter.swapItems(0, 1); // what the list does when a pack is dragged past its neighbour
        controller.pause();
        List<StickerPack> keyboard = StickerPackCache.getInstance().getOwnedPacks();
        assertEquals(second, keyboard.get(0).productId);
        assertEquals(first, keyboard.get(1).productId);
    }

    private void own(String productId) throws Exception {
        ProductActivity page = ProductActivityTest.open(productId);
        TextView buy = page.findViewById(R.id.buy_button);
        Views.tap(buy);
        StandIn.waitFor(() -> page.getString(R.string.purchased).contentEquals(buy.getText()));
        StandIn.waitFor(() -> StickerPackCache.getInstance().getByProductId(productId) != null);
    }
}
