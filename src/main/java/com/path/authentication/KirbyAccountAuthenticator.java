/*
 * Gives the base account authenticator an injectable constructor and adds no behavior.
 */
package com.path.authentication;

import com.path.base.authentication.BaseAccountAuthenticator;

import javax.inject.Inject;

public class KirbyAccountAuthenticator extends BaseAccountAuthenticator {
    @Inject
    public KirbyAccountAuthenticator() {
    }
}
