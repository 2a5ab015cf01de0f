package com.path.activities.store;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.common.util.ViewTags;

/**
 * Holds one product cell and listens to pendulum for icon matrix changes.
 */
class StoreActivity$ProductAdapter$ViewHolder implements View.OnClickListener, Pendulum$Listener {
    Product product;
    final StoreActivity$ProductAdapter adapter;
    View itemView;
    ImageView iconView;
    TextView titleView;

    public StoreActivity$ProductAdapter$ViewHolder(StoreActivity$ProductAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.store_product_icon_image);
        titleView = (TextView) itemView.findViewById(R.id.store_product_icon_title);
        // The tag lets getView reuse this holder, and its pendulum registration, when the cell
        // view is recycled.
        ViewTags.setTag(itemView, StoreActivity$ProductAdapter$ViewHolder.this);
        // The holder registers only if pendulum exists at construction time.
        if (adapter.activity.pendulum!=null) {
            adapter.activity.pendulum.addListener(StoreActivity$ProductAdapter$ViewHolder.this);
        }
        // The MATRIX scale type is required for setImageMatrix in onMatrixChanged to take effect.
        iconView.setScaleType(ImageView.ScaleType.MATRIX);
        iconView.setOnClickListener(this);
    }

    public void bind(Product product){
        // A null product keeps the cell's space (INVISIBLE) and clears product so taps are
        // ignored.
        if (product == null) {
            itemView.setVisibility(View.INVISIBLE);
            this.product = null;
        } else {
            this.product = product;
            itemView.setVisibility(View.VISIBLE);

            if(product.isPurchased()){
                titleView.setBackgroundResource(R.drawable.light_overlay);
                // Purchased items get a different left padding; the right padding stays at the
                // default.
                titleView.setPadding(adapter.purchasedPadding, titleView.getPaddingTop(), adapter.defaultPadding, titleView.getPaddingBottom());
            }else{
                titleView.setBackgroundResource(R.drawable.dark_overlay);
                titleView.setPadding(adapter.defaultPadding, titleView.getPaddingTop(), adapter.defaultPadding, titleView.getPaddingBottom());
            }

            titleView.setText(product.getTitle());

            adapter.activity.imageLoader.load(iconView, product.getIcon(),
                    product.getType() == ProductType.stickerPack ? R.drawable.store_placeholder_grid : R.drawable.store_placeholder_lens);
            // Width is set on every bind because a recycled cell may switch between sticker pack
            // and lens.
            if(product.getType() == ProductType.stickerPack){
                iconView.getLayoutParams().width = adapter.stickerPackIconWidth;
            }else{
                iconView.getLayoutParams().width = adapter.lensIconWidth;
            }
            iconView.requestLayout();
        }
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        iconView.setImageMatrix(matrix);
        itemView.invalidate();
    }

    @Override
    public void onClick(View view) {
        if (view==iconView && product != null){
            adapter.activity.storeController.openProduct(adapter.activity, product, ProductActivity$Source.shop, adapter.activity.source);
        }
    }
}
