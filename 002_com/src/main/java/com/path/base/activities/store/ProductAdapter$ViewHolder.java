package com.path.base.activities.store;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.R$id;
import com.path.base.views.widget.SelectableButton;
import com.path.common.util.ViewTags;

/**
 * Holds one row's views and applies the pendulum matrix to its icon.
 */
class ProductAdapter$ViewHolder implements Pendulum$Listener {
    private View itemView;
    ImageView iconView;
    SelectableButton purchaseButton;
    TextView subtitleView;
    TextView titleView;

    public ProductAdapter$ViewHolder(View view) {
        itemView = view;
        iconView = (ImageView) view.findViewById(R$id.icon);
        titleView = (TextView) view.findViewById(R$id.product_title);
        subtitleView = (TextView) view.findViewById(R$id.product_description);
        purchaseButton = (SelectableButton) view.findViewById(R$id.purchase_button);
        ViewTags.setTag(view, this);
        // MATRIX scale type is required for setImageMatrix to take effect.
        iconView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        iconView.setImageMatrix(matrix);
        // Invalidates the whole row so the rotated icon is redrawn.
        itemView.invalidate();
    }
}
