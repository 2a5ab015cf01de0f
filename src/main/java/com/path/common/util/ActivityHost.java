package com.path.common.util;

/**
 * An item that activities can be about, known by its server id.
 */
public interface ActivityHost {
    String getId();
}
