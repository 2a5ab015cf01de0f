package com.path.talk.activities.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.base.fragments.settings.items.Setting;

/**
 * Lists the rows of the chat status section, one view per row.
 */
class StatusListAdapter extends BaseAdapter {
    final DebugActivity.StatusSection section;

    StatusListAdapter(DebugActivity.StatusSection section) {
        this.section = section;
    }

    @Override
    public int getCount() {
        return section.getItems().size();
    }

    @Override
    public Setting getItem(int position) {
        return section.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Setting item = getItem(position);
        View view = item.buildView(LayoutInflater.from(parent.getContext()), parent);
        item.update();
        return view;
    }
}
