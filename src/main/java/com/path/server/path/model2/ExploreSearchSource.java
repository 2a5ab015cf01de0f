/*
 * Origins of a search section's results, read from the "item_source" JSON value.
 */
package com.path.server.path.model2;

public enum ExploreSearchSource {
    history,
    pamk,
    search
}
