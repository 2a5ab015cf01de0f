package com.path.activities.store;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.R;
import com.path.activities.BaseFragmentActivity;
import com.path.controllers.StoreController;
import com.path.dialogs.SafeToast;
import com.path.events.error.ErrorEvent;
import com.path.events.error.ErrorEvent$DisplayType;
import com.path.events.inApp.InAppProductsUpdatedEvent;
import com.path.events.purchase.DeletedPurchaseEvent;
import com.path.events.purchase.NewPurchaseEvent;
import com.path.events.purchase.PurchasesUpdatedEvent;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.util.IabException;
import com.path.paymentv3.util.SyncIabHelper$CannotInitializeException;
import com.path.server.path.model2.ProductType;
import com.path.tasks.SafeBackgroundTask;
import com.path.util.CameraController;
import com.path.base.util.ThreadUtil;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.LoadingRefreshViewUtil;
import com.path.views.LoadingRefreshViewUtil$ViewMode;
import com.path.views.helpers.ActionBarHelper;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Store screen that lays out sticker packs and lens products on shelf rows. Each row holds
 * columnCount cells, placed by margins computed from the screen width.
 */
public class StoreActivity extends BaseFragmentActivity {
    private static final String EXTRA_PRODUCT_TYPE = "product_type";
    private static final String EXTRA_SOURCE = "source";
    private static final int REFRESH_DELAY_MS = 250;
    @InjectView(R.id.productList)
    ListView productList;
    @InjectView(R.id.emptyView)
    View emptyView;
    @Inject
    ProductModel productModel;
    @Inject
    CameraController cameraController;
    @Inject
    HttpCachedImageLoader imageLoader;
    @Inject
    StoreController storeController;
    @Inject
    PaymentControllerV3 paymentController;
    @Inject
    PurchaseModel purchaseModel;
    StoreActivity$ProductAdapterWrapper wrapper;
    LoadingRefreshViewUtil loadingRefreshUtil;
    /**
     * This is static, so every instance and every shelf holder sees the last value
     * computeGridLayout wrote. Rows read it when they build their cells, so the layout must be
     * computed before any row exists.
     */
    static int columnCount = 3;
    private ActionBarHelper actionBarHelper;

    int[] dividerMargins = null;
    int[] itemMargins    = null;
    ProductType productType;
    StoreActivity$Source source;

    Pendulum pendulum;
    StoreOrientationListener orientationListener;
    boolean needsRefresh = false;


    public static Intent intentFor(Context context, StoreActivity$Source source) {
        return intentFor(context, source, null);
    }

    /**
     * Both extras are stored as enum names, and readIntentExtras parses them back with valueOf.
     */
    public static Intent intentFor(Context context, StoreActivity$Source source, @Nullable ProductType type) {
        Intent intent = new Intent(context, StoreActivity.class);
        if (type != null) {
            intent.putExtra(EXTRA_PRODUCT_TYPE, type.name());
        }
        intent.putExtra(EXTRA_SOURCE, source.name());
        return intent;
    }

    /**
     * A missing or unrecognised name makes valueOf throw. productType then falls back to null,
     * meaning no shelf to scroll to, and source falls back to unknown.
     */
    private void readIntentExtras(){
        try {
            productType = ProductType.valueOf(getIntent().getStringExtra(EXTRA_PRODUCT_TYPE));
        } catch (Throwable t) {
            productType = null;
        }
        try {
            source = StoreActivity$Source.valueOf(getIntent().getStringExtra(EXTRA_SOURCE));
        } catch (Throwable t) {
            source = StoreActivity$Source.unknown;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        // Extras must be read before the action bar branch on productType and before trackOpened
        // uses source.
        readIntentExtras();

        // columnCount and the margin arrays must exist before the wrapper builds its first shelf
        // row.
        computeGridLayout();
        // Retry reloads products and shows the spinner until an InAppProductsUpdatedEvent arrives.
        loadingRefreshUtil = new LoadingRefreshViewUtil(emptyView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeController.loadProducts(false);
                loadingRefreshUtil.setMode(LoadingRefreshViewUtil$ViewMode.LOADING);
            }
        });
        getHelper()
                .getEventBus()
                .register(this, InAppProductsUpdatedEvent.class, NewPurchaseEvent.class, DeletedPurchaseEvent.class, PurchasesUpdatedEvent.class);
        wrapper = new StoreActivity$ProductAdapterWrapper(this, new StoreActivity$ProductAdapter(this, this));
        // The footer goes in before setAdapter because older platform ListViews reject
        // addFooterView once an adapter is set.
        addPurchaseFooter(productList);

        productList.setAdapter(wrapper);
        storeController.loadProducts(false);
        storeController.setActive(true);
        // This runs before the first layout pass so pendulum already exists when view holders are
        // built. Holders built while it is null never register for matrix updates.
        startOrientationTracking();
        // Sound and open-tracking run only on a fresh start, not when recreated from saved state.
        if (!(savedInstanceState != null) && true) {
        	storeController.playSound();
        	storeController.trackOpened(source);
        }

        // With no product type, the helper draws the title. With one, home and up are hidden and
        // the plain action bar title is shown.
        if (productType == null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            actionBarHelper = new ActionBarHelper(this, getSupportActionBar());
            actionBarHelper.setHomeVisible(false);
            actionBarHelper.setTitle(getResources().getString(R.string.store_title));
        } else {
            getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.store_title);
        }
        // The product list itself is first loaded from onResume through refreshProducts.
        needsRefresh = true;
    }

    /**
     * The payment button is hidden when payments are unavailable. Otherwise a tap refreshes the
     * purchase inventory.
     */
    private void addPurchaseFooter(ListView list){
        View footer = getLayoutInflater().inflate(R.layout.store_payment_footer, list, false);
        View purchaseTip = footer.findViewById(R.id.payment_button);
        if (paymentController.isAvailable()){
            purchaseTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initPayments();
                }
            });
        } else {
            purchaseTip.setVisibility(View.GONE);
        }
        list.addFooterView(footer);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (actionBarHelper!=null) {
            actionBarHelper.onResume();
        }

        // This is set by onCreate and again when a delayed refresh found no network, so the load
        // is retried on the next resume.
        if (needsRefresh) {
            refreshProducts();
            needsRefresh = false;
        }
    }

    private void hideUnavailableViews(){
        int[] shopViews = new int[]{
                R.id.comingSoonBoundWidthContainer,
                R.id.comingSoonText,
                R.id.payment_container
        };
        for (int viewId : shopViews){
            View view = findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showUnavailableViews(){
        int[] shopViews = new int[]{
                R.id.comingSoonBoundWidthContainer,
                R.id.comingSoonText,
                R.id.payment_container
        };
        for (int viewId : shopViews){
            View view = findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.requestLayout();
            }
        }
    }

    @Override
    protected void onPause() {
        if (actionBarHelper!=null) actionBarHelper.onPause();
        super.onPause();
    }

    /**
     * Each refresh bumps this counter. A delayed run whose id is no longer the latest does
     * nothing, so a burst of events within 250 ms starts only one load.
     */
    int refreshCounter = 0;
    private void refreshProducts() {
        // The current list stays visible while reloading. The spinner appears only when nothing is
        // bound yet.
        loadingRefreshUtil.setMode(wrapper.getCount() > 0 ? LoadingRefreshViewUtil$ViewMode.LOADED : LoadingRefreshViewUtil$ViewMode.LOADING);

        final int requestId = ++refreshCounter;
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestId == refreshCounter) {
                    if (getHelper().isNetworkAvailable()) {
                        new StoreActivity$LoadProductsTask(StoreActivity.this, StoreActivity.this).execute();
                    } else {
                        // With no network, the load is deferred until the next onResume.
                        needsRefresh = true;
                    }
                }
            }
        }, REFRESH_DELAY_MS);
    }

    /**
     * Other errors raise no dialog; only setup and retrieval failures do.
     */
    final void initPayments() {
        new SafeBackgroundTask<Void>(this, getString(R.string.store_loading_products)) {
            protected void onSuccess(Void result) {
                onSetupComplete(result);
            }

            protected void onSetupComplete(Void result) {

            }

            @Override
            protected void onError(Throwable e) {
                if (e instanceof SyncIabHelper$CannotInitializeException) {
                    MyApplication.getInstance().getEventBus().post(new ErrorEvent(ErrorEvent$DisplayType.dialog, R.string.store, R.string.store_failed_to_load_purchase_data));
                }
                else if (e instanceof IabException) {
                    getHelper().getEventBus().post(new ErrorEvent(ErrorEvent$DisplayType.dialog, R.string.store, R.string.store_failed_to_retrieve_purchase_data));
                }
            }

            @Override
            public Void call() throws IabException, SyncIabHelper$CannotInitializeException {
                paymentController.refreshInventory(false);
                return null;
            }
        }.execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_in_from_bottom);
    }

    /**
     * Orientation sensing is used only from API 11. On older devices, or without a usable sensor,
     * pendulum stays null and icons get no matrix updates.
     */
    @TargetApi(11)
    private void startOrientationTracking() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            orientationListener = new StoreOrientationListener(this);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
                pendulum = new Pendulum(this, new Handler(), orientationListener);
            } else {
                orientationListener.disable();
            }
        }
    }

    /**
     * Both fields are nulled, so a second call does nothing.
     */
    private void stopOrientationTracking() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (pendulum != null) {
            pendulum.stop();
            pendulum = null;
        }
    }

    @Override
    public void onDestroy() {
        stopOrientationTracking();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes columnCount and the margins for the new screen width.
        computeGridLayout();
    }

    /**
     * At least one column must fit, or the writes to index 0 throw. Example: width 720, icon 200,
     * gap 20 gives (720-60)/220 = 3 columns.
     */
    private void computeGridLayout() {
        int productIconWidth = getResources().getDimensionPixelSize(R.dimen.store_product_container_width);
        int productViewWidth = getResources().getDimensionPixelSize(R.dimen.store_product_width);
        int dividerWidth = getResources().getDimensionPixelSize(R.dimen.store_divider_width);
        int screenWidth = ViewUtils.getScreenWidth(this);
        int minGutterWidth = getResources().getDimensionPixelSize(R.dimen.store_product_min_gap);

        columnCount = (screenWidth - minGutterWidth*3) / (productIconWidth + minGutterWidth);

        dividerMargins = new int[columnCount];
        itemMargins = new int[columnCount];

        // Two gutters at each edge plus one between columns gives columnCount + 3 gutters. With
        // the example: (720-600)/6 = 20.
        int gutterWidth = (screenWidth - columnCount*productIconWidth)/(columnCount + 3);
        // The cell is wider than the icon, so it shifts left by half the difference to center the
        // icon. With a 240 cell: 40-20 = 20, then 240 and 460.
        itemMargins[0] = gutterWidth*2 - (productViewWidth - productIconWidth)/2;
        // Centers the divider under the icon. With a 10 px divider: 40+100-5 = 135, then 355 and
        // 575.
        dividerMargins[0] = gutterWidth*2 + productIconWidth/2 - dividerWidth/2;
        for (int i=1;i<columnCount;i++) {
            itemMargins[i] = itemMargins[i-1] + productIconWidth + gutterWidth;
            dividerMargins[i] = dividerMargins[i-1] + productIconWidth + gutterWidth;
        }
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        Ln.d("received a notification about a new purchase");
        refreshProducts();
    }

    public void onEventMainThread(PurchasesUpdatedEvent event) {
        Ln.d("received a notification about purchase list update");
        refreshProducts();
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        Ln.d("a product is deleted");
        refreshProducts();
    }

    public void considerShowingShopUnavailable(){
        // show the coming soon views only when loading has failed
        if(loadingRefreshUtil.getMode() == LoadingRefreshViewUtil$ViewMode.ERROR){
            showUnavailableViews();
        }else{
            hideUnavailableViews();
        }
    }

    /**
     * On failure the old list is kept if there is one. Otherwise the error mode is set, which also
     * shows the unavailable views.
     */
    public void onEventMainThread(InAppProductsUpdatedEvent event) {
        Ln.d("received a notification about in app products update, refreshing list...");
        if (event.isSuccessful()) {
            refreshProducts();
        } else {
            SafeToast.show(R.string.store_failed_to_load_stickers_error);
            loadingRefreshUtil.setMode(wrapper.getCount() > 0 ? LoadingRefreshViewUtil$ViewMode.LOADED : LoadingRefreshViewUtil$ViewMode.ERROR);
        }
        considerShowingShopUnavailable();
    }
}
