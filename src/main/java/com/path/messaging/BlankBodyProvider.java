/*
 * Supplies a Smack plain stream element whose serialized XML is exactly one space character.
 */
package com.path.messaging;

import org.jivesoftware.smack.packet.PlainStreamElement;

class BlankBodyProvider implements PlainStreamElement {

    BlankBodyProvider() {
        super();
    }

    // a single space as content
    @Override
    public CharSequence toXML() {
        return " ";
    }
}
