/*
 * Exception type for an invalid Facebook token, optionally wrapping its cause.
 */
package com.path.facebook;

public class FacebookTokenInvalidException extends FacebookException{
    public FacebookTokenInvalidException(){}
    public FacebookTokenInvalidException(Throwable t){super(t);}
}
