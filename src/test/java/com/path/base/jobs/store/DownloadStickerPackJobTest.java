package com.path.base.jobs.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.path.R;
import com.path.base.activities.store.ProductActivity;
import com.path.base.activities.store.ProductActivityTest;
import com.path.base.util.network.HttpDiskCache;
import com.path.model.StickerPackCache;
import com.path.server.path.model2.StickerPack;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The stand-in's free sticker pack, got from its product page, downloads and joins the sticker keyboard's packs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStickerPackJobTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        ProductActivityTest.syncCatalog("stickers_smiles");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void freePackDownloadsIntoTheStickerKeyboard() throws Exception {
        ProductActivity page = ProductActivityTest.open("stickers_smiles");
        TextView buy = page.findViewById(R.id.buy_button);
        assertEquals(page.getString(R.string.store_free), buy.getText().toString());

        Views.tap(buy);
        StandIn.waitFor(() -> page.getString(R.string.purchased).contentEquals(buy.getText()));
        assertFalse(buy.isEnabled()); // an owned pack can't be got twice
        StickerPack pack = StickerPackCache.getInstance().getByProductId("stickers_smiles");
        StickerPack.StickerImageSet images = pack.images.getProperImageSet();
        StandIn.waitFor(() -> HttpDiskCache.getInstance().isCached(images.getFullUrl(images.buttonImageUrl.file), null));
        assertEquals("stickers_smiles", StickerPackCache.getInstance().getOwnedPacks().get(0).productId);
    }
}
