/*
 * Turns the user's subscription purchases into premium grants for recalculateAccountType. For each
 * subscription whose account type ranks above the given type, every stored purchase of that
 * product with status purchased yields one grant. Each grant carries that purchase's usage key,
 * the fixed value 3600000, the subscription's account type and the google payment system. A
 * grant's state in the "pay" preferences lives under its usage key.
 */
package com.path.paymentv3;

import com.path.model.PurchaseModel;
import com.path.paymentv3.grants.PremiumGrant;
import com.path.paymentv3.grants.PremiumGrantSource;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.Purchase;
import com.path.server.path.model2.User;

import java.util.ArrayList;
import java.util.List;

class PremiumSubscriptionGrantSource extends PremiumGrantSource {
    final PaymentControllerV3 controller;

    PremiumSubscriptionGrantSource(PaymentControllerV3 c) {
        controller = c;
    }

    public String usageKey(Purchase p) {
        // Usage key per purchase; purchase id "abc" gives "premium_subs_used_abc".
        return "premium_subs_used_" + p.id;
    }

    @Override
    public List<PremiumGrant> findGrants(User.AccountType currentType) {
        List<PremiumGrant> grants = new ArrayList<>();
        PurchaseModel purchaseModel = PurchaseModel.getInstance();

        for (PremiumSubscription subscription : controller.getSubscriptions()) {
            // Only types ranked strictly higher than currentType can produce grants, compared by
            // enum ordinal.
            if (subscription.accountType.ordinal() > currentType.ordinal()) {
                List<Purchase> purchases = purchaseModel.findByProductId(subscription.id);
                if (purchases.size() >= 1) {
                    for (Purchase purchase : purchases) {
                        if (Purchase.Status.purchased.equals(purchase.status)) {
                            grants.add(new PremiumGrant(this.usageKey(purchase), 3600000L, subscription.accountType, User.AccountInfo.PaymentSystem.google));
                        }
                    }
                }
            }
        }

        return grants;
    }
}
