/*
 * Contract for list row holders. CaptionedListAdapter calls attachView once on a newly inflated
 * row and setPosition on every getView.
 */
package com.path.base.views;

import android.view.View;

public interface RowHolder {

    void setPosition(int position);

    void attachView(View convertView);
}
