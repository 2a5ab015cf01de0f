package com.path.internaluri;

/**
 * Picks between the internal and server forms of a provider's annotation.
 */
enum InternalUri$UriType {
    INTERNAL,
    SERVER,
}
