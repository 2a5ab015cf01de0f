/*
 * Turns a parsed Explore section into row entries. Each constructor copies the section's layout,
 * paging, source and title fields and records how many items the section holds. It then stores one
 * or more of the section's data items, together with the row's overall position and its position
 * within the section. The values are copied at construction, so reassigning a section field
 * afterwards does not change a row already built. The data list holds the same element references
 * the caller passed in.
 */
package com.path.server.path.model2;

import java.util.ArrayList;
import java.util.List;

public class ExploreItem {

    private static final long serialVersionUID = 1L;

    public int page;
    public ExploreSection.SectionType sectionType;
    public ItunesMusic music;
    public boolean moreable;
    public String source;
    public String suggestionBucket;
    public String title;
    public int sectionItemCount;
    public int indexInSection;
    /**
     * Starts as an empty list so that each constructor can append to it. The single-item
     * constructor adds one element; the others add every given element in order.
     */
    public List<ExploreData> data = new ArrayList<ExploreData>();
    public int index;
    public int lastSelectedIndexOnViewPager;
    public String refererTab;


    /**
     * Builds a row for one data item and takes music from that item. sectionItemCount is the full
     * size of section.data, so a section of 12 items gives 12 even though this row holds one.
     * section, section.data and data must all be non-null.
     */
    public ExploreItem(ExploreSection section, ExploreData data, int index, int sectionIndex) {
        page = section.page;
        moreable = section.moreable;
        source = section.source;
        sectionType = section.sectionType;
        suggestionBucket = section.suggestionBucket;
        title = section.title;
        sectionItemCount = section.data.size();
        music = data.music;
        this.data.add(data);

        this.indexInSection = sectionIndex;
        this.index = index;
        this.refererTab = section.refererTab;
    }

    /**
     * Builds a row holding several items at once. page stays 0 and music stays null here.
     */
    public ExploreItem(ExploreSection section, List<ExploreData> datas, int index, int sectionIndex) {
        moreable = section.moreable;
        source = section.source;
        sectionType = section.sectionType;
        suggestionBucket = section.suggestionBucket;
        sectionItemCount = section.data.size();
        title = section.title;
        this.data.addAll(datas);

        this.indexInSection = sectionIndex;
        this.index = index;
        this.refererTab = section.refererTab;
    }

    /**
     * Builds a row with no section, so every section-derived field keeps its default of 0, false
     * or null.
     */
    public ExploreItem(List<ExploreData> datas, int index, int sectionIndex) {
        this.data.addAll(datas);
        this.indexInSection = sectionIndex;
        this.index = index;
    }
}
