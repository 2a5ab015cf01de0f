/*
 * List adapter that switches between two row sets: in normal mode rows come straight from the
 * subclass's getSourceItems, and in search mode from an internal list filled by setItems. search
 * filters a copy of the source items by keyword through one shared SearchHandler, which uses each
 * item's search string as its keywords. The result is returned, not stored; setItems and
 * setSearching move the adapter onto it. The adapter registers for fragment lifecycle callbacks
 * when built and empties the search list when the view is destroyed.
 */
package com.path.base.fragments;
import com.path.common.util.KeywordProvider;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.path.base.util.FragmentHelper;
import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Comparator;

public abstract class BaseUsersListAdapter extends BaseAdapter implements
		FragmentHelper.FragmentLifecycleCallback {

    public abstract List<? extends MessageableListSource> getSourceItems();

    /**
     * Holds the search-mode rows only; in normal mode rows come from getSourceItems.
     */
    private final List<MessageableListSource> items;
    private final BaseUsersListAdapter.SearchHandler searchHandler = BaseUsersListAdapter.SearchHandler.getInstance();
    private final BaseUsersListAdapter.NameComparator nameComparator = new BaseUsersListAdapter.NameComparator();
    private BaseUsersListAdapter.AdapterListener listener;
    private boolean searching;
    private boolean sortEnabled = true;
    /**
     * True when no section below this adapter's has rows, so its rows end the list.
     */
    private boolean lastSection;

    public BaseUsersListAdapter(BaseUsersListAdapter.AdapterListener listener, Fragment fragment) {
        // Registration lets lifecycle events such as onDestroyView reach this adapter.
        FragmentHelper.from(fragment).addCallback(this);
        items = new ArrayList<MessageableListSource>();
        this.listener = listener;
    }

    public void setLastSection(boolean lastSection) {
        this.lastSection = lastSection;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

	public void setItems(Collection<? extends MessageableListSource> items) {
		this.items.clear();
		// A null collection leaves the search list empty.
		if (items != null) {
			this.items.addAll(items);
		}
	}

    public List<MessageableListSource> search(String query) {
        List<MessageableListSource> searchResult = new ArrayList<MessageableListSource>();
        // getSourceItems must not return null here, because the ArrayList copy constructor throws
        // on null, whereas getCount and getItemAt treat null as empty. Filtering works on the
        // copy, not the subclass's list.
        ListUtils.filterByKeywords(query, new ArrayList<MessageableListSource>(getSourceItems()), null, searchResult, searchHandler);
        return searchResult;
    }

    public void bindListView(ListView listview, int pos) {}
    public void setScrollOffset(float y) {}
    @Override
    public void onStart() {}
    @Override
    public void onResume() {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    @Override
    public void onAttach(Activity activity) {}
    @Override
    public void onDetach() {}
    @Override
    public void onDestroyView() {
        // Only the search rows are dropped; the source items are left as they are.
        items.clear();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
	public int getCount() {
		// Example: while searching with 3 items it returns 3; when not searching with a null
		// source it returns 0.
		return searching? items.size() : ((getSourceItems() == null) ? 0 : getSourceItems().size());
	}

	public MessageableListSource getItemAt(int position) {
		// With a null source it returns null for any position; otherwise an out-of-range position
		// throws from the list's get.
		return searching? items.get(position) : ((getSourceItems() == null) ? null : getSourceItems().get(position));
	}

	@Override
	public boolean isEnabled(int position) {
		// instanceof is false for null, so a null row is disabled.
		if (getItemAt(position) instanceof MessageableListSource)
			return super.isEnabled(position);
		else
			return false;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int idx) {
		// The position serves as the id, so ids shift when rows are added or removed.
		return idx;
	}

	public BaseUsersListAdapter.AdapterListener getListener() {
		return listener;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

public interface AdapterListener {
}

/**
 * Null models sort before non-null ones and two nulls compare equal; for example compare(null, x)
 * is -1 and compare(x, null) is 1. Non-null models compare by search string ignoring case, and
 * both search strings must be non-null.
 */
static class NameComparator implements Comparator {
    @Override public int compare(Object o, Object t1) {
        return compareModels((MessageableListSource) o, (MessageableListSource) t1);
    }

    public int compareModels(MessageableListSource lhsModel, MessageableListSource rhsModel) {
        if (lhsModel == null || rhsModel == null) {
            if ( lhsModel != null ){
                return 1;
            }
            return rhsModel != null ? -1 : 0;
        }
        return compareNames(lhsModel.getSearchString(),rhsModel.getSearchString());
    }

    protected int compareNames(String name, String name2) {
        return name.compareToIgnoreCase(name2);
    }
}

static class SearchHandler implements KeywordProvider {
    private static BaseUsersListAdapter.SearchHandler instance;

    /**
     * Created lazily and synchronized, so concurrent first calls share a single instance.
     */
    public static synchronized BaseUsersListAdapter.SearchHandler getInstance() {
        if (instance == null) {
            instance = new BaseUsersListAdapter.SearchHandler();
        }
        return instance;
    }

    private SearchHandler() {
    }

    public String getSearchKeywords(MessageableListSource model) {
        return model.getSearchString();
    }

    @Override
    public String getLowercaseKeywords(Object model) {
        // The search string is passed through as it is; no lowercasing happens here.
        return getSearchKeywords((MessageableListSource) model);
    }
}
}
