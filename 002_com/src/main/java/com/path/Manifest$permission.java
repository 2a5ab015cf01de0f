package com.path;

/**
 * Holds the custom permission name as a constant string.
 */
public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.path.permission.C2D_MESSAGE";
}
