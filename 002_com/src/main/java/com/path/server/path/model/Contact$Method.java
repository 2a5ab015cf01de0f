package com.path.server.path.model;

import java.io.Serializable;

/**
 * One immutable contact channel: a label, a type (email or phone), and its raw value.
 */
public class Contact$Method implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Contact$Label label;
    private final Contact$Type type;
    private final String value;

    public Contact$Method(Contact$Label label, Contact$Type type, String value) {
        this.label = label;
        this.type = type;
        this.value = value;
    }

    public Contact$Label getLabel() {
        return label;
    }

    public Contact$Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
