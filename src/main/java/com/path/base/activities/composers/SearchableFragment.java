/*
 * Declares search open state and applying a chosen item to moment data.
 */
package com.path.base.activities.composers;

public interface SearchableFragment {
    public boolean isSearchOpen();
    public void setSearchOpen(boolean open);
    public boolean applyMoment(final MomentDataStub momentData, Object item);
}
