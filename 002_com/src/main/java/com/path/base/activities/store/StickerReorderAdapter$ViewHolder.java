package com.path.base.activities.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.R$id;

/**
 * Caches view lookups for a sticker reorder row; the adapter keeps it in the row's tag.
 */
class StickerReorderAdapter$ViewHolder {
    ImageView iconView;
    ImageView reorderIconView;
    TextView subtitleView;
    TextView titleView;
    public StickerReorderAdapter$ViewHolder(View v) {
        titleView = (TextView) v.findViewById(R$id.sticker_title);
        subtitleView = (TextView) v.findViewById(R$id.sticker_subtitle);
        iconView = (ImageView) v.findViewById(R$id.sticker_icon);
        reorderIconView = (ImageView) v.findViewById(R$id.sticker_reorder_icon);
    }
}
