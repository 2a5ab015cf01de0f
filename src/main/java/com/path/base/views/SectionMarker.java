/*
 * Empty class with no fields or methods.
 */
package com.path.base.views;

class SectionMarker {
}
