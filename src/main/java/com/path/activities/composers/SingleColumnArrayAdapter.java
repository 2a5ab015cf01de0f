/*
 * Array adapter over string-array rows that shows only each row's first string, left-aligned and
 * vertically centred.
 */
package com.path.activities.composers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class SingleColumnArrayAdapter extends ArrayAdapter<String[]> {
  final ShareMomentActivity activity;

  SingleColumnArrayAdapter(ShareMomentActivity activity, Context context, int layoutResId, String[][] strings) {
    super(context, layoutResId, strings);
    this.activity = activity;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {
    TextView row = (TextView)super.getView(i, convertView, parent);
    String[] value = getItem(i);
    row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // The leading U+200E left-to-right mark keeps the line laid out left to right. For example,
    // {"Paris", "FR"} shows only "Paris".
    row.setText("\u200E" + value[0]);
    return row;
  }
}
