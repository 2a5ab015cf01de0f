/*
 * Holds the four text views of one media card row and fills them from a MediaCardItem.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.TextView;

import com.path.R;

class MediaCardViewHolder {
    final MediaCardFragment fragment;
    TextView title;
    TextView text;
    TextView grayTitle;
    TextView graySubTitle;

    MediaCardViewHolder(MediaCardFragment fragment, View itemView) {
        this.fragment = fragment;
        title = (TextView) itemView.findViewById(R.id.media_title);
        text = (TextView) itemView.findViewById(R.id.media_text);
        grayTitle = (TextView) itemView.findViewById(R.id.media_gray_title);
        graySubTitle = (TextView) itemView.findViewById(R.id.media_gray_sub_title);

    }

    /**
     * All four fields are passed on every call, nulls included, so no view is skipped when a
     * recycled row is rebound to a different item.
     */
    public void bind(MediaCardItem item, View itemView) {

        HtmlTextHelper.setHtmlText(grayTitle, item.grayTitle);
        HtmlTextHelper.setHtmlText(title, item.title);
        HtmlTextHelper.setHtmlText(graySubTitle, item.graySubTitle);
        HtmlTextHelper.setHtmlText(text, item.text);

    }
}
