/*
 * Builds rows for a reorderable list whose items are either captions or ordinary cards. Each fresh
 * row gets one of two layouts and a matching holder from the subclass factory methods. The holder
 * is attached to the inflated view, stored as the view's tag, and read back when the row is
 * recycled. The drag touch listener is passed straight to the parent adapter.
 */
package com.path.base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.views.holders.BaseCaptionedListViewItem;
import com.path.common.util.ViewTags;

/**
 * There are two kinds of view holders: {@link CaptionedViewHolder CaptionedViewHolder} for
 * caption card holders and {@link ItemViewHolder ItemViewHolder} for basic card holders.
 */
public abstract class CaptionedListAdapter<T extends BaseCaptionedListViewItem> extends ReorderableListAdapter<T> {

    private final int captionLayoutRes;
    private final int itemLayoutRes;
    private final LayoutInflater inflater;

    public CaptionedListAdapter(Context context, View.OnTouchListener dragTouchListener, int captionLayoutRes, int itemLayoutRes) {
        super(dragTouchListener);
        inflater = LayoutInflater.from(context);
        this.captionLayoutRes = captionLayoutRes;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCaptionedListViewItem.Type type = getItem(position).getType();
        RowHolder holder;
        // For a fresh row, the item's type picks both the layout resource and the holder factory.
        if (convertView == null) {
            int layoutRes;
            if (type == BaseCaptionedListViewItem.Type.CAPTION) {
                layoutRes = captionLayoutRes;
                holder = createCaptionHolder();
            } else {
                layoutRes = itemLayoutRes;
                holder = createItemHolder();
            }
            convertView = inflater.inflate(layoutRes, parent, false);
            holder.attachView(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            // On a recycled row, the holder stored in the tag is reused instead of inflating
            // again. The cast relies on the tag having been set by the branch above.
            holder = (RowHolder) ViewTags.getTag(convertView);
        }
        // This runs on both paths, so the holder is told the current position on every call, not
        // only when the row is created.
        holder.setPosition(position);
        return convertView;
    }

    protected abstract ItemViewHolder createItemHolder();

    protected abstract CaptionedViewHolder createCaptionHolder();

}
