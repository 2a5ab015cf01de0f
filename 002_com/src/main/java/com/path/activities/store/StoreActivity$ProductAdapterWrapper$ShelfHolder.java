package com.path.activities.store;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;

/**
 * One shelf row holding columnCount product cells and columnCount dividers, placed by the
 * activity's margin arrays.
 */
class StoreActivity$ProductAdapterWrapper$ShelfHolder {
    final StoreActivity$ProductAdapterWrapper wrapper;
    ViewGroup itemContainer;
    View[] itemCells;
    ViewGroup dividerContainer;
    View[] dividerCells;
    TextView shelfTitle;

    public StoreActivity$ProductAdapterWrapper$ShelfHolder(StoreActivity$ProductAdapterWrapper wrapper, View view) {
        this.wrapper = wrapper;
        itemContainer = (ViewGroup) view.findViewById(R.id.store_products_container);
        dividerContainer = (ViewGroup) view.findViewById(R.id.shelf_divider_container);
        shelfTitle = (TextView) view.findViewById(R.id.shelf_title);
        // Cells and dividers are sized by columnCount at construction. A recycled row keeps that
        // count.
        createItemCells();
        createDividers();
        ViewTags.setTag(view, StoreActivity$ProductAdapterWrapper$ShelfHolder.this);
    }

    final void bindTitle(int stringId, int drawableId, int topMargin, float shadowAlpha, int color) {
        // White shadow. A shadowAlpha of 0.2 gives alpha (int)(255*0.2) = 51.
        shelfTitle.setShadowLayer(1, 0, wrapper.shadowOffset, Color.argb((int)(0xff*shadowAlpha), 0xff, 0xff, 0xff));
        shelfTitle.setVisibility(View.VISIBLE);
        shelfTitle.setText(stringId);
        shelfTitle.setTextColor(wrapper.activity.getResources().getColor(color));
        shelfTitle.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        // Leaves an 8 dp gap between the icon and the title text.
        shelfTitle.setCompoundDrawablePadding(ViewUtils.dpToPx(wrapper.activity.getBaseContext(), 8));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shelfTitle.getLayoutParams();
        params.topMargin = topMargin;
    }

    final void hideTitle() {
        shelfTitle.setVisibility(View.GONE);
    }

    private void createDividers() {
        // Reads dividerMargins[i], so computeGridLayout must already have filled columnCount
        // entries.
        dividerCells = new View[StoreActivity.columnCount];
        for (int i=0;i<StoreActivity.columnCount;i++) {
            dividerCells[i] = createDivider(i);
            dividerContainer.addView(dividerCells[i]);
        }
    }

    private View createDivider(int i){
        FrameLayout layout = new FrameLayout(wrapper.activity);
        layout.setBackgroundResource(R.drawable.store_divider);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_divider_width),
                wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_divider_height));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The left margin measured from the row edge centers divider i under icon i.
        params.setMargins(wrapper.activity.dividerMargins[i], 0, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    private View inflateRow() {
        // Not attached here so the FrameLayout params set in createItemCell apply before addView.
        return wrapper.activity.getLayoutInflater().inflate(R.layout.store_product_row_item, itemContainer, false);
    }


    private View createItemCell(int i){
        View view = inflateRow();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_product_width),
                wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_product_height));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Each cell is offset from the row's left edge by itemMargins[i] rather than laid out in
        // sequence.
        params.setMargins(wrapper.activity.itemMargins[i], 0, 0, 0);
        view.setLayoutParams(params);
        return view;
    }


    private void createItemCells() {
        itemCells = new View[StoreActivity.columnCount];
        for (int i=0;i<StoreActivity.columnCount;i++) {
            itemCells[i] = createItemCell(i);
            itemContainer.addView(itemCells[i]);
        }
    }
}
