package com.path.server.path.model2;

/**
 * Parsing falls back to unspecified for values that are missing or not recognised.
 */
public enum User$Gender {
    male, female, unspecified;
}
