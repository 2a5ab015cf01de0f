/*
 * Backs a list that offers at most one row for creating a new place from the current query:
 * setQuery stores the query as the label and a formatted description as the detail, getCount shows
 * the row only while the label is non-empty, and getView fills the row's title and description
 * from that one shared pair.
 */
package com.path.base.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;

import org.apache.commons.lang3.StringUtils;

public class PlaceCreateAdapter extends BaseAdapter {
    private final TextPair state = new TextPair();

    /**
     * A null query only sets the label, so the count drops to 0 while the previous detail text
     * stays in the pair.
     */
    public void setQuery(String query) {
        state.setLabel(query);
        if (query != null) {
            state.setDetail(App.getInstance().getString(R.string.compose_place_create_list_description, query));
        }
    }

    @Override
    public int getCount() {
        // Returns 0 or 1: an empty or null label hides the row completely.
        return StringUtils.isEmpty(state.getLabel()) ? 0 : 1;
    }

    @Override
    public Object getItem(int i) {
        // Every position returns the same pair, which is fine because the list never has more than
        // one row.
        return state;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given and inflates the layout only otherwise.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
            convertView = inflate.inflate(R.layout.place_list_create_item, viewGroup, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.place_title);
        title.setText(state.getLabel());

        TextView description = (TextView) convertView.findViewById(R.id.place_description);
        description.setText(state.getDetail());

        return convertView;
    }
}
