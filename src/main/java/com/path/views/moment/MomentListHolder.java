/*
 * Treats the given ViewGroup as a FeedLayoutCache list and attaches a new ReactionListAdapter to
 * it when built; reset recycles the list for reuse. The cast throws for any other ViewGroup type.
 */
package com.path.views.moment;

import android.content.Context;
import android.view.ViewGroup;

import com.path.activities.ReactionListAdapter;
import com.path.views.widget.FeedLayoutCache;

public class MomentListHolder extends ViewHolderBase {

    public final FeedLayoutCache listView;
    public final ReactionListAdapter adapter;

    public MomentListHolder(Context context, ViewGroup viewGroup) {
        super(viewGroup);
        listView = (FeedLayoutCache) viewGroup;
        adapter = new ReactionListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void reset() {
        listView.recycle();
    }
}
