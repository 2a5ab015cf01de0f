/*
 * Gives each thread its own default NumberFormat, since NumberFormat instances are not
 * thread-safe.
 */
package com.path.views.widget

import java.text.NumberFormat

class NumberFormatThreadLocal : ThreadLocal<NumberFormat>() {
    override fun initialValue() = createNumberFormat()

    protected fun createNumberFormat(): NumberFormat = NumberFormat.getInstance()
}
