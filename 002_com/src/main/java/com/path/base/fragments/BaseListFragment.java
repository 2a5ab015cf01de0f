package com.path.base.fragments;

/**
 * Base of list screens. The dependency table lists it among its injectable classes (its position
 * there fixes the ids of the classes after it).
 */
public abstract class BaseListFragment extends BaseFragment {
}
