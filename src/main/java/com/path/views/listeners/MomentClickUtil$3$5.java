package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.server.path.response2.FeedPurchase;

class MomentClickUtil$3$5 implements Runnable {
    final MomentClickUtil$3 this$1;
    final FeedPurchase val$feedPurchase;

    MomentClickUtil$3$5(final MomentClickUtil$3 this$1, final FeedPurchase val$feedPurchase) {
        super();
        this.this$1 = this$1;
        this.val$feedPurchase = val$feedPurchase;
    }

    @Override
    public void run() {
        // Opens the shop product page. The purchase is read when the option is built, not when it
        // is tapped, and the product id comes from that captured purchase.
        NavigationBus.postInternalUriEvent(new ShopUri(ShopUri.ShopType.PRODUCT, this.val$feedPurchase.productId, true));
    }
}
