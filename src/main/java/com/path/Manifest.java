package com.path;

public final class Manifest {

/**
 * Holds the custom permission names as constant strings.
 */
public static final class permission {
    public static final String C2D_MESSAGE = "com.path.permission.C2D_MESSAGE";
    public static final String LOGOUT = "com.path.permission.LOGOUT";
}
}
