/*
 * Package-private class with no members; it holds no state or behavior.
 */
package com.path.base.controllers;

class PlaceholderController {
}
