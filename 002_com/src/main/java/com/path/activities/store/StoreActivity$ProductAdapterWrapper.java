package com.path.activities.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.commonsware.cwac.adapter.AdapterWrapper;
import com.path.R;
import com.path.model.ProductModel$ActiveProductsResponse;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;

/**
 * Turns the flat product list into shelf rows. Row 0 is the explore header and also holds the
 * first sticker packs. Lens products start on row productShelfIndex.
 */
public class StoreActivity$ProductAdapterWrapper extends AdapterWrapper {

    final StoreActivity activity;
    final int headerHeight;
    final int rowHeight;
    final int productShelfHeight;
    final int headerTopMargin;
    final int shelfTopMargin;
    final int shadowOffset;
    final int maxVisibleRows;

    int stickerPackCount;
    int productShelfIndex = -1;
    int productCount;

    public StoreActivity$ProductAdapterWrapper(StoreActivity activity, StoreActivity$ProductAdapter adapter) {
        super(adapter);
        this.activity = activity;
        headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.store_header_height);
        rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.store_row_height);
        productShelfHeight = activity.getResources().getDimensionPixelSize(R.dimen.store_product_shelf_height);
        headerTopMargin = activity.getResources().getDimensionPixelSize(R.dimen.store_shelf_text_margin_top_first);
        shelfTopMargin = activity.getResources().getDimensionPixelSize(R.dimen.store_shelf_text_margin_top_second);
        shadowOffset = ViewUtils.dpToPx(activity, 1);
        // Example: height 1280, header 300, shelf 200, row 200 gives ceil(580/200) = 3, plus 2 = 5
        // rows.
        maxVisibleRows = (int) Math.ceil((ViewUtils.getScreenHeight(activity) - headerHeight - productShelfHeight - rowHeight) /((float)rowHeight)) + 2;  // ceil and add extra row
    }

    @Override
    public int getCount() {
        // Rows beyond the data pad the screen with empty shelves. Example: 7 packs and 4 lenses in
        // 3 columns give 3+2 = 5, so max(5, 5)+1 = 6 rows.
        return ((stickerPackCount == 0 && productCount == 0) ?
                0 :
                Math.max(maxVisibleRows,(int) Math.ceil(stickerPackCount*1f/ StoreActivity.columnCount) + (int) Math.ceil(productCount*1f/ StoreActivity.columnCount) ) + 1);
    }

    public void bindProducts(ProductModel$ActiveProductsResponse productsResponse) {
        stickerPackCount = productsResponse.getStickerPacks().size();
        productCount = productsResponse.getLensProducts().size();
        if(productCount > 0){
            // This is ceil(packs/columns). For example, 7 packs in 3 columns give 3, 6 give 2, and
            // 0 give 0, so lenses then share the header row.
            productShelfIndex = stickerPackCount % StoreActivity.columnCount == 0 ?  stickerPackCount / StoreActivity.columnCount : 1 + stickerPackCount / StoreActivity.columnCount;
        }else{
            productShelfIndex = -1;
        }
        ((StoreActivity$ProductAdapter) getWrappedAdapter()).replaceProducts(productsResponse.getStickerPacks(), productsResponse.getLensProducts());
        // Scrolls to the requested shelf once. productType is cleared so later binds do not jump
        // again.
        if (getCount() > 0 && activity.productType != null) {
            switch (activity.productType) {
                case lens:
                    activity.productList.setSelection(productShelfIndex);
                    break;
                case stickerPack:
                    activity.productList.setSelection(0);
                    break;
                default:
                    // do nothing
                    break;
            }
            activity.productType = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.store_product_shelf, parent, false);
        }

        StoreActivity$ProductAdapterWrapper$ShelfHolder holder = ViewTags.getTag(convertView) == null ? new StoreActivity$ProductAdapterWrapper$ShelfHolder(this, convertView) : (StoreActivity$ProductAdapterWrapper$ShelfHolder) ViewTags.getTag(convertView);



        int index;
        int count;

        // The header check comes first, so when productShelfIndex is 0 the explore title wins over
        // the lens title.
        if (position == 0) {

            convertView.getLayoutParams().height = headerHeight;
            convertView.setBackgroundResource(R.drawable.store_bg_explore);
            holder.dividerContainer.setVisibility(View.GONE);
            holder.bindTitle(R.string.store_explore, R.drawable.dark_camera, headerTopMargin, 0.2f, R.color.store_title_color_explore);

        } else if(position == productShelfIndex){
            convertView.getLayoutParams().height = productShelfHeight;
            convertView.setBackgroundResource(R.drawable.store_bg_shelf);
            holder.dividerContainer.setVisibility(View.VISIBLE);
            holder.bindTitle(R.string.store_lenses, R.drawable.dark_lens, shelfTopMargin, 0.15f, R.color.store_title_color_lens);

        }else{
            holder.hideTitle();
            convertView.getLayoutParams().height = rowHeight;
            convertView.setBackgroundResource(R.drawable.store_bg_row);
            holder.dividerContainer.setVisibility(View.VISIBLE);
        }

        // A part-filled last sticker row leaves its remaining cells empty. Lens items start fresh
        // on productShelfIndex at index stickerPackCount.
        if (productShelfIndex == -1 || position < productShelfIndex) {
            index = position* StoreActivity.columnCount;
            count = stickerPackCount;
        } else {
            index = stickerPackCount + (position - productShelfIndex)* StoreActivity.columnCount;
            count = getWrappedAdapter().getCount();
        }

        for (int i=0;i<StoreActivity.columnCount;i++) {
            // Cells past the data, including padding rows from getCount, stay INVISIBLE so row
            // spacing holds.
            if (index + i < count) {
                // Binds the existing cell in place; it is already attached to itemContainer.
                getWrappedAdapter().getView(index+i, holder.itemCells[i], holder.itemContainer);
                if(activity.dividerMargins != null){
                    holder.dividerCells[i].setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.dividerCells[i].getLayoutParams();
                    // Reapplied on every bind, so recycled rows follow the latest
                    // computeGridLayout.
                    params.setMargins(activity.dividerMargins[i], 0, 0, 0);
                }else{
                    holder.dividerCells[i].setVisibility(View.GONE);
                }
            } else {
                holder.itemCells[i].setVisibility(View.INVISIBLE);
                holder.dividerCells[i].setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
