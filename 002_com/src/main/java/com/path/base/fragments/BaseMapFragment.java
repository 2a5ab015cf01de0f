package com.path.base.fragments;

/**
 * Base of fragments that host a map. The dependency table lists it among its injectable classes
 * (its position there fixes the ids of the classes after it); the place-search map screens
 * extend BasePlaceSearchMapFragment.
 */
public abstract class BaseMapFragment extends BaseFragment {
}
