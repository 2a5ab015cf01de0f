/*
 * List adapter over up to ten moments queried once, at construction, from the "mixed_feed" feed.
 * Each row is an OpenMomentItemView whose holder is stored in the view's tag and rebound to the
 * moment at that position.
 */
package com.path.activities.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.base.views.OpenMomentItemView;
import com.path.common.util.ViewTags;
import com.path.model.FeedModel;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.List;

class MomentListAdapter extends BaseAdapter {
    final PersistentFeedFragment feedFragment;
    private LayoutInflater inflater;
    private List<Moment> moments;

    @Override
    public Object getItem(int i) {
        return getMoment(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public MomentListAdapter(PersistentFeedFragment persistentFeedFragment) {
        this.feedFragment = persistentFeedFragment;
        this.inflater = this.feedFragment.getInflater();
        this.moments = new ArrayList();
        if (this.moments.size() == 0) {
            // The moments are loaded only here, so later feed changes appear only in a newly built
            // adapter.
            this.moments = FeedModel.getInstance().queryMoments(FeedModel.getInstance().getOrCreateFeed("mixed_feed"), null, null, 10);
        }
    }

    @Override
    public int getCount() {
        return this.moments.size();
    }

    public Moment getMoment(int i) {
        return this.moments.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MomentViewHolder momentViewHolder;
        if (view == null) {
            view = new OpenMomentItemView(viewGroup.getContext());
            momentViewHolder = new MomentViewHolder(this.feedFragment, view);
            ViewTags.setTag(view, momentViewHolder);
        } else {
            // A recycled view must still carry the holder that was tagged on it when it was
            // created.
            momentViewHolder = (MomentViewHolder) ViewTags.getTag(view);
        }
        momentViewHolder.itemView.setData(this.moments.get(i));
        return view;
    }
}
