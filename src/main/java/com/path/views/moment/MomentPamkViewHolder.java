/*
 * Looks up the views of a pamk row under its root layout and sets up a horizontal list in which
 * each item gets a 4 dp left inset from PamkSpacingDecoration.
 */
package com.path.views.moment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.common.util.CommonsViewUtils;
import com.path.views.widget.fast.layout.MomentPAmkPartialLayout;

public class MomentPamkViewHolder {
    public final MomentPAmkPartialLayout root;
    public final TextView mainText;
    public final ImageView closeButton;
    public final RecyclerView parentList;

    public MomentPamkViewHolder(View view) {
        root = (MomentPAmkPartialLayout) view.findViewById(R.id.pamk_root);

        // These views are searched under root, so the passed view must contain the pamk_root
        // layout.
        mainText = root.findViewById(R.id.main_text);
        closeButton = root.findViewById(R.id.close);
        parentList = (RecyclerView) root.findViewById(R.id.pamk_parent);
        parentList.setLayoutManager(new LinearLayoutManager(parentList.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Converted from dp so the gap scales with screen density.
        int left = CommonsViewUtils.dpToPx(4);

        parentList.addItemDecoration(new PamkSpacingDecoration(this, left));
    }

    public void release() {
        // Cleanup is left to the root layout's recycle.
        root.recycle();
    }
}
