/*
 * Callback that HeaderFooterAdapter fires when binding reaches the last inner item.
 */
package com.path.base.views;

public interface LoadMoreListener {
    void onLoadMore();
}
