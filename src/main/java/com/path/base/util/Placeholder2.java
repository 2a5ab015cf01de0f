/*
 * Declares an empty public class with no fields or methods.
 */
package com.path.base.util;

public class Placeholder2 {
}
