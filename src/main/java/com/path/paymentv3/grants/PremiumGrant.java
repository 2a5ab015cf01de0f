package com.path.paymentv3.grants;

import com.path.server.path.model2.User;

/**
 * A premium account type granted locally for a while. The validity is measured on System.nanoTime,
 * counted from when the grant is made.
 */
public class PremiumGrant {
    private final String usageKey;
    private final long validUntilNs;
    private final User.AccountType accountType;
    private final User.AccountInfo.PaymentSystem paymentSystem;

    public PremiumGrant(String usageKey, long validForMs, User.AccountType accountType, User.AccountInfo.PaymentSystem paymentSystem) {
        this.usageKey = usageKey;
        this.validUntilNs = System.nanoTime() + validForMs * 1000000L;
        this.accountType = accountType;
        this.paymentSystem = paymentSystem;
    }

    /** Preferences key under which the grant's expiry is kept once it has been used. */
    public String getUsageKey() {
        return usageKey;
    }

    public long getValidUntilNs() {
        return validUntilNs;
    }

    public User.AccountType getAccountType() {
        return accountType;
    }

    public User.AccountInfo.PaymentSystem getPaymentSystem() {
        return paymentSystem;
    }
}
