package com.path.server.path.model2;

/**
 * Lets two objects be compared through a single hash string.
 */
public interface SupportsEqualityHash {
    String getEqualityHash();
}
