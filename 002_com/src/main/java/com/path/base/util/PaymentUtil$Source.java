package com.path.base.util;

/**
 * The lowercase names are the exact strings stored under "source", so renaming one breaks parsing
 * of values already written.
 */
public enum PaymentUtil$Source {
    shop, messaging, messaging_featured, system_activity, takeover, feed, unknown
}
