package com.path.paymentv3.base;

/**
 * Kind of a Google Play billing item; the name is the type string the billing service takes.
 */
public enum IabItemType {
    inapp, subs
}
