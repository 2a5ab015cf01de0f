/*
 * Checked exception that carries a detail message plus the fragment it was raised from.
 */
package com.path.base.nux2;

public class InvalidStateOperation extends Exception {
    final Nux2BaseFragment fragment;

    public InvalidStateOperation(Nux2BaseFragment fragment, String detailMessage) {
        super(detailMessage);
        this.fragment = fragment;
    }
}
