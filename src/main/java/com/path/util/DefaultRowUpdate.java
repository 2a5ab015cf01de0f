/*
 * Update task that LazyFeedRowModelList.reset queues at position zero; its run body is empty.
 */
package com.path.util;

class DefaultRowUpdate extends FeedRowTask {
    final LazyFeedRowModelList list;

    DefaultRowUpdate(LazyFeedRowModelList list, int initialPosition) {
        super(initialPosition);
        this.list = list;
    }

    @Override
    public void run() {
    }
}
