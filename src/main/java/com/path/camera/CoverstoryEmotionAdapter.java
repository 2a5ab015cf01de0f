/*
 * Backs a list of emotion rows for one user, filled page by page. The constructor creates the
 * first CoverstoryEmotionsLoader with no cursor, and each loader appends its page to emotions,
 * updates hasMore and sets loader back to null when done. getView binds rows through
 * CoverstoryEmotionViewHolder and, while hasMore is true and no loader is pending, creates the
 * next loader keyed on the last loaded emotion. The loader field therefore acts as the in-flight
 * flag, so this adapter never creates a second loader while one is still set.
 */
package com.path.camera;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.CoverstoryEmotion;

import java.util.List;

class CoverstoryEmotionAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Shared with the loader, which appends each page here; rows are served by index from this
     * list.
     */
    final List<CoverstoryEmotion> emotions = Lists.newArrayList();
    private final Fragment fragment;
    /**
     * Cleared by the loader when a page comes back empty or a request fails, which stops further
     * paging.
     */
    boolean hasMore = true;
    private final LayoutInflater inflater;
    FrameLayout loadingView;
    CoverstoryEmotionsLoader loader;
    private final String userId;

    @Override
    public Object getItem(int position) {
        return getEmotion(position);
    }

    CoverstoryEmotionAdapter(Fragment fragment, String userId, FrameLayout loadingView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.inflater = LayoutInflater.from(this.activity);
        this.userId = userId;
        this.loadingView = loadingView;
        this.loader = new CoverstoryEmotionsLoader(this, fragment, userId, null);
        this.loader.restoreRefreshView();
    }

    @Override
    public int getCount() {
        return this.emotions.size();
    }

    public CoverstoryEmotion getEmotion(int position) {
        return this.emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int lastPosition;
        CoverstoryEmotion lastEmotion;
        CoverstoryEmotionViewHolder holder;
        View view;
        // The loading view can come back as the recycled view but carries no holder, so it is
        // treated like no view and a fresh row is inflated.
        if (convertView == null || convertView == this.loadingView) {
            view = this.inflater.inflate(R.layout.seenits_fragment_row, parent, false);
            holder = new CoverstoryEmotionViewHolder(view);
            ViewTags.setTag(view, holder);
        } else {
            view = convertView;
            holder = (CoverstoryEmotionViewHolder) ViewTags.getTag(view);
        }
        if (holder != null) {
            holder.bind(getEmotion(position), HttpCachedImageLoader.getInstance());
        }
        // Load the next page once the current one has been shown
        if (this.hasMore && this.loader == null) {
            // This check runs on every getView call, whatever the position. Cursor example: with
            // 12 emotions loaded, position 11 is taken and its emotion's timestamp bounds the next
            // request; with none loaded the cursor is null, as for the first page.
            lastPosition = getCount();
            if (lastPosition > 0) {
                lastPosition--;
                lastEmotion = getEmotion(lastPosition);
            } else {
                lastEmotion = null;
            }
            this.loader = new CoverstoryEmotionsLoader(this, this.fragment, this.userId, lastEmotion);
            this.loader.restoreRefreshView();
        }
        return view;
    }
}
