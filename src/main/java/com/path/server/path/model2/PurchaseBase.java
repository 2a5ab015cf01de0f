/*
 * Holds the fields shared by purchases and merges updates from another Purchase by copying only
 * its non-null fields, so a partial record does not erase known values.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

public abstract class PurchaseBase implements JsonSerializable, SupportsUpdateNotNull<Purchase>, ValidateIncoming, Serializable {
    public String id;
    public String productId;
    public Purchase.Status status;
    public Long created;
    public User.AccountType necessaryAccountType;

    public PurchaseBase(String id) {
        this.id = id;
    }

    public PurchaseBase(String id, String productId, Purchase.Status status, Long created, User.AccountType accountType) {
        this.id = id;
        this.productId = productId;
        this.status = status;
        this.created = created;
        this.necessaryAccountType = accountType;
    }

    public PurchaseBase() {
    }

    /**
     * Skips all work when given itself. For example, another with status refunded and every other
     * field null changes only status; a null another throws NullPointerException.
     */
    @Override
    public void updateNotNull(Purchase another) {
        if (this == another) return;
        if (another.id != null) {
            id = another.id;
        }
        if (another.productId != null) {
            productId = another.productId;
        }
        if (another.status != null) {
            status = another.status;
        }
        if (another.created != null) {
            created = another.created;
        }
        if (another.necessaryAccountType != null) {
            necessaryAccountType = another.necessaryAccountType;
        }
    }

    /**
     * Does nothing here; Purchase overrides it to fill created and then calls this.
     */
    public void onBeforeSave() {

    }
}
