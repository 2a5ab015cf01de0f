package com.path.messaging;

import org.jivesoftware.smack.packet.p;

/**
 * Provides a body consisting of a single space.
 */
class BlankBodyProvider implements p {

    BlankBodyProvider() {
        super();
    }

    // a single space as content
    @Override
    public CharSequence a() {
        // A single space, not an empty string.
        return " ";
    }
}
