package com.path.activities.store;

import android.app.Activity;

import com.path.R;
import com.path.model.ProductModel$ActiveProductsResponse;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.views.LoadingRefreshViewUtil$ViewMode;

/**
 * Loads active products in the background and binds them to the wrapper. It always ends by
 * toggling the unavailable views.
 */
public class StoreActivity$LoadProductsTask extends SafeBackgroundTaskWithoutNetwork<ProductModel$ActiveProductsResponse> {
    final StoreActivity activity;

    @Override
    public ProductModel$ActiveProductsResponse call() {
        return fetchActiveProducts();
    }

    @Override
    protected void onSuccess(ProductModel$ActiveProductsResponse products) {
        showProducts(products);
    }

    protected void showProducts(ProductModel$ActiveProductsResponse products) {
        // The activity may be finishing by the time the result arrives. A null result leaves the
        // list unchanged.
        if (activity.isFinishing() || products == null) {
            return;
        }

        if (!activity.cameraController.canUseCustomCamera()) {
            // This mutates the response, so the lens shelf disappears when the custom camera
            // cannot be used.
            products.getLensProducts().clear();
        }
        activity.wrapper.bindProducts(products);

        // An empty result leaves the current mode in place.
        if (activity.wrapper.getCount() > 0) {
            activity.loadingRefreshUtil.setMode(LoadingRefreshViewUtil$ViewMode.LOADED);
        }
    }

    @Override
    protected void onError(Throwable throwable) {
        activity.loadingRefreshUtil.setMode(activity.wrapper.getCount() > 0 ? LoadingRefreshViewUtil$ViewMode.LOADED : LoadingRefreshViewUtil$ViewMode.ERROR);
    }

    public StoreActivity$LoadProductsTask(StoreActivity activity, Activity prettyLittleActivity) {
        super(prettyLittleActivity, activity.getString(R.string.loading_spinner_msg));
        this.activity = activity;
    }

    public ProductModel$ActiveProductsResponse fetchActiveProducts() {
        return activity.productModel.getActiveProducts();
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        activity.considerShowingShopUnavailable();
    }
}
