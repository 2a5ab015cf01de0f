package com.path.server.path.model2;

/**
 * Announcement kinds; parsed by constant name.
 */
public enum Announcement$Type {
    general
}
