/*
 * Looks up a section header's views by id once, when the holder is made, and any id missing from
 * the header layout leaves its field null. The adapter checks searchHeader, searchHeaderSpace and
 * followButton for null before most uses, so those are the views a header layout can leave out.
 */
package com.path.base.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout titleContainer;
    public TextView titleText;
    public TextView descriptionText;
    public TextView searchHeader;
    public LinearLayout headerBackground;
    public View searchHeaderSpace;
    public TextView followButton;

    public SectionViewHolder(View itemView) {
        super(itemView);
        titleContainer = (RelativeLayout) itemView.findViewById(R.id.section_title);
        titleText = (TextView) itemView.findViewById(R.id.section_title_text);
        descriptionText = (TextView) itemView.findViewById(R.id.section_description);
        searchHeader = (TextView) itemView.findViewById(R.id.search_header);
        headerBackground = (LinearLayout) itemView.findViewById(R.id.header_background);
        searchHeaderSpace = itemView.findViewById(R.id.search_header_space);
        followButton = (TextView) itemView.findViewById(R.id.follow_button);
    }
}
