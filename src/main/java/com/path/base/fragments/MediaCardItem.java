/*
 * Plain data for one media card row: the texts MediaCardViewHolder shows, plus an optional target
 * id for taps.
 */
package com.path.base.fragments;

class MediaCardItem {
    String text;
    String grayTitle;
    String graySubTitle;
    String title;
    String targetId;
    final MediaCardFragment fragment;

    MediaCardItem(MediaCardFragment fragment) {
        this.fragment = fragment;
    }
}
