/*
 * Serializable holder for a token, set through withToken, which returns the same instance so calls
 * can be chained.
 */
package com.path.server.path.response;

import java.io.Serializable;

public class CreateUserPlaceholderResponse implements Serializable {

    public String token;

    private static final long serialVersionUID = 1;

    public CreateUserPlaceholderResponse withToken(String token) {
        this.token = token;
        return this;
    }
}
