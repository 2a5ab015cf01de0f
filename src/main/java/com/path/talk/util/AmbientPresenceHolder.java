/*
 * Holds the shared AmbientPresenceUtil, created when getInstance first reads it.
 */
package com.path.talk.util;

class AmbientPresenceHolder {
    static final AmbientPresenceUtil instance = new AmbientPresenceUtil();
}
