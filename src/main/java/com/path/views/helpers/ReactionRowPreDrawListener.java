/*
 * A one-shot pre-draw pass that fills the explore_emotion_icons layout with exactly one row of
 * photos. It removes itself, derives the column count from the measured parent width, and clears
 * the layout. It then adds emotion photos, turning the last slot into a "more" tile if there are
 * too many, and pads the row with blanks.
 */
package com.path.views.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.EmotionData;

import java.util.Iterator;
import java.util.List;

class ReactionRowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final String emotionName;
    final List emotions;
    final ViewGroup group;
    final int moreCount;
    final View parent;
    final ReactionRowBuilder builder;

    ReactionRowPreDrawListener(ReactionRowBuilder reactionRowBuilder, View view, ViewGroup viewGroup, List list, int i, String str) {
        this.builder = reactionRowBuilder;
        this.parent = view;
        this.group = viewGroup;
        this.emotions = list;
        this.moreCount = i;
        this.emotionName = str;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        // Removing itself first makes the pass run only once, even though the layout changes below
        // would trigger more draws.
        this.parent.getViewTreeObserver().removeOnPreDrawListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) this.group.findViewById(R.id.explore_emotion_icons);
        int dpToPx = BaseViewUtils.dpToPx(30.0f);
        int width = this.parent.getWidth();
        // Column count is the parent width in 30dp cells, rounded down, and never less than one
        // column, so the i4 % i2 test below always has a non-zero divisor.
        int i2 = Math.max(1, width / dpToPx);
        // i3 is the slot capacity of a single row.
        int i3 = i2 * 1;
        relativeLayout.removeAllViews();
        int i4 = 0;
        // A null or empty list gives a full row of blank placeholders.
        if (this.emotions == null || this.emotions.size() <= 0) {
            while (i4 < i3) {
                this.builder.addBlankPhoto(relativeLayout, i4, i2);
                i4++;
            }
        } else {
            boolean hasMore = this.emotions.size() > i3;
            Iterator it = this.emotions.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (!(next instanceof EmotionData)) {
                    return true;
                }
                EmotionData emotionData = (EmotionData) next;
                // When the list overflows the row, the last slot becomes a "more" tile instead of
                // an emotion. With 10 columns and 15 emotions, 9 emotion photos are placed and the
                // tile shows moreCount minus 9.
                if ((i4 == i3 + -1) && hasMore) {
                    this.builder.addMorePhoto(relativeLayout, this.moreCount - i4, i4, i2, this.emotionName);
                    i4++;
                    break;
                }
                this.builder.addEmotionPhoto(relativeLayout, emotionData, i4, i2);
                i4++;
            }
            // Pads with blanks until the index reaches a full row; 3 emotions in 8 columns add 5
            // blanks.
            while (i4 % i2 != 0 || i4 < i2) {
                this.builder.addBlankPhoto(relativeLayout, i4, i2);
                i4++;
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
