/*
 * Wraps into the range 0 until positive x: -1 modulo 5 gives 4.
 */
package com.path

internal infix fun Int.modulo(x: Int) = (this % x + x) % x
