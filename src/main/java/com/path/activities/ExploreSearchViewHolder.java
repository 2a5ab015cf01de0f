/*
 * Binds an explore search row to its view and adds a long press that offers to delete history
 * entries. The constructor sets searchItemView or pathTvItemView by the view's class. bind sends
 * users, hashtags, and place items whose moment returns a place to the search item view, and other
 * items that have a moment to the PathTV view. Confirming the delete dialog hands the item to the
 * fragment's onItemSelected.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.R;
import com.path.base.dialog.DialogHelper;
import com.path.base.views.ExploreSearchItemView;
import com.path.base.views.PathTVSearchItemView;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchSource;
import com.path.server.path.model2.ExploreSearchType;

public class ExploreSearchViewHolder extends RecyclerView.ViewHolder {
    final ExploreSearchFragment fragment;
    ExploreSearchItemView searchItemView;
    PathTVSearchItemView pathTvItemView;

    public ExploreSearchViewHolder(ExploreSearchFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        if (view instanceof ExploreSearchItemView) {
            searchItemView = (ExploreSearchItemView) view;
        } else if (view instanceof PathTVSearchItemView) {
            pathTvItemView = (PathTVSearchItemView) view;
        }
    }

    public void bind(final ExploreSearchItem item) {
        if (item.searchType == ExploreSearchType.user) {
            searchItemView.setData(item);
        } else if (item.searchType == ExploreSearchType.hashtag) {
            searchItemView.setData(item);
        } else if (item.searchType == ExploreSearchType.place && item.moment != null && item.moment.getFoursquarePlace() != null) {
            searchItemView.setData(item);
        } else if(item.moment != null) {
            pathTvItemView.bindItem(item, fragment.isShowingRecent());
        }
        // The long-press listener is replaced on each bind so it refers to the item currently
        // shown.
        super.itemView.setOnLongClickListener(v -> {
            return onItemLongPress(item,v);
        });
    }

    private boolean onItemLongPress(final ExploreSearchItem item,View v) {
        // Only items whose source is search history get the dialog; a long press on any other item
        // does nothing here.
        if(item != null && item.searchSource == ExploreSearchSource.history) {
            AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.coverstory_delete_title)
                    .setMessage(R.string.explore_search_delete_history)
                    .setPositiveButton(R.string.dialog_ok,(dialog1,which)->{
                        onDeleteConfirmed(item,dialog1,which);
                    })
                    .create();
            DialogHelper.showSafely(dialog);
        }
        // Returning false leaves the long click unconsumed, so the view's default long-click
        // handling still runs.
        return false;
    }

    private void onDeleteConfirmed(ExploreSearchItem item,DialogInterface dialog, int which) {
        fragment.onItemSelected(item);

    }
}
