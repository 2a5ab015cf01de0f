/*
 * Component whose Bundle the feed state manager saves and restores under its own key.
 */
package com.path.activities.feed.source;

import android.os.Bundle;

public interface ComponentState {
    String getComponentKey();
    Bundle saveComponentState();
}
