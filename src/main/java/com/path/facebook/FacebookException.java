/*
 * Checked exception that can wrap an underlying cause or carry none.
 */
package com.path.facebook;

public class FacebookException extends Exception {
    public FacebookException() {}
    public FacebookException(Throwable t) {super(t);}
}
