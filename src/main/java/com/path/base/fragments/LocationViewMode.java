/*
 * Which framing the place map's my-location button last applied.
 */
package com.path.base.fragments;

enum LocationViewMode {
    PLACE,
    CURRENT,
    BOTH,
}
