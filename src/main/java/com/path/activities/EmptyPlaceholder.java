/*
 * Declares an empty class with no fields or methods.
 */
package com.path.activities;

class EmptyPlaceholder {}
