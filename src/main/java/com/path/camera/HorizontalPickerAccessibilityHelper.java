/*
 * Exposes each entry of the picker's values as a virtual accessibility view. Positions use a pitch
 * of itemWidth plus dividerSize and are shifted by sideItems slots, so index 0 sits sideItems
 * pitches in from the left when scrollX is 0. Hit testing, the visible-id list and node bounds all
 * use this mapping; text comes from values, and no action is handled.
 */
package com.path.camera;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

class HorizontalPickerAccessibilityHelper extends ExploreByTouchHelper {
    private HorizontalPicker picker;

    public HorizontalPickerAccessibilityHelper(HorizontalPicker host) {
        super(host);
        this.picker = host;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        float itemWidthWithOverlap = (float) (this.picker.itemWidth + this.picker.dividerSize);
        // Example: itemWidth 100, dividerSize 10, sideItems 2, scrollX 0 and x 250 give (250 -
        // 220) / 110 ≈ 0.27, so index 0; results below 0 or past the last value return
        // Integer.MIN_VALUE, meaning no virtual view.
        float virtualPosition = ((((float) this.picker.getScrollX()) + x) - (((float) this.picker.sideItems) * itemWidthWithOverlap)) / itemWidthWithOverlap;
        return (virtualPosition < 0.0f || virtualPosition >= ((float) this.picker.values.length)) ? Integer.MIN_VALUE : (int) virtualPosition;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        float scrollX = (float) this.picker.getScrollX();
        float itemWidthWithOverlap = (float) (this.picker.itemWidth + this.picker.dividerSize);
        scrollX -= ((float) this.picker.sideItems) * itemWidthWithOverlap;
        int scrollItemOffset = (int) (scrollX / itemWidthWithOverlap);
        // 2 * sideItems + 1 slots fit the width, plus one when scrolled partway between slots, and
        // the range is then clipped at both ends. With sideItems 2 and scrollX 0 the offset is -2,
        // trimming 5 to 3 ids: 0, 1 and 2.
        int visibleCount = (this.picker.sideItems * 2) + 1;
        if (scrollX % itemWidthWithOverlap != 0.0f) {
            visibleCount++;
        }
        if (scrollItemOffset < 0) {
            visibleCount += scrollItemOffset;
            scrollItemOffset = 0;
        }
        if (scrollItemOffset + visibleCount > this.picker.values.length) {
            visibleCount = this.picker.values.length - scrollItemOffset;
        }
        for (int i = 0; i < visibleCount; i++) {
            virtualViewIds.add(Integer.valueOf(scrollItemOffset + i));
        }
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        event.setContentDescription(this.picker.values[virtualViewId]);
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        float itemWidthWithOverlap = (float) (this.picker.itemWidth + this.picker.dividerSize);
        // Example with pitch 110, sideItems 2 and scrollX 0: id 0 spans 220 to 320 across the full
        // height.
        int left = (int) (((float) virtualViewId) * itemWidthWithOverlap
                - (((float) this.picker.getScrollX()) - (((float) this.picker.sideItems) * itemWidthWithOverlap)));
        int right = left + this.picker.itemWidth;
        node.setText(this.picker.values[virtualViewId]);
        node.setBoundsInParent(new Rect(left, 0, right, this.picker.getHeight()));
        // 16 is the standard click action constant.
        node.addAction(16);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
