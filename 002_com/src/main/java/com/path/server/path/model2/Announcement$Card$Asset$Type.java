package com.path.server.path.model2;

/**
 * Asset kinds; parsed by constant name.
 */
public enum Announcement$Card$Asset$Type {
    image
}
