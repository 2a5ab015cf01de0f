/*
 * Shows sticker packs in a reorderable list. Each row has the pack's button image, title and
 * plain-text subtitle, plus a reorder icon that receives the touch listener passed to the
 * constructor. Items come from the ReorderableListAdapter base and are read back as StickerPack,
 * so only StickerPack objects can be placed in it. The image loader is filled by App.inject in the
 * constructor, before any row is bound.
 */
package com.path.base.activities.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.App;
import com.path.base.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.ReorderableListAdapter;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.StickerPack;

import javax.inject.Inject;
import android.widget.ImageView;
import android.widget.TextView;

public class StickerReorderAdapter extends ReorderableListAdapter {
    @Inject HttpCachedImageLoader imageLoader;
    private final LayoutInflater inflater;

    public StickerReorderAdapter(Context context, View.OnTouchListener listener) {
        super(listener);

        App.inject(this);

        inflater = LayoutInflater.from(context);
    }

    public StickerPack getStickerPack(int position) {
        // The cast throws ClassCastException if the base adapter holds anything other than a
        // StickerPack.
        return (StickerPack) super.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        // getItem is overridden so that every caller of getItem gets the same StickerPack cast as
        // getView does.
        return getStickerPack(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerReorderAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticker_pack_reorder_item, parent, false);
            viewHolder = new StickerReorderAdapter.ViewHolder(convertView);
            // Only the reorder icon receives the touch listener, so dragging starts from that
            // handle, and only when the row is first inflated. A recycled row keeps the listener
            // it already has.
            attachTouchListener(viewHolder.reorderIconView);
            ViewTags.setTag(convertView, viewHolder);
        } else {
            viewHolder = (StickerReorderAdapter.ViewHolder)ViewTags.getTag(convertView);
        }

        final StickerPack stickerPack = getStickerPack(position);

        // The image URL is built from the image set that StickerPack chooses, using that set's
        // button image file.
        StickerPack.StickerImageSet imageSet = stickerPack.images.getProperImageSet();
        imageLoader.setDrawableOnImageView(viewHolder.iconView, imageSet.getFullUrl(imageSet.buttonImageUrl.file));
        viewHolder.titleView.setText(stickerPack.getTitle());
        BaseViewHelper.setPlainText(viewHolder.subtitleView, stickerPack.subTitle);

        return convertView;
    }

static class ViewHolder {
    ImageView iconView;
    ImageView reorderIconView;
    TextView subtitleView;
    TextView titleView;
    public ViewHolder(View v) {
        titleView = (TextView) v.findViewById(R.id.sticker_title);
        subtitleView = (TextView) v.findViewById(R.id.sticker_subtitle);
        iconView = (ImageView) v.findViewById(R.id.sticker_icon);
        reorderIconView = (ImageView) v.findViewById(R.id.sticker_reorder_icon);
    }
}
}
