/*
 * Unchecked exception type that can carry a message or wrap another exception.
 */
package com.path.common.util;

public class Bug extends RuntimeException {
    public Bug() {
        System.currentTimeMillis();
    }

    public Bug(String str) {
        super(str);
    }

    public Bug(Exception e) {
    	super(e);
    }
}
