/*
 * Joins several ListAdapters, each wrapped in a Section, into one list, with an optional header
 * row before each section. A section takes up its header row, when shouldShowHeader holds, plus
 * its adapter's count; getSectionStart sums these to map sections to global positions, and
 * getSectionIndex and getPositionInSection map back. One shared observer forwards every child
 * change to notifyDataSetChanged, which recomputes the cached count and the header-position map.
 * View types put one type per section header first, then each section's own types after those.
 */
package com.path.base.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.path.base.R;
import com.path.base.activities.PathFilteringArrayAdapter;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import java.util.List;
import java.util.Map;

public class SectionAdapter extends BaseAdapter {

    /**
     * The key for a view tag that marks a view as a section header and holds its section index.
     */
    private static final int SECTION_TAG_KEY = "viewtagsection".hashCode();

    private final LayoutInflater inflater;

    /**
     * One instance is shared by every child adapter. It is registered in addSection and
     * unregistered in clearSections.
     */
    private final DataSetObserver forwardingObserver = new ForwardingObserver(this);
    static class ForwardingObserver extends DataSetObserver {

        final SectionAdapter adapter;

        ForwardingObserver(SectionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            adapter.notifyDataSetInvalidated();
        }
    }

    private final List<Section> sections = Lists.newArrayList();
    private int itemCount = 0;
    /**
     * Maps a header row's global position to its section index, as of the last addSection or
     * rebuild.
     */
    private final Map<Integer, Integer> sectionPositions = Maps.newHashMap();

    OnSectionHeaderClickListener headerClickListener;
    private View.OnClickListener headerClickForwarder;

    public SectionAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void addSection(Section section) {
        addSection(section, sections.size());
    }

    /**
     * The header position is computed after the insert from the sections before index. For
     * example, a first section with a header and 3 items takes rows 0..3, so a second section
     * appended with a header and 2 items gets its header at 4, and the count goes from 4 to 7.
     */
    public void addSection(Section section, int index) {
        section.getAdapter().registerDataSetObserver(forwardingObserver);
        sections.add(index, section);
        if (shouldShowHeader(section)) {
            sectionPositions.put(getSectionStart(index), index);
        }
        // keep the cached item count up to date.
        itemCount += getSectionItemCount(index);
    }

    /**
     * Rebuilds the map from scratch. Each getSectionStart call sums all earlier sections, so the
     * cost grows with the square of the section count.
     */
    private void rebuildSectionPositions() {
        sectionPositions.clear();
        for (int i=0; i<sections.size(); ++i) {
            if (shouldShowHeader(sections.get(i))) {
                sectionPositions.put(getSectionStart(i), i);
            }
        }
    }

    public void clearSections() {
        // Observers are unregistered before the list is cleared so that the dropped child adapters
        // stop notifying this adapter.
        for (Section section : sections) {
            section.getAdapter().unregisterDataSetObserver(forwardingObserver);
        }
        sections.clear();
        sectionPositions.clear();
        itemCount = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A header's view type is its section index, 0..n-1. An item's type is its child type plus
        // n plus the type counts of the earlier sections. For example, with two sections of 1 and
        // 2 types, type 1 in section 1 becomes 1+2+1=4, within the 5 types reported.
        int section = getSectionIndex(position);

        int viewType = section;
        if (!isSectionHeader(position)) {
            int sectionPosition = getPositionInSection(position, section);
            viewType = sections.get(section).getAdapter().getItemViewType(sectionPosition);

            // offset view id by the header view types and previous sections' view type counts
            viewType += sections.size();
            for (int i = 0; i < section; ++i) {
                viewType += sections.get(i).getAdapter().getViewTypeCount();
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // plus count of section count (one viewtype for each header view)
        int count = sections.isEmpty() ? 1 : sections.size();
        for (Section section : sections) {
            count += section.getAdapter().getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getCount() {
        // The cached value changes only in addSection, clearSections and notifyDataSetChanged.
        return itemCount;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        // The header check computes the position directly instead of using the header map.
        int index = getSectionIndex(position);
        Section section = sections.get(index);
        if (isSectionHeaderAt(position, index)) {
            return section.getHeaderItem();
        }
        int sectionStart = getSectionStart(index);
        // For example, section 0 with a header and 3 items takes rows 0..3, and section 1 has its
        // header at 4. Position 6 gives offset 5, and 5 minus the start 4 gives child index 1.
        int offset = position - (shouldShowHeader(section) ? 1 : 0);
        // since idx of header items compute as idx of previous items + offset by 1,
        // direct access to section item index by simply subtracting (header item count) + section's position.
        return section.getAdapter().getItem(offset - sectionStart);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which matches hasStableIds returning false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = getSectionIndex(position);
        if (isSectionHeader(position)) {
            Section section = sections.get(sectionIndex);
            View recycledHeaderView;
            // A convertView is reused as a header only if it carries the header tag; an item view
            // is never rebound as a header.
            if (convertView == null || ViewTags.getTag(convertView, SECTION_TAG_KEY) == null) {
                //noinspection ConstantConditions
                recycledHeaderView = inflater.inflate(section.getHeaderLayoutRes(), parent, false);
            } else {
                recycledHeaderView = convertView;
            }
            // make the header as wide as the parent's measured width.
            recycledHeaderView.getLayoutParams().width = parent.getMeasuredWidth();
            bindHeader(recycledHeaderView, section, false);
            // The click forwarder is attached only to newly inflated headers, and recycled ones
            // keep whatever listener they already had.
            if (recycledHeaderView != convertView && headerClickListener != null) {
                recycledHeaderView.setOnClickListener(headerClickForwarder);
            }
            // The tag both marks the view as a header for later recycling checks and records which
            // section it belongs to.
            ViewTags.setTag(recycledHeaderView, SECTION_TAG_KEY, sectionIndex);
            return recycledHeaderView;
        }
        // don't recycle a header view as an item view
        if (convertView != null && ViewTags.getTag(convertView, SECTION_TAG_KEY) != null) {
            // The child adapter then inflates its own view instead of receiving a header view it
            // does not know.
            convertView = null;
        }

        return sections.get(sectionIndex).getAdapter()
                .getView(getPositionInSection(position, sectionIndex), convertView, parent);
    }


    /**
     * Binds a header cell outside the list rows, passing forPinned as true to the section.
     */
    public final void bindHeader(View cell, int sectionIndex) {
        bindHeader(cell, sections.get(sectionIndex), true);
    }

    public void filter(String constraint) {
        for (Section section : sections) {
            // Only child adapters that are PathFilteringArrayAdapters receive the constraint;
            // other children are left unfiltered.
            if (section.getAdapter() instanceof PathFilteringArrayAdapter) {
                ((PathFilteringArrayAdapter) section.getAdapter()).setFilterText(constraint);
            }
        }
    }

    public List<? extends Section> getSections() {
        // This returns the live internal list, not a copy.
        return sections;
    }

    private void bindHeader(View cell, Section<?, ?> section, boolean forPinned) {
        // When the section reports no header, the cell is hidden with GONE rather than bound.
        if (section.hasHeader()) {
            section.bindHeader(cell, forPinned);
            cell.setVisibility(View.VISIBLE);
        } else {
            cell.setVisibility(View.GONE);
        }
    }

    public boolean isSectionHeader(int position) {
        return sectionPositions.containsKey(position);
    }

    /**
     * Scans sections in order for the one whose start is at or below the position and whose next
     * start is above it. A section with zero rows has equal starts, so it is never matched. For
     * example, with starts 0, 4 and 7, position 5 gives 1. A negative position gives -1, and a
     * position past the end gives the last index, or 0 when there are no sections.
     */
    public int getSectionIndex(int position) {
        if (position < 0) {
            return -1;
        }
        for (int i = 0; i < sections.size(); ++i) {
            if (getSectionStart(i) <= position &&
                    getSectionStart(i + 1) > position) {
                return i;
            }
        }
        return Math.max(sections.size() - 1, 0);
    }

    protected int getPositionInSection(int position, int sectionIndex) {
        return position
                - (shouldShowHeader(sections.get(sectionIndex)) ? 1 : 0)
                - getSectionStart(sectionIndex);
    }

    /**
     * Sums the row counts of the sections before sectionIndex. An index at or beyond the number of
     * sections gives the total row count.
     */
    public int getSectionStart(int sectionIndex) {
        int count = 0;
        for (int i = 0; i < sectionIndex && i < sections.size(); ++i) {
            count += getSectionItemCount(i);
        }
        return count;
    }

    private boolean isSectionHeaderAt(int position, int sectionIndex) {
        return shouldShowHeader(sections.get(sectionIndex)) && position == getSectionStart(sectionIndex);
    }

    private int getSectionItemCount(int i) {
        int itemCount = 0;
        Section section = sections.get(i);
        // A disabled section takes no rows, not even its header.
        if (section.isEnabled()) {
            if (shouldShowHeader(section)) {
                itemCount++;
            }
            itemCount += section.getAdapter().getCount();
        }
        return itemCount;
    }

    public boolean shouldShowHeader(Section section) {
        // A section whose child adapter is empty gets no header, so it adds no rows at all.
        return section.isEnabled() &&
                section.hasHeader() &&
                !section.getAdapter().isEmpty();
    }

    public void setHeaderClickListener(OnSectionHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
        if (headerClickListener != null) {
            // The forwarder reads headerClickListener when the click happens, not when it is
            // created.
            headerClickForwarder = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SectionAdapter.this.headerClickListener.onHeaderClick(v);
                }
            };
        } else {
            headerClickForwarder = null;
        }
    }

    public interface OnSectionHeaderClickListener {
        void onHeaderClick(View v);
    }

    @Override
    public void notifyDataSetChanged() {
        // Row counts are recomputed from the live child adapters, which is where changes forwarded
        // by ForwardingObserver take effect.
        itemCount = getSectionStart(sections.size());
        // Header positions are rebuilt before observers are notified.
        rebuildSectionPositions();
        super.notifyDataSetChanged();
    }

    /**
     * H is the header item's type and L is the child adapter's type. Enabled starts as true and
     * has no setter in this class.
     */
    public static abstract class Section<H, L extends ListAdapter> {
        private L adapter;
        private boolean fixed, enabled;

        public Section(L adapter, boolean fixed) {
            this.adapter = adapter;
            this.fixed = fixed;
            this.enabled = true;
        }

        public boolean isFixed() {
            return fixed;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public L getAdapter() {
            return adapter;
        }

        public abstract boolean hasHeader();
        public abstract void bindHeader(View cell, boolean forPinned);
        public abstract H getHeaderItem();
        public abstract int getHeaderLayoutRes();
    }

    /**
     * A section whose header is a text title, shown only while it is visible and the title is
     * non-null.
     */
    public static class BasicSection<H, L extends ListAdapter> extends Section<H, L> {
        private String title;
        private boolean visible;
        private int headerLayoutRes;

        public BasicSection(String title, boolean fixed, L adapter) {
            // Uses the people_picker_item_header layout by default.
            this(title, fixed, adapter, R.layout.people_picker_item_header);
        }

        public BasicSection(String title, boolean fixed, L adapter, int headerLayoutRes) {
            super(adapter, fixed);
            this.title = title;
            this.visible = true;
            this.headerLayoutRes = headerLayoutRes;
        }

        public void setTitle(String title) {
            // Neither setter notifies the adapter, so rows and header positions change only at the
            // next notifyDataSetChanged.
            this.title = title;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean hasHeader() {
            return visible && title != null;
        }

        @Override
        public H getHeaderItem() {
            // This is an unchecked cast of the String title, so H must be String or a supertype of
            // it, or the caller gets a ClassCastException.
            return (H) title;
        }

        @Override
        public int getHeaderLayoutRes() {
            return headerLayoutRes;
        }

        @Override
        public void bindHeader(View cell, boolean forPinned) {
            // The header layout must contain a TextView with id section_title.
            TextView txtSectionTitle = (TextView) cell.findViewById(R.id.section_title);
            txtSectionTitle.setText(title);
        }
    }
}
