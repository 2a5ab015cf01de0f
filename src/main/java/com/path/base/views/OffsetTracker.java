package com.path.base.views;

/**
 * Tracks a position offset and the largest offset seen; used to test whether a position has passed
 * a threshold.
 */
class OffsetTracker {
    private int threshold; // exceedsThreshold is true once the offset value goes above this
    private int step; // a zero step disables the threshold check

    private int offset;

    OffsetTracker(int threshold, int step) {
        this.threshold = threshold;
        this.step = step;
    }

    int getOffset() {
        return offset;
    }

    private int maxValue;

    int getMaxValue() {
        return maxValue;
    }

    boolean exceedsThreshold(int positionValue) {
        // A zero step disables the check, so this always returns false.
        return step != 0 && applyOffset(positionValue) > threshold;
    }

    void update(int positionValue, int newOffset) {
        offset = applyOffset(positionValue);
        // maxValue only grows; passing a smaller value leaves it unchanged.
        maxValue = Math.max(maxValue, newOffset);
    }

    private int applyOffset(int positionValue) {
        // Adding an offset of zero changes nothing, so this is the same as positionValue + offset.
        return offset != 0 ? positionValue + offset : positionValue;
    }

}
