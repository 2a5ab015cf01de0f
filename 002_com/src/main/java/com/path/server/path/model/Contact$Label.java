package com.path.server.path.model;

import java.io.Serializable;

/**
 * Label attached to a contact method; addEmail and addPhone always use OTHER.
 */
public enum Contact$Label implements Serializable {
    HOME,
    MOBILE,
    WORK,
    OTHER;

    private static final long serialVersionUID = 1L;

}
