/*
 * Holds one fetched TvItem for subscribers; only the constructor sets it.
 */
package com.path.base.events.tv;

import com.path.server.path.model2.TvItem;

public class FetchedTvItemEvent {
    private TvItem tvItem;

    public FetchedTvItemEvent(TvItem tvItem) {
        this.tvItem = tvItem;
    }

    public TvItem getTvItem() {
        return tvItem;
    }
}
