package com.path.base.nux2;

/**
 * Marker implemented by the NUX login and signup fragments.
 */
interface NuxValidatable {

}
