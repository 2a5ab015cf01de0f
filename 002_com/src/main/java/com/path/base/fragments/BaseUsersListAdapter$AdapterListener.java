package com.path.base.fragments;

/**
 * Declares no callbacks; it only marks the adapter's listener type.
 */
public interface BaseUsersListAdapter$AdapterListener {
}
