/*
 * When a list row goes to the recycle heap, finds its presence icon by the configured id and
 * removes it from AmbientPresenceUtil. Rows without that view are ignored.
 */
package com.path.talk.views.presence;

import android.view.View;
import android.widget.AbsListView;

import com.path.talk.util.AmbientPresenceUtil;
import com.path.talk.views.AmbientPresenceIcon;

public class AmbientPresenceRecycler implements AbsListView.RecyclerListener {
    private final int iconId;

    public AmbientPresenceRecycler(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Assumes the view with this id is an AmbientPresenceIcon; any other type throws
        // ClassCastException.
        AmbientPresenceIcon icon = (AmbientPresenceIcon) view.findViewById(iconId);
        if(icon != null) {
            AmbientPresenceUtil.getInstance().removeIcon(icon);
        }
    }
}
