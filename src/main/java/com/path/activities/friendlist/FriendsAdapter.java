package com.path.activities.friendlist;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.AlphabeticSectionAdapter;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.fragments.UserItemsAdapter;

/**
 * The friends of a friends list screen in alphabetical sections, each row with its inner circle
 * star; a tap on a star goes to the screen.
 */
class FriendsAdapter extends AlphabeticalUsersAdapter {
    final Fragment fragment;
    final InnerCircleListener listener;
    private boolean showSectionHeaders;

    <T extends Fragment & InnerCircleListener> FriendsAdapter(T fragment, ListView listView) {
        super(listView, R.layout.alphabetic_users_list_section_row_white);
        this.fragment = fragment;
        this.listener = fragment;
    }

    /**
     * With section headers shown, the list is split by letter however few friends there are.
     */
    public void setShowSectionHeaders(boolean showSectionHeaders) {
        this.showSectionHeaders = showSectionHeaders;
    }

    @Override
    protected int getSectionThreshold() {
        return showSectionHeaders ? 0 : super.getSectionThreshold();
    }

    /**
     * Runs in the super constructor, before the fields here are set, so it reads the application's
     * resources.
     */
    @Override
    protected String rebuildSectionIndex() {
        return App.getContext().getString(R.string.alphabetic_adapter_monosection_name);
    }

    @Override
    protected UserItemsAdapter createAdapter(AlphabeticSectionAdapter.SectionPosition position) {
        // A null section type makes each star follow the user's own inner circle flag.
        return new BaseChooserAdapter(listener, fragment, null);
    }
}
