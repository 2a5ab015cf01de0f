package com.path.paymentv3.util;

import com.path.paymentv3.base.BaseIabResult;

/**
 * The successful result with which a purchase that needs no store (a free or premium-granted
 * product) is finished.
 */
public class PurchaseFinisher extends BaseIabResult {
    public PurchaseFinisher() {
        super(BILLING_RESPONSE_RESULT_OK, "granted");
    }
}
