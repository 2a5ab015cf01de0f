/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.path.activities.friendlist;

class FriendListPlaceholder {
}
