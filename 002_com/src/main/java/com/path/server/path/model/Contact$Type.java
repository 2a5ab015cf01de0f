package com.path.server.path.model;

import com.path.server.path.model2.Invite$Method;

import java.io.Serializable;

/**
 * Each contact type maps to the invite channel used to reach it: email, or sms for phones.
 */
public enum Contact$Type implements Serializable {
    EMAIL(Invite$Method.email),
    PHONE(Invite$Method.sms);

    private static final long serialVersionUID = 1L;
    /**
     * Set once per constant in the constructor.
     */
    private Invite$Method inviteMethod;

    Contact$Type(Invite$Method inviteMethod) {
        this.inviteMethod = inviteMethod;
    }

    public Invite$Method getInviteMethod() {
        return inviteMethod;
    }
}
