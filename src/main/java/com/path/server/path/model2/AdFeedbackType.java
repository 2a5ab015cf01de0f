/*
 * Enumerates four kinds of ad feedback: click, hide, impress and no-impress.
 */
package com.path.server.path.model2;

public enum AdFeedbackType {
    CLICK,
    HIDE,
    IMPRESS,
    NO_IMPRESS
}
