/*
 * Presents user search matches as one alphabetic section. The index is always the single
 * monosection label and the threshold is zero. Each section gets a BaseChooserAdapter built from
 * the search fragment.
 */
package com.path.activities.friendlist;

import android.widget.ListView;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.AlphabeticSectionAdapter;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.fragments.UserItemsAdapter;

class SearchSectionAdapter extends AlphabeticalUsersAdapter {
    final IntegratedUserSearchFragment fragment;

    SearchSectionAdapter(IntegratedUserSearchFragment fragment, ListView list, int minSections) {
        super(list, minSections);
        this.fragment = fragment;
    }

    @Override
    protected UserItemsAdapter createAdapter(AlphabeticSectionAdapter.SectionPosition sectionPosition) {
        return createSectionItemAdapter(sectionPosition);
    }

    protected UserItemsAdapter createSectionItemAdapter(AlphabeticSectionAdapter.SectionPosition sectionPosition) {
        // sectionPosition is ignored, so every section gets an equivalent adapter. The fragment
        // serves as both the item list and the target fragment, and no section type is passed.
        return new BaseChooserAdapter(this.fragment, this.fragment, null);
    }

    @Override
    protected String rebuildSectionIndex() {
        return App.getContext().getString(R.string.alphabetic_adapter_monosection_name);
    }

    @Override
    protected int getSectionThreshold() {
        return 0;
    }
}
