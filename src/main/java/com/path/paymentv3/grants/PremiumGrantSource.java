package com.path.paymentv3.grants;

import com.path.server.path.model2.User;

import java.util.List;

/**
 * Something that can grant an account type above the current one, such as a premium subscription.
 */
public abstract class PremiumGrantSource {
    /** The grants this source offers for a user of the given type; may be null or empty. */
    public abstract List<PremiumGrant> findGrants(User.AccountType currentType);
}
