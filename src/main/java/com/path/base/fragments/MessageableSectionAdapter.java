package com.path.base.fragments;

import android.widget.ListView;

import com.path.R;
import com.path.base.views.Section;

import java.util.List;

/**
 * Alphabetical users adapter whose user sections are shown with no header.
 */
public abstract class MessageableSectionAdapter extends AlphabeticalUsersAdapter {

    public MessageableSectionAdapter(ListView listView) {
        super(listView, R.layout.alphabetic_users_list_section_row_with_background);
    }


    @Override
    public void setItems(List<? extends MessageableListSource> sources) {
        // Headers are hidden after the parent has rebuilt its sections, so new sections are
        // covered too; the list is then told again, as the parent told it with the headers shown.
        super.setItems(sources);
        for (Section s : getSections()) {
            if (s instanceof UserSectionAdapter2) {
                ((UserSectionAdapter2)s).setVisible(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    protected int getSectionThreshold() {
        // The largest possible threshold.
        return Integer.MAX_VALUE;
    }
}
