/*
 * Flattens several sections into one ListView row sequence. Each enabled section contributes a
 * header row, when its header is shown, followed by its adapter's rows. Positions map to sections
 * through linear offset sums. totalCount and a map from header positions to section indexes are
 * cached, and both are recomputed in notifyDataSetChanged, which fires whenever a section adapter
 * changes. Header rows use the section index as view type; item rows shift their own types past
 * all header types and earlier sections' types.
 */
package com.path.base.views;

import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Lists;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.path.base.activities.FilterableListAdapter;
import com.path.common.util.ViewTags;

import java.util.List;
import java.util.Map;

/**
 * Combines several list adapters into sections, each with an optional header row.
 */
public class SectionedAdapter extends BaseAdapter {
    /**
     * View tag keys formed from string hashes; header views carry their section index and layout
     * resource under them for reuse checks.
     */
    private static final int sectionTagKey = "viewtagsection".hashCode();
    private static final int layoutTagKey = "viewtaglayout".hashCode();

    private final DataSetObserver dataObserver = new SectionAdapterObserver(this);
    private final List<Section> sections = Lists.newArrayList();
    /**
     * Maps each shown header's flat position to its section index.
     */
    private final Map<Integer,Integer> sectionIndexMap = Maps.newHashMap();
    private final LayoutInflater inflater;

    private SectionHeaderClickListener sectionListener;
    private View.OnClickListener headerClickListener;

    /**
     * Cached row count; read by getCount and recomputed on data change.
     */
    private int totalCount = 0;

    public SectionedAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addSection(Section section) {
        insertSection(section, sections.size());
    }

    public void insertSection(Section section, int index) {
        // The observer is registered first, so any later change to the section's adapter triggers
        // a full recount.
        section.getAdapter().registerDataSetObserver(dataObserver);
        sections.add(index, section);
        if(shouldShowHeader(section)) {
            // Only the new section's header entry is added, and totalCount grows by its size;
            // entries for sections after this index are redone only by rebuildSectionIndex.
            sectionIndexMap.put(getSectionOffset(index), index);
        }
        totalCount += getSectionSize(index);
    }

    private void rebuildSectionIndex() {
        sectionIndexMap.clear();
        for(int i=0; i<sections.size(); i++) {
            if(shouldShowHeader(sections.get(i))) {
                sectionIndexMap.put(getSectionOffset(i), i);
            }
        }
    }

    public void clearSections() {
        for(Section section : sections) {
            section.getAdapter().unregisterDataSetObserver(dataObserver);
        }
        sections.clear();
        sectionIndexMap.clear();
        totalCount = 0;
    }

    @Override
    public int getItemViewType(int position) {
        int sectionIndex = getSectionIndex(position);
        if(isSectionHeaderPosition(position)) {
            // With sections A (2 types) and B (3 types), B's header has type 1.
            return sectionIndex;
        } else {
            int original = sections.get(sectionIndex).getAdapter()
                    .getItemViewType(getSectionItemPosition(position, sectionIndex));
            int total = sections.size();
            // An item in B with its own type 1 gets 2 + 2 + 1 = 5, within the count of 7 from
            // getViewTypeCount.
            for(int i=0; i<sectionIndex; i++) {
                total += sections.get(i).getAdapter().getViewTypeCount();
            }
            return total + original;
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type per section for headers plus each adapter's types; with no sections the count
        // is 1.
        int total = sections.isEmpty() ? 1 : sections.size();
        for(Section section : sections) {
            total += section.getAdapter().getViewTypeCount();
        }
        return total;
    }

    /**
     * returns the total number of items
     */
    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        int sectionIndex = getSectionIndex(position);
        Section section = sections.get(sectionIndex);
        // Headers are found here from live offsets rather than from the cached map.
        if(isSectionHeaderAt(position, sectionIndex)) {
            return section.getTitle();
        } else {
            return section.getAdapter().getItem(
                    position - (shouldShowHeader(section) ? 1 : 0) - getSectionOffset(sectionIndex));
        }
    }

    @Override
    public long getItemId(int position) {
        // IDs are flat positions, which change as sections change, so hasStableIds is false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = getSectionIndex(position);
        if(isSectionHeaderPosition(position)) {
            Section section = sections.get(sectionIndex);
            final View view;
            // A convertView is reused only if it carries a section tag and the same layout
            // resource; otherwise a new header is inflated.
            if(convertView == null || ViewTags.getTag(convertView, sectionTagKey) == null ||
                    !(ViewTags.getTag(convertView, layoutTagKey) instanceof Integer) ||
                    ((Integer)ViewTags.getTag(convertView, layoutTagKey)) != section.getLayoutRes()) {
                view = inflater.inflate(section.getLayoutRes(), parent, false);
            } else {
                view = convertView;
            }
            // Forces the header to the parent's measured width; this requires layout params to be
            // present, which inflating with the parent provides.
            view.getLayoutParams().width = parent.getMeasuredWidth();

            bindSectionView(view, section, false);
            // The listener is attached only to freshly inflated views. A reused header keeps
            // whichever listener it already had.
            if(view != convertView && sectionListener != null) {
                view.setOnClickListener(headerClickListener);
            }

            ViewTags.setTag(view, sectionTagKey, Integer.valueOf(sectionIndex));
            ViewTags.setTag(view, layoutTagKey, Integer.valueOf(section.getLayoutRes()));
            return view;
        } else {
            if(convertView != null && ViewTags.getTag(convertView, sectionTagKey) == null) {
                convertView = null;
            }
            // Item rows go to the section's adapter at the header-adjusted position.
            return sections.get(sectionIndex).getAdapter()
                    .getView(getSectionItemPosition(position, sectionIndex), convertView, parent);
        }
    }

    public final void bindSection(View v, int index) {
        // Public binding applies the divider flag as true.
        bindSectionView(v, sections.get(index), true);
    }

    public void setFilterConstraint(String filterConstraint) {
        for (Section section : sections) {
            if (section.getAdapter() instanceof FilterableListAdapter) {
                ((FilterableListAdapter) section.getAdapter()).setFilter(filterConstraint);
            }
        }
    }

    public int filterSections(String filterConstraint, Filter.FilterListener listener) {
        int totalFilteredItems = 0;
        for(Section section : sections) {
            if(section.getAdapter() instanceof FilterableListAdapter) {
                // Sums the counts returned by filterable sections; the others add 0.
                totalFilteredItems += ((FilterableListAdapter)section.getAdapter()).filter(filterConstraint, listener);
            }
        }
        return totalFilteredItems;
    }

    public void refreshSections() {
        for(Section section : sections) {
            if(section.getAdapter() instanceof FilterableListAdapter) {
                ((FilterableListAdapter)section.getAdapter()).clearFilter();
            }
        }
    }

    public void releaseSections() {
        for (Section section : sections) {
            if(section.getAdapter() instanceof FilterableListAdapter) {
                ((FilterableListAdapter)section.getAdapter()).clear();
            }
        }
    }

    public List<? extends Section> getSections() {
        return sections;
    }

    @SuppressWarnings("unchecked")
    private void bindSectionView(View view, Section section, boolean applyDivider) {
        if(section.isHeaderVisible()) {
            section.bindView(view, applyDivider);
            view.setVisibility(View.VISIBLE);
        } else {
            // A hidden header still occupies its row, but the view is GONE.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, including headers, reports itself as enabled.
        return true;
    }

    public boolean isSectionHeaderPosition(int position) {
        // Answers from the cached map, so it is only as current as the last rebuild.
        return sectionIndexMap.containsKey(position);
    }

    public int getSectionIndex(int position) {
        if(position < 0) {
            return -1;
        }
        for(int i=0; i<sections.size(); i++) {
            // Offset i+1 for the last section is the total, because getSectionOffset stops at the
            // section count. With sizes 3 and 4, position 5 falls in [3,7) and gives section 1.
            if(getSectionOffset(i) <= position && getSectionOffset(i+1) > position) {
                return i;
            }
        }
        // Positions past the end map to the last section, or to 0 when there are no sections.
        return Math.max(sections.size() - 1, 0);
    }

    protected int getSectionItemPosition(int position, int sectionIndex) {
        // For example, a section at offset 3 with a shown header maps position 5 to item 1.
        return position -(shouldShowHeader(sections.get(sectionIndex)) ? 1 : 0) - getSectionOffset(sectionIndex);
    }

    public int getSectionOffset(int index) {
        int offset = 0;
        // Sums sizes of sections before index, capped at the section count; the cost is linear in
        // the index.
        for(int i=0; i<index && i<sections.size(); i++) {
            offset += getSectionSize(i);
        }
        return offset;
    }

    private boolean isSectionHeaderAt(int position, int sectionIndex) {
        return shouldShowHeader(sections.get(sectionIndex)) && position ==  getSectionOffset(sectionIndex);
    }

    private int getSectionSize(int index) {
        Section section = sections.get(index);
        // A disabled section occupies zero rows, so its header is dropped as well.
        return section.isEnabled()
                ? ((shouldShowHeader(section) ? 1 : 0) + section.getAdapter().getCount())
                : 0;
    }

    public boolean shouldShowHeader(Section section) {
        // A header is shown only for an enabled section with a visible header and a non-empty
        // adapter, so an empty section shows no header.
        return section.isEnabled() && section.isHeaderVisible() && !section.getAdapter().isEmpty();
    }

    public void setSectionHeaderClickListener(SectionHeaderClickListener sectionListener) {
        this.sectionListener = sectionListener;
        if(sectionListener != null) {
            // The lambda reads sectionListener when clicked, so later listener changes reach
            // headers that already have it.
            headerClickListener = view -> dispatchHeaderClick(view);
        } else {
            headerClickListener = null;
        }
    }

    private void dispatchHeaderClick(View view) {
        sectionListener.onSectionHeaderClicked(view);
    }

    @Override
    public void notifyDataSetChanged() {
        // The total and the header index are recomputed before listeners are notified.
        totalCount = getSectionOffset(sections.size());
        rebuildSectionIndex();
        super.notifyDataSetChanged();
    }

}
