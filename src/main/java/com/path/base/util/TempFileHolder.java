/*
 * Holds one static ManagedTempFileUtil, created when the class initializes.
 */
package com.path.base.util;

class TempFileHolder {
    static final ManagedTempFileUtil tempFileUtil = new ManagedTempFileUtil();
}
