/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.path.camera;

class CameraPlaceholderFour {
}
