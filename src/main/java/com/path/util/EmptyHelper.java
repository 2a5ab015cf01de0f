/*
 * Package-private class with only an empty constructor and no fields or methods.
 */
package com.path.util;

class EmptyHelper {
    EmptyHelper() {
    }
}
