package com.path.base.jobs.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.store.ProductActivity;
import com.path.base.activities.store.StoreActivity;
import com.path.base.util.PaymentUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.ProductModel;
import com.path.model.StickerPackCache;
import com.path.server.path.model2.StickerPack;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** K5: the stand-in's free sticker pack, got from its product page, downloads and joins the sticker keyboard's packs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStickerPackJobTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        UpdateProductsJob.schedule();
        StandIn.waitFor(() -> ProductModel.getInstance().get("stickers_smiles") != null);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void freePackDownloadsIntoTheStickerKeyboard() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, ProductActivity.createIntent(caller,
                ProductModel.getInstance().get("stickers_smiles"), PaymentUtil.Source.shop, StoreActivity.Source.menu, null))
                .setup().get();
        TextView buy = page.findViewById(R.id.buy_button);
        assertEquals(page.getString(R.string.store_free), buy.getText().toString());

        buy.performClick();
        StandIn.waitFor(() -> page.getString(R.string.purchased).contentEquals(buy.getText()));
        assertFalse(buy.isEnabled()); // an owned pack can't be got twice
        StickerPack pack = StickerPackCache.getInstance().getByProductId("stickers_smiles");
        StickerPack.StickerImageSet images = pack.images.getProperImageSet();
        StandIn.waitFor(() -> HttpDiskCache.getInstance().isCached(images.getFullUrl(images.buttonImageUrl.file), null));
        assertEquals("stickers_smiles", StickerPackCache.getInstance().getOwnedPacks().get(0).productId);
    }
}
