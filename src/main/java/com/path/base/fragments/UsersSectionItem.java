/*
 * A section header row for the users list that adds an optional icon and a count label to the base
 * header layout. Its title is the SectionType enum rather than the header string. It is backed by
 * a SectionAdapter that getAdapter2 returns in that type.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.SectionHeaderItem;

public class UsersSectionItem extends SectionHeaderItem {

    private String countText;
    private BaseUsersListFragment.SectionType sectionType;
    private int iconResId;

    public UsersSectionItem(String header, int iconResId, SectionAdapter adapter, BaseUsersListFragment.SectionType type) {
        // Sections are visible unless stated otherwise.
        this(header, iconResId, adapter, type, true);
    }

    public UsersSectionItem(String header, int iconResId, SectionAdapter adapter, BaseUsersListFragment.SectionType type, boolean visible) {
        super(header, true, adapter, R.layout.home_friends_section_header);
        this.iconResId = iconResId;
        this.sectionType = type;
        this.setVisible(visible);
    }

    public void setCountText(String text) {
        countText = text;
    }
    
    @Override
    public void bindView(View view, boolean listIsSelecting) {
        super.bindView(view, listIsSelecting);

        // A positive id shows the icon; 0 or a negative value hides it.
        if(iconResId>0) {
            view.findViewById(R.id.section_icon).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.section_icon)).setImageResource(iconResId);
        }
        else {
            view.findViewById(R.id.section_icon).setVisibility(View.GONE);
        }
        TextView countView = ((TextView)view.findViewById(R.id.section_count));
        // A null countText leaves the label empty.
        countView.setText(countText);
    }

    @Override
    public ListAdapter getAdapter() {
        // Returns the same adapter as the superclass, routed through getAdapter2.
        return getAdapter2();
    }

    @Override
    public Object getTitle() {
        // The title is the SectionType value, not the header text given to the constructor.
        return getSectionType();
    }

    public BaseUsersListFragment.SectionType getSectionType() {
        return sectionType;
    }

    public SectionAdapter getAdapter2() {
        // Both constructors take a SectionAdapter, which is what this cast expects back.
        return (SectionAdapter) super.getAdapter();
    }
}
