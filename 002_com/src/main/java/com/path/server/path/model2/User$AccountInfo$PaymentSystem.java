package com.path.server.path.model2;

/**
 * Only google is mapped to a purchasing app's package name.
 */
public enum User$AccountInfo$PaymentSystem {
    apple, google, dt, path, unknown
}
