/*
 * Background task that reads whether the product is purchased and then configures the price button
 * on delivery. A purchased product gets a disabled purchased button. Otherwise the button is
 * enabled and labeled with the localized price, the free label or a US-dollar amount, and tapping
 * it starts a purchase. Failures are ignored, so the button stays hidden and disabled as
 * checkPrice left it.
 */
package com.path.activities.store;

import android.app.Activity;
import android.view.View;

import com.path.R;
import com.path.server.path.model2.Product;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

class PriceLoader extends SafeBackgroundTaskWithoutNetwork {

    final ProductActivity activity;
    final Product product;

    PriceLoader(ProductActivity activity, Activity context, String progressMessage, Product product) {
        super(context, progressMessage);
        this.activity = activity;
        this.product = product;
    }

    @Override
    public Object call() {
        return checkPurchased();
    }

    @Override
    protected void deliverResult(Object fit) {
        showPrice((Boolean) fit);
    }

    protected void showPrice(Boolean purchased) {
        activity.priceButton.setVisibility(View.VISIBLE);
        if (purchased) {
            activity.priceButton.setText(R.string.purchased);
            activity.priceButton.setBackgroundResource(R.drawable.store_purchased_bg);
            activity.priceButton.setEnabled(false);
        } else {
            activity.priceButton.setVisibility(View.VISIBLE);
            activity.priceButton.setEnabled(true);
            // A store-provided localized price takes precedence over the cent amount.
            if (StringUtils.isNotBlank(product.localizedPrice)) {
                activity.priceButton.setText(product.localizedPrice);
            } else {
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US);
                int priceInCents = product.getPrice();
                // Zero cents shows the free label instead of $0.00.
                if (priceInCents == 0) {
                    activity.priceButton.setText(R.string.free);
                } else {
                    // Cents to dollars: 1999 becomes 19.99 and is formatted as $19.99.
                    double price = priceInCents * 1.0f / 100.0f;
                    activity.priceButton.setText(currencyFormatter.format(price));
                }
            }
            // The click listener is attached only to a buyable product.
            activity.priceButton.setOnClickListener(new PriceClickListener(this));
        }
    }

    @Override
    protected void deliverFailure(Throwable error) {
    }

    public Boolean checkPurchased() {
        return product.isPurchased();
    }
}
