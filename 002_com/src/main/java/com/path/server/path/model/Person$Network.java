package com.path.server.path.model;

/**
 * Lowercase constants; their names are the network values read and written through getEnum and
 * writeField.
 */
public enum Person$Network {
    path,
    facebook,
    twitter,
    address,
    google,
    unknown,
}
