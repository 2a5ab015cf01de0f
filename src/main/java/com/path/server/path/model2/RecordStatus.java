/*
 * Gives the four status values a record can carry, usable inside Java-serialized objects.
 */
package com.path.server.path.model2;

import java.io.Serializable;

public enum RecordStatus implements Serializable{
    NEW,
    SYNC,
    CANCELLED,
    PENDING;

    private static final long serialVersionUID = 1L;
}
