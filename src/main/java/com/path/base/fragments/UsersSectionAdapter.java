/*
 * A sectioned list adapter whose sections are all UsersSectionItem headers, each backed by a
 * SectionAdapter. It fans scroll positions, scroll speed, item resets and filtering state out to
 * every section. After each data change, notifyDataSetChanged walks the sections from last to
 * first and sets each one's sorted flag. isEmpty reports true only when hideWhenEmpty is on.
 */
package com.path.base.fragments;

import android.content.Context;
import android.widget.ListView;

import com.path.base.views.SectionedAdapter;
import com.path.base.views.helpers.ScrollSpeedTracker;

import java.util.Collection;
import java.util.List;

public class UsersSectionAdapter extends SectionedAdapter {
    private ScrollSpeedTracker headerHelper;
    /**
     * While false, isEmpty never reports true.
     */
    private boolean hideWhenEmpty = false;

    public UsersSectionAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<UsersSectionItem> getSections() {
        // Unchecked cast: every section must be a UsersSectionItem, or iteration throws
        // ClassCastException.
        return (List<UsersSectionItem>) super.getSections();
    }

    // delegatee methods

    public void onScroll(ListView listView, int firstVisibleItem) {
        // The speed tracker is created lazily; this call resets it to the current first visible
        // position.
        if (headerHelper == null) headerHelper = new ScrollSpeedTracker();
        headerHelper.reset(firstVisibleItem);

        for (UsersSectionItem section : this.getSections())
            section.getAdapter2().onListScroll(listView, firstVisibleItem);
    }

    /**
     * Updates the tracker with the new position, reads the resulting speed and passes it to every
     * section; nothing is returned.
     */
    public void getSectionSize(int firstVisibleItem) {
        if (headerHelper == null) headerHelper = new ScrollSpeedTracker();
        headerHelper.update(firstVisibleItem);
        float speed = headerHelper.getSpeed();

        for (UsersSectionItem section : this.getSections())
            section.getAdapter2().onScrollOffset(speed);
    }

    /**
     * Passes null items to every section adapter.
     */
    public void rebuildSectionIndex() {
        for (UsersSectionItem section : this.getSections())
            section.getAdapter2().setItems(null);
    }

    /**
     * The betweenSearch flag is forwarded to each section as its filtering state.
     */
    public void setSectionsVisible(boolean betweenSearch) {
        for (UsersSectionItem section : this.getSections())
            section.getAdapter2().setFiltering(betweenSearch);
    }

    public void setHideWhenEmpty(boolean value) {
        hideWhenEmpty = value;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when the superclass is empty and hideWhenEmpty is set.
        return super.isEmpty() && hideWhenEmpty;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        boolean lastSegmentHasData = false;
        // walking back from the last section, a section stays sorted until a later one has data
        List<UsersSectionItem> sections = getSections();
        // Example: sections with counts 4, 0, 0 give sorted flags false, true, true, because only
        // sections after the last non-empty one, plus that one itself, keep true.
        for (int i = sections.size()-1; i >= 0; i--) {
            SectionAdapter adapter = sections.get(i).getAdapter2();
            adapter.setSorted(!lastSegmentHasData);
            lastSegmentHasData = lastSegmentHasData || adapter.getCount() > 0;
        }
    }

}
