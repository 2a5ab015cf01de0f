/*
 * Stand-in for the IAS Avid viewability library bundled (renamed) in the InMobi SDK, whose walking/tasks classes sit in 002_com (the library is not served): formats a message for the ad's measurement script. There is no script
 * here to format it for, so the message is passed on as it is.
 */
package com.aldevio.avid.library.inmobi.utils;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(String message) {
        return message;
    }
}
