/*
 * Represents one purchase with an id, product id, status and creation time, built from a store
 * purchase record, from plain fields, or from JSON. validate requires id, productId and status to
 * be set, and onBeforeSave stamps a creation time when none is present. The nested Status enum
 * also maps an integer to a status, falling back to cancelled for out-of-range values.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;
import com.path.common.util.guava.Preconditions;
import com.path.paymentv3.util.GooglePurchase;
import com.path.paymentv3.util.PathPurchase;

import java.io.IOException;

public class Purchase extends PurchaseBase {
    /**
     * Takes created from the purchase time, unlike the PathPurchase constructor.
     */
    public Purchase(GooglePurchase purchase){
        id = purchase.getId();
        status = purchase.getStatus();
        productId = purchase.getPurchaseData().productId;
        created = purchase.getPurchaseTime();
    }

    /**
     * Leaves created null, so onBeforeSave later fills it with the current time.
     */
    public Purchase(PathPurchase purchase){
        id = purchase.getId();
        status = purchase.getStatus();
        productId = purchase.getProductId();
    }

    public Purchase(String id) {

        super(id);
    }

    public Purchase(String id, String productId, Purchase.Status status, Long created, User.AccountType accountType) {
        super(id, productId, status, created, accountType);
    }

    public Purchase() {
    }

    /**
     * Each checkNotNull throws on null, and the first failure is logged and turned into false, so
     * a purchase with an id and productId but no status is rejected.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(productId);
            Preconditions.checkNotNull(status);
        } catch (final Throwable e) {
            Logger.error(e, "could not verify purchase");
            return false;
        }
        return true;
    }

    /**
     * Stamps the current time only when created is unset, so an existing time is never
     * overwritten, then runs the base hook.
     */
    @Override
    public void onBeforeSave() {
        if (created == null) {
            created = System.currentTimeMillis();
        }
        super.onBeforeSave();
    }

    /**
     * Reads status as a Status enum name; necessaryAccountType is not read here, and unparse does
     * not write it.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;
            case "product_id":
                productId = parser.getString();
                return true;
            case "status":
                status = parser.getEnum(Purchase.Status.class);
                return true;
            case "created":
                created = parser.getLong();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("id", id)
                .writeField("product_id", productId)
                .writeField("status", status)
                .writeField("created", created);
    }

public enum Status {
    purchased, cancelled, refunded;

    /**
     * Maps an index to a status in declaration order: 0 gives purchased, 1 cancelled and 2
     * refunded, while any other value, such as -1 or 3, gives cancelled.
     */
    public static Purchase.Status valueOf(int i) {
        Purchase.Status[] values = Purchase.Status.values();
        if (i >= 0 && i < values.length) return values[i];
        return cancelled;
    }
}

public enum TransactionType {
    history, restore, purchase
}
}
