/*
 * Fills a list with store products, one row per Product. Each row shows a title, an optional
 * artist subtitle and an icon loaded through the injected image loader, with its width chosen by
 * product type. Each row also has a purchase button whose text and style depend on ownership, the
 * user's premium status, early access, a free price or the shown price. When a Pendulum is given,
 * each new row's holder registers with it, so its icon turns with the pendulum's matrix.
 * setProducts replaces the whole contents from one or more lists and sends one change
 * notification.
 */
package com.path.base.activities.store;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.base.App;
import com.path.base.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.User;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.TextView;
import com.path.base.views.widget.SelectableButton;

public class ProductAdapter extends ArrayAdapter<Product> {
    private final int stickerIconWidth;
    private final int lensIconWidth;

    private Pendulum pendulum;

    @Inject HttpCachedImageLoader imageLoader;
    ProductAdapter.OnBuyButtonClickListener buyButtonClickListener;
    private User user;

    /**
     * One listener instance serves all rows; it finds which product was clicked from the button's
     * tag, which getView updates on every bind.
     */
    private final View.OnClickListener clickListener = new ProductAdapter$1(this);

    public ProductAdapter(Activity context, Pendulum pendulum, ProductAdapter.OnBuyButtonClickListener listener) {
        // The resource ids are 0 because getView inflates and binds its own layout.
        super(context, 0, 0);

        this.pendulum = pendulum;
        this.buyButtonClickListener = listener;

        Resources resources = context.getResources();
        stickerIconWidth = resources.getDimensionPixelSize(R.dimen.store_grid_item_icon_sticker_width);
        lensIconWidth = resources.getDimensionPixelSize(R.dimen.store_grid_item_icon_lens_width);

        // Fills imageLoader; this must run before the first getView call.
        App.inject(this);
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.store_product_list_item, parent, false);
            viewHolder = new ProductAdapter.ViewHolder(convertView);
            viewHolder.purchaseButton.setOnClickListener(clickListener);
            // The holder registers only when a row is first inflated, so a recycled row is not
            // registered again. The pendulum holds it weakly, so the holder stays reachable only
            // through the view tag.
            if(pendulum != null) {
                pendulum.addListener(viewHolder);
            }
            ViewTags.setTag(convertView, viewHolder);
        } else {
          viewHolder = (ProductAdapter.ViewHolder)ViewTags.getTag(convertView);
        }

        final Product product = getItem(position);
        // The tag is reset on every bind, so a recycled button reports the product now shown
        // rather than the one it showed before.
        ViewTags.setTag(viewHolder.purchaseButton, product);
        viewHolder.purchaseButton.clearCachedSize();

        // The first matching case wins: owned, then premium user, then early access, then free,
        // then priced. Only the free case leaves isIntroTime false and gets the white style with a
        // 1 dp stroke; every other case gets the green style with no stroke.
        boolean isOwned = product.isPurchased();
        boolean isIntroTime = false;
        if (isOwned) {
            viewHolder.purchaseButton.setSelectable(false);
            isIntroTime = true;
        } else if (user != null && user.isPremium()) {
            viewHolder.purchaseButton.setSelectable(true);
            viewHolder.purchaseButton.setText(R.string.store_premium_download);
            isIntroTime = true;
        } else if (product.isEarlyAccess()) {
            viewHolder.purchaseButton.setSelectable(true);
            viewHolder.purchaseButton.setText(R.string.store_premium_upgrade);
            isIntroTime = true;
        } else if (product.isFree()) {
            viewHolder.purchaseButton.setSelectable(true);
            viewHolder.purchaseButton.setText(R.string.store_free);
        } else {
            viewHolder.purchaseButton.setSelectable(true);

            String localizedPrice;
            if(StringUtils.isNotBlank(product.localizedPrice)) {
                localizedPrice = product.localizedPrice;
            } else {
                int amount = product.getPrice();
                // With no localized price, the stored price is read in hundredths; for example,
                // 199 becomes 1.99, formatted as the default locale's currency.
                localizedPrice = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(amount * 1.0f/100);
            }
            viewHolder.purchaseButton.setText(localizedPrice);
            isIntroTime = true;
        }

        if (isIntroTime) {
            viewHolder.purchaseButton.setBaseTextColor(getContext().getResources().getColor(R.color.basic_button_green_text_normal), true);
            viewHolder.purchaseButton.setNormalBackgroundColor(getContext().getResources().getColor(R.color.basic_button_green_bg_normal));
            viewHolder.purchaseButton.setStrokeWidth(BaseViewUtils.dipToPx(getContext(), 0));
        } else {
            viewHolder.purchaseButton.setBaseTextColor(getContext().getResources().getColor(R.color.basic_button_white_text_normal), true);
            viewHolder.purchaseButton.setNormalBackgroundColor(getContext().getResources().getColor(R.color.basic_button_white_bg_normal));
            viewHolder.purchaseButton.setStrokeWidth(BaseViewUtils.dipToPx(getContext(), 1));
        }

        // set product title and description
        viewHolder.titleView.setText(product.title);

        viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(product.isNew() ? R.drawable.badge_new_small : 0
                , 0, 0, 0);

        // The artist line is shown only for sticker packs with a non-empty subtitle; otherwise the
        // row hides it and takes up no space for it.
        if(product.getProductType() == ProductType.stickerPack && StringUtils.isNotEmpty(product.getStickerPack().subTitle)) {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(getContext().getString(R.string.store_product_by_artist_name, product.getStickerPack().subTitle));
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }

        // set product icon
        int placeHolderDrawable = product.getProductType() == ProductType.stickerPack ? R.drawable.sticker_pack_empty : R.drawable.lens_box_empty;
        imageLoader.loadImage(viewHolder.iconView, product.getIcon(), placeHolderDrawable, 0);
        // The width is set directly on the existing layout params, so requestLayout is needed to
        // apply it.
        if(product.getProductType() == ProductType.stickerPack) {
            viewHolder.iconView.getLayoutParams().width = stickerIconWidth;
        } else {
            viewHolder.iconView.getLayoutParams().width = lensIconWidth;
        }
        viewHolder.iconView.requestLayout();

        return convertView;
    }

    /**
     * Notification is switched off so that each add does not trigger a refresh. With no lists, or
     * only empty ones, the adapter ends up empty and still notifies once.
     */
    public void setProducts(List<Product>... productLists) {
        setNotifyOnChange(false);
        clear();
        for(List<Product> products : productLists) {
            for(Product product : products) {
                add(product);
            }
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

public interface OnBuyButtonClickListener {
    void onBuyButtonClick(Product product);
}

static class ViewHolder implements Pendulum.Listener {
    private View itemView;
    ImageView iconView;
    SelectableButton purchaseButton;
    TextView subtitleView;
    TextView titleView;

    public ViewHolder(View view) {
        itemView = view;
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.product_title);
        subtitleView = (TextView) view.findViewById(R.id.product_description);
        purchaseButton = (SelectableButton) view.findViewById(R.id.purchase_button);
        // The constructor tags the row view with this holder, which getView then sets again to the
        // same value.
        ViewTags.setTag(view, this);
        // The image matrix is applied only with the MATRIX scale type, so without this the
        // pendulum rotation would have no visible effect.
        iconView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        iconView.setImageMatrix(matrix);
        // The whole row is invalidated so the redraw of the rotated icon is not limited to the
        // icon's own bounds.
        itemView.invalidate();
    }
}
}
