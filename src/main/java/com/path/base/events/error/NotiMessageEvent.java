/*
 * Message event with a static counter shared by all instances; shouldHandle returns true only on
 * the first call, since each call increments and then compares with two.
 */
package com.path.base.events.error;

import java.util.concurrent.atomic.AtomicInteger;

public class NotiMessageEvent {
    private String message;

    public static AtomicInteger handledCount = new AtomicInteger();
    public static boolean shouldHandle() {
        return handledCount.incrementAndGet() < 2;
    }

    public NotiMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
