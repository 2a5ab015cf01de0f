/*
 * Adapter for DialogBuilder's ActionItem list that draws each item's icon at the start of its row
 * text. The row layout's root must itself be the text view, because the whole row is cast to
 * TextView.
 */
package com.path.base.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.path.R;
import com.path.model.ActionItem;

import java.util.List;

class DialogItemAdapter extends ArrayAdapter<ActionItem>{

    final DialogBuilder builder;
    public DialogItemAdapter(DialogBuilder builder, Context context, List<ActionItem> items) {
        super(context, R.layout.list_dialog_item, R.id.text, items);
        this.builder = builder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter fills the text with the item's toString.
        View rowView = super.getView(position, convertView, parent);
        TextView textView = (TextView) rowView;
        ActionItem item = getItem(position);
        // Icon on the left only; the zeros leave the other sides empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
        return rowView;
    }
}
