/*
 * Integer request codes shared by the new-user screens.
 */
package com.path.activities.support;

public class NuxActivityCodes {
    // request codes used by the NUX screens

    public static final int ACTIVITY_CODE_1 = 1;
    public static final int ACTIVITY_CODE_2 = 2;
    public static final int ACTIVITY_CODE_3 = 3;
    public static final int ACTIVITY_CODE_4 = 4;
    public static final int ACTIVITY_CODE_5 = 5;
    public static final int ACTIVITY_CODE_6 = 6;
    public static final int ACTIVITY_CODE_7 = 7;
    public static final int ACTIVITY_CODE_8 = 8;
    public static final int ACTIVITY_CODE_9 = 9;
    public static final int ACTIVITY_CODE_10 = 10;
    public static final int ACTIVITY_CODE_12 = 12;
    public static final int REQUEST_CODE_64206 = 64206;

    /**
     * ACTIVITY_CODE_3b has the same value as ACTIVITY_CODE_3, and ACTIVITY_CODE_1b the same as
     * ACTIVITY_CODE_1, so each pair gives the same request code.
     */
    public static final int ACTIVITY_CODE_3b = 3;
    public static final int ACTIVITY_CODE_1b = 1;

}
