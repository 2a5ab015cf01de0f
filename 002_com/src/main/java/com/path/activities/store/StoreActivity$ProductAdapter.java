package com.path.activities.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.server.path.model2.Product;
import com.path.common.util.ViewTags;

import java.util.List;

/**
 * Flat list with sticker packs first, then lens products. The wrapper passes its own cell views in
 * as convertView.
 */
public class StoreActivity$ProductAdapter extends ArrayAdapter<Product> {

    final StoreActivity activity;
    final int purchasedPadding;
    final int defaultPadding;
    final int stickerPackIconWidth;
    final int lensIconWidth;

    public StoreActivity$ProductAdapter(StoreActivity activity, Context context) {
        // Resource id 0 is used because getView inflates its own rows.
        super(context, 0, 0);
        this.activity = activity;
        purchasedPadding = context.getResources().getDimensionPixelSize(R.dimen.store_purchased_padding);
        defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.store_default_padding);
        stickerPackIconWidth = activity.getResources().getDimensionPixelSize(R.dimen.store_grid_product_width);
        lensIconWidth = activity.getResources().getDimensionPixelSize(R.dimen.store_lens_product_width);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.store_product_row_item, parent, false);
        }

        // Reuses the holder tagged on the view; a new one is built only for an untagged view.
        StoreActivity$ProductAdapter$ViewHolder viewHolder = ViewTags.getTag(convertView) == null ? new StoreActivity$ProductAdapter$ViewHolder(this, convertView) : (StoreActivity$ProductAdapter$ViewHolder) ViewTags.getTag(convertView);
        Product product = getItem(position);
        viewHolder.bind(product);
        return convertView;
    }

    /**
     * Order matters because the wrapper indexes lens products from stickerPackCount. Notifications
     * are paused so listeners get one change, not one per add.
     */
    public void replaceProducts(List<Product>... productLists) {
        setNotifyOnChange(false);
        clear();
        for (List<Product> products : productLists) {
            for (Product product : products) {
                add(product);
            }
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }
}
