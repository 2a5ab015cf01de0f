/*
 * Holds one InMobiNativeManager, created when this class is initialized and shared through a
 * static field.
 */
package com.path.util;

class InstanceHolder {
    static final InMobiNativeManager instance = new InMobiNativeManager();
}
