package com.path.server.path.model2;

/**
 * link buttons must carry a parsable internal URL; dismiss needs none.
 */
public enum Announcement$Card$Button$Type {
    link,
    dismiss
}
