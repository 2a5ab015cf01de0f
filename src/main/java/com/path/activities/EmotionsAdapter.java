/*
 * Shows a fragment's emotions in a list, one EmotionViewHolder per recycled row, and pages in more
 * while scrolling. reload copies fragment.emotions into the adapter's own list and refreshes it.
 * Binding the last row asks the fragment for the next page after that emotion, until the list
 * reaches fragment.totalEmotionCount.
 */
package com.path.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.R;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Emotion;

import java.util.List;

class EmotionsAdapter extends BaseAdapter {
    final EmotionsFragment fragment;
    private LayoutInflater inflater;
    private List<Emotion> emotions = Lists.newArrayList();
    /**
     * Last emotion a page was requested from, so binding the same last row again does not send the
     * same request twice.
     */
    private Emotion lastRequestedFrom;

    EmotionsAdapter(EmotionsFragment fragment) {
        this.fragment = fragment;
        this.inflater = fragment.getInflater();
    }

    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmotion(position);
    }

    public Emotion getEmotion(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        EmotionViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.seenits_fragment_row, parent, false);
            holder = new EmotionViewHolder(fragment, v);
            ViewTags.setTag(v, holder);
        } else {
            holder = (EmotionViewHolder) ViewTags.getTag(v);
        }

        // Rows whose emotion or user is null are not rebound and keep whatever a recycled view
        // showed before.
        if (getEmotion(position) != null && getEmotion(position).getUser() != null) {
            holder.bind(getEmotion(position));
        }

        // reaching the last row requests the next page while more emotions remain
        if (position >= emotions.size() - 1
                && getEmotion(position) != null
                && emotions.size() < fragment.totalEmotionCount) {
            // With 20 of 45 loaded, binding position 19 asks for fragment.pageSize more using
            // emotion 19's user id and created time; binding it again does nothing until a new
            // last row appears.
            Emotion emotion = getEmotion(position);
            if (emotion != null && emotion != lastRequestedFrom) {
                lastRequestedFrom = emotion;
                fragment.loadEmotions(emotion.getUserId(), emotion.created, fragment.pageSize);
            }
        }
        return v;
    }

    /**
     * Replaces the list rather than appending, so it always mirrors fragment.emotions.
     */
    final void reload() {
        clear();
        for (Emotion emotion : fragment.emotions) {
            emotions.add(emotion);
        }
        notifyDataSetChanged();
    }

    final void clear() {
        emotions.clear();
    }
}
