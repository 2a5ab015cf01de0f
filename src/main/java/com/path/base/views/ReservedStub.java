/*
 * Empty package-private class with no members.
 */
package com.path.base.views;

class ReservedStub {
}
