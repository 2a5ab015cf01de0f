/*
 * Holds one section header for ExploreSectionAdapter: where it sits, its texts, its kind and its
 * follow state. It is built from loose values or from an ExploreSection, and the adapter fills in
 * the outer list position later.
 */
package com.path.base.adapters;

import android.view.View;

import com.path.server.path.model2.ExploreSection;

public class ExploreRow {
    /**
     * Set by setSections to startIndex plus the number of headers sorted before this one.
     */
    int adapterPosition;
    int startIndex;
    /**
     * Selects the binding in ExploreSectionAdapter: 4 search header, 0 plain title, 1 "more" link,
     * 2 description, 3 and 6 follow button, 5 bold recent search.
     */
    int type;
    CharSequence title;
    CharSequence subtitle;
    CharSequence description;
    String targetId;
    /**
     * Flipped by the follow button's click handlers, so a rebound header shows the latest state.
     */
    boolean following;
    View.OnClickListener clickListener;

    public ExploreRow(int startIndex,
                      CharSequence title,
                      CharSequence subtitle,
                      CharSequence description,
                      int type,
                      String targetId,
                      boolean following,
                      View.OnClickListener clickListener) {
        this.startIndex = startIndex;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.type = type;
        this.targetId = targetId;
        this.following = following;
        this.clickListener = clickListener;
    }

    public ExploreRow(ExploreSection section,
                int type,
                String description,
                View.OnClickListener clickListener) {

        this.startIndex = section.startIndex;
        this.title = section.title;
        this.subtitle = section.subtitle;
        this.targetId = section.targetId;
        this.following = section.isFollowing;
        this.type = type;
        this.description = description;
        this.clickListener = clickListener;
    }
}
