/*
 * Lays out reaction photos as a grid inside a RelativeLayout. bindReactions captures an inflater
 * and defers the work to a ReactionRowPreDrawListener. That listener calls back addBlankPhoto,
 * addMorePhoto and addEmotionPhoto once per slot index. Each add inflates a FastReactionRowPhoto,
 * sets it up as blank, a "more" tile, or one user's emotion, and places it by index through
 * layoutPhoto. bindReactions must run before any add call, since those use the inflater it sets.
 */
package com.path.views.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.moments.EmotionsUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.EmotionData;
import com.path.views.widget.rendercached.FastReactionRowPhoto;

import java.util.List;

public class ReactionRowBuilder {
    private LayoutInflater inflater;

    /**
     * list holds the emotions, i the "more" count and str the emotion name. The parent of
     * viewGroup supplies the width, and waiting until pre-draw means that width has been measured.
     */
    public void bindReactions(ViewGroup viewGroup, List list, int i, String str) {
        View view = (View) viewGroup.getParent();
        this.inflater = LayoutInflater.from(view.getContext());
        view.getViewTreeObserver().addOnPreDrawListener(new ReactionRowPreDrawListener(this, view, viewGroup, list, i, str));
    }

    void addBlankPhoto(RelativeLayout relativeLayout, int i, int i2) {
        FastReactionRowPhoto fastReactionRowPhoto = (FastReactionRowPhoto) this.inflater.inflate(R.layout.fast_reaction_row_photo, relativeLayout, false);
        fastReactionRowPhoto.clear();
        relativeLayout.addView(fastReactionRowPhoto);
        layoutPhoto(fastReactionRowPhoto, i, i2);
    }

    /**
     * i is the number shown on the tile. Tapping it posts an EmotionsUri for str on the
     * NavigationBus.
     */
    final void addMorePhoto(RelativeLayout relativeLayout, int i, int i2, int i3, String str) {
        FastReactionRowPhoto fastReactionRowPhoto = (FastReactionRowPhoto) this.inflater.inflate(R.layout.fast_reaction_row_photo, relativeLayout, false);
        fastReactionRowPhoto.setMore(i);
        fastReactionRowPhoto.setOnClickListener(view -> openEmotions(str, view));
        relativeLayout.addView(fastReactionRowPhoto);
        layoutPhoto(fastReactionRowPhoto, i2, i3);
    }

    private static void openEmotions(String str, View view) {
        NavigationBus.postInternalUriEvent(new EmotionsUri(str));
    }

    /**
     * Tapping the photo posts the profile uri for the emotion's user id.
     */
    void addEmotionPhoto(RelativeLayout relativeLayout, EmotionData emotionData, int i, int i2) {
        FastReactionRowPhoto fastReactionRowPhoto = (FastReactionRowPhoto) this.inflater.inflate(R.layout.fast_reaction_row_photo, relativeLayout, false);
        fastReactionRowPhoto.setSimpleEmotion(emotionData);
        fastReactionRowPhoto.setOnClickListener(view -> openUser(emotionData, view));
        relativeLayout.addView(fastReactionRowPhoto);
        layoutPhoto(fastReactionRowPhoto, i, i2);
    }

    private static void openUser(EmotionData emotionData, View view) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(emotionData.getUserId()));
    }

    // Places the photo in a grid of i2 columns; view ids are index + 1.
    private void layoutPhoto(View view, int i, int i2) {
        // Ids start at 1 because a RelativeLayout rule whose anchor is 0 reads as unset, so photo
        // 0 could not be an anchor.
        view.setId(i + 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (i == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (i % i2 == 0) {
            // With four columns, photo 4 gets id 5 and sits below id 1, the first photo of the row
            // above.
            layoutParams.addRule(RelativeLayout.BELOW, (i + 1) - i2);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            // Both rules use the previous photo's id.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
        }
        view.setLayoutParams(layoutParams);
    }
}
