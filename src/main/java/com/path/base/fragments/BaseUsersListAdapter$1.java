/*
 * Empty package-private class with no members or behaviour.
 */
package com.path.base.fragments;

class BaseUsersListAdapter$1 {
}
