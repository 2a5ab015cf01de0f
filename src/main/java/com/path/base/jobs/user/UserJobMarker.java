/*
 * Declares a package-private class with no fields, methods or behaviour.
 */
package com.path.base.jobs.user;

class UserJobMarker {
}
