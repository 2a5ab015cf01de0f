package com.path.server.path.model2;

import java.io.Serializable;

/**
 * Unknown is the fallback for unrecognised method strings.
 */
public enum Invite$Method implements Serializable {
    email,sms,sms_native,
    facebook_apprequest,facebook_xmpp,
    twitter_dm,unknown;

    private static final long serialVersionUID = 1L;
}
