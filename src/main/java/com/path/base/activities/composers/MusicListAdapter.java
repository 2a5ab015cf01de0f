/*
 * Lists music tracks as compose_music_list_item rows, dropping repeats by trackId: a set of added
 * ids tracks the adapter's items, and add, insert, remove and clear are routed through methods
 * that keep the set and the items in step. Each row keeps a MusicViewHolder in its tag and is
 * given its track, and the MusicItemBinder returns the final row view.
 */
package com.path.base.activities.composers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.views.helpers.MusicItemBinder;
import com.path.base.views.holders.MusicViewHolder;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Sets;
import com.path.server.path.model2.ItunesMusic;

import java.util.Set;

class MusicListAdapter extends ArrayAdapter<ItunesMusic> {
    private final LayoutInflater inflater;
    private final MusicItemBinder viewHelper;
    private final Set<String> addedTrackIds;

    public MusicListAdapter(Context context, MusicItemBinder viewHelper) {
        // The base class holds the application context while rows inflate with the context passed
        // in; -1 is never inflated because getView is overridden.
        super(context.getApplicationContext(), -1);
        inflater = LayoutInflater.from(context);
        this.viewHelper = viewHelper;
        addedTrackIds = Sets.newHashSet();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the list that not every row is enabled, so it asks isEnabled for each position.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.compose_music_list_item, parent, false);
        }
        MusicViewHolder holder = (MusicViewHolder) ViewTags.getTag(convertView);
        if (holder == null) {
            holder = new MusicViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        }

        holder.setMusic(getItem(position));
        return viewHelper.getView(convertView, holder);
    }

    @Override
    public void add(ItunesMusic object) {
        addMusic(object);
    }

    public void addMusic(ItunesMusic object) {
        // A repeat trackId is ignored, e.g. adding tracks with ids a, b, a leaves two rows.
        if (!addedTrackIds.contains(object.trackId)) {
            addedTrackIds.add(object.trackId);
            super.add(object);
        }
    }

    @Override
    public void clear() {
        addedTrackIds.clear();
        super.clear();
    }

    @Override
    public void remove(ItunesMusic object) {
        removeMusic(object);
    }

    public void removeMusic(ItunesMusic object) {
        // The id is freed before removal, so the same track can be added again later.
        addedTrackIds.remove(object.trackId);
        super.remove(object);
    }

    @Override
    public void insert(ItunesMusic object, int index) {
        insertMusic(object, index);
    }

    public void insertMusic(ItunesMusic object, int index) {
        if (!addedTrackIds.contains(object.trackId)) {
            addedTrackIds.add(object.trackId);
            super.insert(object, index);
        }
    }
}
