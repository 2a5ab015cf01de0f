/*
 * Declares an empty public class with no fields or methods.
 */
package com.path.messaging.parsers;

public class Placeholder {
}
