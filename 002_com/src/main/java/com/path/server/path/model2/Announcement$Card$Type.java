package com.path.server.path.model2;

/**
 * Card layouts; parsed by constant name.
 */
public enum Announcement$Card$Type {
    basic
}
