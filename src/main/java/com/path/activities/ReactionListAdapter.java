/*
 * Shows a moment's reactions as small profile photos with reaction badges. setMoment must be
 * called before rows are drawn. It stores the moment, swaps in its reaction list (or an empty one)
 * and refreshes the list. For an open moment with at least 15 total emotions, the last cell
 * becomes a "more" cell that opens the full emotions view.
 */
package com.path.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.internaluri.providers.moments.EmotionsUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.rendercached.FastReactionRowPhoto;

import java.util.Collections;
import java.util.List;

public class ReactionListAdapter extends BaseAdapter {
    /**
     * Shared empty list, so getCount returns zero before setMoment and when a moment has no
     * reactions.
     */
    private static final List<Reaction> EMPTY_REACTIONS = Collections.emptyList();

    private final Context context;
    private LayoutInflater inflater;
    private List<Reaction> reactions;
    private Moment moment;

    public ReactionListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        reactions = EMPTY_REACTIONS;
    }

    @Override
    public Object getItem(int position) {
        return getReaction(position);
    }

    @Override
    public int getCount() {
        return reactions.size();
    }

    public Reaction getReaction(int position) {
        return reactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        FastReactionRowPhoto photo;
        // Both branches cast the row, so the root of the inflated layout must be a
        // FastReactionRowPhoto.
        if (row == null) {
            row = inflater.inflate(R.layout.fast_reaction_row_photo, parent, false);
            photo = (FastReactionRowPhoto) row;
        } else {
            photo = (FastReactionRowPhoto) row;
        }

        Reaction reaction;
        // Any error while reading this position, such as an index outside the list, returns the
        // row unbound.
        try {
            reaction = getReaction(position);
        } catch (Throwable t) {
            return row;
        }

        if (reaction != null) {
            // the last cell of an open moment with many reactions shows the remaining count instead
            if (moment.isOpenMoment() && position == getCount()-1 && moment.getTotalEmotionCount() >= 15) {
                // The count shown is total emotions minus the cells before this one. For example,
                // 15 reactions with 40 emotions puts the more cell at position 14, which shows 26.
                photo.setMore(moment.getTotalEmotionCount() - position);
                photo.setOnClickListener(v -> onMoreClicked(v));
            } else {
                // A reaction without a user clears the photo and both listeners, so a recycled row
                // keeps nothing from an earlier user.
                if (reaction.getUser() != null) {
                    photo.setUser(reaction.getUser());
                    ProfileClickUtil.bindClickAndLongClick(photo, reaction.getUser(), "comments_emotion_view");
                } else {
                    photo.clear();
                    photo.setOnClickListener(null);
                    photo.setOnLongClickListener(null);
                }
                // The reaction badge is set whether or not the reaction has a user.
                photo.setReaction(reaction.getReactionType(), KirbyViewHelper.ReactionSize.EXTRA_SMALL);
            }
        }

        return row;
    }

    private void onMoreClicked(View view) {
        // Opens the full emotions view for this moment through the navigation bus.
        NavigationBus.postInternalUriEvent(new EmotionsUri(moment.id));
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
        List<Reaction> reactions = moment.getReactions();
        this.reactions = reactions == null ? EMPTY_REACTIONS : reactions;
        notifyDataSetChanged();
    }
}
