package com.path.server.path.model2;

/**
 * The ordinals are serialized by User$AccountInfo, so keep this order.
 */
public enum User$AccountInfo$PurchasingApp {
    shr, msg, unknown
}
