/*
 * Turns a click on a child view into an item click on the adapter's list, using the position
 * stored in the view's R.id.position tag.
 */
package com.path.views;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.path.R;

class ListItemClickListener implements View.OnClickListener {

    final ActivityListAdapter owner;

    ListItemClickListener(ActivityListAdapter inst) {
        owner = inst;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.position);
        if (obj != null && (obj instanceof Integer)) {
            int pos = (int) ((Integer) obj);
            // Only a ListView parent is forwarded; a tag of 3 calls its item listener with
            // position 3 and getItemId(3).
            if (owner.lastParent instanceof ListView){
                AdapterView.OnItemClickListener listener = ((ListView)owner.lastParent).getOnItemClickListener();
                if(listener != null){
                    listener.onItemClick((AdapterView)owner.lastParent, v, pos, owner.getItemId(pos));
                }
            }

        }
    }
}
