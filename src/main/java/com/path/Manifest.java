package com.path;

public final class Manifest {

/**
 * Holds the custom permission name as a constant string.
 */
public static final class permission {
    public static final String C2D_MESSAGE = "com.path.permission.C2D_MESSAGE";
}
}
