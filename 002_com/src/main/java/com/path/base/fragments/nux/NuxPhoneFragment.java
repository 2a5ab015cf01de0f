package com.path.base.fragments.nux;

/**
 * Base of the phone-number step of the sign-up cards. The dependency table lists it among its
 * injectable classes (its position there fixes the ids of the classes after it).
 */
public abstract class NuxPhoneFragment extends NuxBaseFragment {
}
