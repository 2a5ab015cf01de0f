/*
 * Holds a render method whose body does nothing when called.
 */
package com.path.views.helpers;

public class UserPhotoRenderer {
    public void render() {}
}
