/*
 * List adapter that shows one row per Reaction, with the reacting user's photo bound to a profile
 * click handler and an extra-small reaction icon. setReactions replaces the backing list and
 * refreshes the list view; a null list is stored as a shared empty list, so getCount never has to
 * check for null.
 */
package com.path.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.R;
import com.path.base.App;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.server.path.model2.Reaction;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.rendercached.FastReactionRowPhoto;

import java.util.Collections;
import java.util.List;

public class ReactionsAdapter extends BaseAdapter {

    /**
     * An immutable shared empty list, so the reactions field is never null.
     */
    private static final List<Reaction> EMPTY_LIST = Collections.emptyList();
    private final Context context;
    private final BaseProfilePhotoClickUtil profilePhotoClickUtil;
    private LayoutInflater inflater;
    private List<Reaction> reactions;

    public ReactionsAdapter(Context context) {
        this.context = context;
        this.profilePhotoClickUtil = App.get(BaseProfilePhotoClickUtil.class);
        this.inflater = LayoutInflater.from(context);
        this.reactions = EMPTY_LIST;
    }

    @Override
    public int getCount() {
        return reactions.size();
    }

    public Reaction getReaction(int position) {
        return reactions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getReaction(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FastReactionRowPhoto reactionRowPhoto;

        // Reuses a recycled row when one is given; a new row is inflated against parent for its
        // layout params but not attached to it.
        if (convertView == null) {
            reactionRowPhoto = (FastReactionRowPhoto) inflater.inflate(R.layout.row_reaction, parent, false);
        } else {
            reactionRowPhoto = (FastReactionRowPhoto) convertView;
        }

        Reaction reaction;
        // If the position is out of range, for example because the list was replaced between
        // getCount and this call, the row is returned unbound, so a recycled row keeps its
        // previous content.
        try {
            reaction = getReaction(position);
        } catch (Throwable t) {
            return reactionRowPhoto;
        }

        reactionRowPhoto.setUser(reaction.getUser());
        profilePhotoClickUtil.bindClick(reactionRowPhoto, reaction.getUser(), "comments_emotion_view");
        reactionRowPhoto.setReaction(reaction.getReactionType(), KirbyViewHelper.ReactionSize.EXTRA_SMALL);

        return reactionRowPhoto;
    }

    public void setReactions(List<Reaction> reactions) {
        // The caller's list is kept by reference rather than copied.
        this.reactions = reactions != null ? reactions : EMPTY_LIST;
        this.notifyDataSetChanged();
    }
}
