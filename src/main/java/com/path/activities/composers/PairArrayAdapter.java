/*
 * Array adapter over two-string rows that shows each row as its second string, a dash, then its
 * first, left-aligned and vertically centred.
 */
package com.path.activities.composers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PairArrayAdapter extends ArrayAdapter<String[]> {
  final ShareMomentActivity activity;

  PairArrayAdapter(ShareMomentActivity activity, Context context, int layoutResId, String[][] strings) {
    super(context, layoutResId, strings);
    this.activity = activity;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {
    TextView row = (TextView)super.getView(i, convertView, parent);
    String[] value = getItem(i);
    row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // The leading U+200E left-to-right mark keeps the line laid out left to right. For example,
    // {"en", "English"} reads "English - en".
    row.setText("\u200E" + value[1] + " - " + value[0]);
    return row;
  }
}
