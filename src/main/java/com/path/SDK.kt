package com.path

import android.os.Build

/**
 * Android versions that code branches on, by API level.
 */
enum class SDK(val apiLevel: Int) {
    KITKAT(Build.VERSION_CODES.KITKAT);

    /**
     * Runs block on this version and later ones and returns its result; on earlier versions it is
     * not run and the result is null.
     */
    fun <T> useWithAndAfter(block: () -> T): T? {
        return if (Build.VERSION.SDK_INT >= apiLevel) block() else null
    }
}
