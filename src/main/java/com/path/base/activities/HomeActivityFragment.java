/*
 * Contract for home fragments that can refresh and show a refreshing state.
 */
package com.path.base.activities;

public interface HomeActivityFragment {
    void refresh();
    void setRefreshing(boolean refreshing);
}
