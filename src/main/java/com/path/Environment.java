/*
 * Build environment switch: current is fixed to PRODUCTION, and each helper compares it against
 * one constant.
 */
package com.path;

public enum Environment {

    DEBUG,
    PRODUCTION;

    public static final Environment current = PRODUCTION;

    public static boolean isDebug() {
        return current == Environment.DEBUG;
    }

    public static boolean isProduction() {
        return current == Environment.PRODUCTION;
    }
}
