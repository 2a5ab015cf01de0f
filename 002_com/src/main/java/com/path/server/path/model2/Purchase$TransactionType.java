package com.path.server.path.model2;

/**
 * Reason a purchase list was requested.
 */
public enum Purchase$TransactionType {
    history, restore, purchase
}
