package com.path.base.views.bubbleview;

/**
 * Stands for tokens that are not shown: its text reads "+count".
 */
class CountSpan {
    private int count;
    String text = "";

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
        this.text = "+" + count;
    }
}
