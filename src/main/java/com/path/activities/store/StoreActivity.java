/*
 * Shows a store of sticker packs and lens products as a ListView in which each row is a shelf
 * holding columnCount product cells. onCreate reads the intent extras, computes column positions,
 * registers for purchase and product events, and wraps a flat ProductAdapter in
 * ProductAdapterWrapper, which turns it into shelves. onResume and every event call
 * refreshProducts, which waits briefly and then runs LoadProductsTask; that task binds the fetched
 * products into the wrapper. The static columnCount and the margin arrays from computeGridLayout
 * are shared by every shelf and cell built afterwards. computeGridLayout must run before any row
 * is created. Pendulum, when present, pushes image matrices to every registered cell.
 */
package com.path.activities.store;
import com.path.common.util.ViewTags;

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
import com.path.base.dialogs.SafeToast;
import com.path.events.error.ErrorEvent;
import com.path.events.inApp.InAppProductsUpdatedEvent;
import com.path.events.purchase.DeletedPurchaseEvent;
import com.path.events.purchase.NewPurchaseEvent;
import com.path.events.purchase.PurchasesUpdatedEvent;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.util.IabException;
import com.path.paymentv3.util.SyncIabHelper;
import com.path.server.path.model2.ProductType;
import com.path.tasks.SafeBackgroundTask;
import com.path.util.CameraController;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.LoadingRefreshViewUtil;
import com.path.views.helpers.ActionBarHelper;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;
import roboguice.util.Ln;
import android.app.Activity;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import com.path.server.path.model2.Product;
import java.util.List;
import android.widget.FrameLayout;
import com.commonsware.cwac.adapter.AdapterWrapper;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

public class StoreActivity extends BaseFragmentActivity {
    private static final String EXTRA_PRODUCT_TYPE = "product_type";
    private static final String EXTRA_SOURCE = "source";
    /**
     * Debounce window for refreshProducts: several refresh requests within this many milliseconds
     * start only one load.
     */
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
    StoreActivity.ProductAdapterWrapper wrapper;
    LoadingRefreshViewUtil loadingRefreshUtil;
    /**
     * Shared by all adapters and holders, and replaced on every computeGridLayout; the value 3
     * holds only until onCreate computes the real count.
     */
    static int columnCount = 3;
    private ActionBarHelper actionBarHelper;

    /**
     * Left offsets in pixels, one per column, for dividers and product cells; computeGridLayout
     * fills both arrays, and ShelfHolder reads them when it builds cells.
     */
    int[] dividerMargins = null;
    int[] itemMargins    = null;
    /**
     * Optional section to scroll to once products first arrive; bindProducts sets it back to null
     * after scrolling, so later rebinds keep the user's position.
     */
    ProductType productType;
    StoreActivity.Source source;

    /**
     * Created only on API 11+ when the orientation listener can detect orientation; otherwise it
     * stays null and cells get no matrix updates.
     */
    Pendulum pendulum;
    StoreOrientationListener orientationListener;
    /**
     * Set at the end of onCreate and whenever a delayed refresh finds no connection, so the next
     * onResume loads again.
     */
    boolean needsRefresh = false;


    public static Intent intentFor(Context context, StoreActivity.Source source) {
        return intentFor(context, source, null);
    }

    /**
     * Enum names are stored as strings; a null type adds no extra, and readIntentExtras then
     * leaves productType null.
     */
    public static Intent intentFor(Context context, StoreActivity.Source source, @Nullable ProductType type) {
        Intent intent = new Intent(context, StoreActivity.class);
        if (type != null) {
            intent.putExtra(EXTRA_PRODUCT_TYPE, type.name());
        }
        intent.putExtra(EXTRA_SOURCE, source.name());
        return intent;
    }

    /**
     * Enum.valueOf throws on a null or unknown name, so a missing extra gives a null productType
     * and an unknown source instead of a crash.
     */
    private void readIntentExtras(){
        try {
            productType = ProductType.valueOf(getIntent().getStringExtra(EXTRA_PRODUCT_TYPE));
        } catch (Throwable t) {
            productType = null;
        }
        try {
            source = StoreActivity.Source.valueOf(getIntent().getStringExtra(EXTRA_SOURCE));
        } catch (Throwable t) {
            source = StoreActivity.Source.unknown;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras();
    }

    /**
     * Order matters here: computeGridLayout must run before the wrapper creates shelves, because
     * ShelfHolder indexes the margin arrays by column.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        readIntentExtras();

        computeGridLayout();
        // Tapping the empty or error view asks the controller to update products again and
        // switches back to the loading spinner.
        loadingRefreshUtil = new LoadingRefreshViewUtil(emptyView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeController.updateProducts(false);
                loadingRefreshUtil.setMode(LoadingRefreshViewUtil.ViewMode.LOADING);
            }
        });
        getHelper()
                .getEventBus()
                .register(this, InAppProductsUpdatedEvent.class, NewPurchaseEvent.class, DeletedPurchaseEvent.class, PurchasesUpdatedEvent.class);
        wrapper = new StoreActivity.ProductAdapterWrapper(this, new StoreActivity.ProductAdapter(this, this));
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        addPurchaseFooter(productList);

        productList.setAdapter(wrapper);
        storeController.updateProducts(false);
        com.path.base.controllers.StoreController.getInstance().updateNewProductFlag(false);
        startOrientationTracking();
        // Sound and entry tracking run only on a fresh start, not when the activity is recreated
        // from saved state.
        if (!(savedInstanceState != null) && true) {
        	storeController.playSound();
        	storeController.trackEnterShop(source);
        }

        // Without a requested section the ActionBarHelper handles home-as-up and the title; with
        // one, home and up are hidden and only the plain title shows.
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
        needsRefresh = true;
    }

    /**
     * The footer's payment button works only on the Google Play market, where a tap syncs
     * purchases through initPayments; elsewhere it is hidden.
     */
    private void addPurchaseFooter(ListView list){
        View footer = getLayoutInflater().inflate(R.layout.store_payment_footer, list, false);
        View purchaseTip = footer.findViewById(R.id.payment_button);
        if (paymentController.isGooglePlayMarket()){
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

        // The flag is cleared right after scheduling; if the delayed load finds no connection it
        // sets the flag again, so the next resume retries.
        if (needsRefresh) {
            refreshProducts();
            needsRefresh = false;
        }
    }

    /**
     * The same three IDs as showUnavailableViews; views that findViewById cannot find are skipped.
     */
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
     * Each refresh takes a new id, and only the runnable holding the latest id loads. For example,
     * three events within 250 ms give ids 1, 2 and 3, and only runnable 3 sees a match, so one
     * task runs.
     */
    int refreshCounter = 0;
    private void refreshProducts() {
        // Products already on screen stay visible during the reload; the spinner shows only when
        // the list is empty.
        loadingRefreshUtil.setMode(wrapper.getCount() > 0 ? LoadingRefreshViewUtil.ViewMode.LOADED : LoadingRefreshViewUtil.ViewMode.LOADING);

        final int requestId = ++refreshCounter;
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestId == refreshCounter) {
                    if (ConnectionUtil.hasConnection(false)) {
                        new StoreActivity.LoadProductsTask(StoreActivity.this, StoreActivity.this).execute();
                    } else {
                        needsRefresh = true;
                    }
                }
            }
        }, REFRESH_DELAY_MS);
    }

    /**
     * Syncs purchases in the background. CannotInitializeException posts a load error dialog on
     * the application bus, IabException posts a retrieve error dialog on the activity bus, and any
     * other failure shows nothing here.
     */
    final void initPayments() {
        new SafeBackgroundTask<Void>(this, getString(R.string.store_loading_products)) {
            // Success forwards to onSetupComplete, which does nothing, so a successful sync has no
            // visible effect from this method.
            protected void deliverResult(Void result) {
                onSetupComplete(result);
            }

            protected void onSetupComplete(Void result) {

            }

            @Override
            protected void deliverFailure(Throwable e) {
                if (e instanceof SyncIabHelper.CannotInitializeException) {
                    MyApplication.getInstance().getEventBus().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store, R.string.store_failed_to_load_purchase_data));
                }
                else if (e instanceof IabException) {
                    getHelper().getEventBus().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store, R.string.store_failed_to_retrieve_purchase_data));
                }
            }

            @Override
            public Void call() throws IabException, SyncIabHelper.CannotInitializeException {
                paymentController.syncPurchases(false);
                return null;
            }
        }.execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the store's exit animation instead of the default transition.
        overridePendingTransition(0, R.anim.slide_in_from_bottom);
    }

    /**
     * The Handler is created on the calling thread, which is the main thread in onCreate, so
     * Pendulum posts there; if orientation can't be detected the listener is disabled and pendulum
     * stays null.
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
     * Fields are nulled after disabling, so a second call does nothing.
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

    /**
     * New column positions apply to shelves built afterwards; the wrapper re-inflates any reused
     * row whose cell count no longer matches.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        computeGridLayout();
    }

    /**
     * Two gutters sit at each screen edge and one between columns, giving columnCount + 3 gutters.
     * Example: width 1080, min gap 40, icon 280 gives (1080-120)/320 = 3 columns and a gutter of
     * (1080-840)/6 = 40. With a 300 px product view, itemMargins[0] = 80-10 = 70, and each further
     * column adds 320.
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

        int gutterWidth = (screenWidth - columnCount*productIconWidth)/(columnCount + 3);
        // Shifts the product view left by half its extra width over the icon, so the wider view is
        // centred on the icon slot.
        itemMargins[0] = gutterWidth*2 - (productViewWidth - productIconWidth)/2;
        // Places the divider's centre under the icon's centre.
        dividerMargins[0] = gutterWidth*2 + productIconWidth/2 - dividerWidth/2;
        for (int i=1;i<columnCount;i++) {
            itemMargins[i] = itemMargins[i-1] + productIconWidth + gutterWidth;
            dividerMargins[i] = dividerMargins[i-1] + productIconWidth + gutterWidth;
        }
    }

    /**
     * Purchase events all go through the debounced refresh, so a burst of them triggers one
     * reload.
     */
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
        if(loadingRefreshUtil.getMode() == LoadingRefreshViewUtil.ViewMode.ERROR){
            showUnavailableViews();
        }else{
            hideUnavailableViews();
        }
    }

    /**
     * On failure the list keeps showing loaded products if it has any; only an empty list switches
     * to the error state, which then shows the unavailable views.
     */
    public void onEventMainThread(InAppProductsUpdatedEvent event) {
        Ln.d("received a notification about in app products update, refreshing list...");
        if (event.isSuccessful()) {
            refreshProducts();
        } else {
            SafeToast.showResource(R.string.store_failed_to_load_stickers_error);
            loadingRefreshUtil.setMode(wrapper.getCount() > 0 ? LoadingRefreshViewUtil.ViewMode.LOADED : LoadingRefreshViewUtil.ViewMode.ERROR);
        }
        considerShowingShopUnavailable();
    }

/**
 * Fetches active products in call() and binds them into the activity's wrapper in deliverResult; a
 * failure keeps existing items or shows the error state, and onCompleted then updates the
 * unavailable views.
 */
public static class LoadProductsTask extends SafeBackgroundTaskWithoutNetwork<ProductModel.ActiveProductsResponse> {
    final StoreActivity activity;

    @Override
    public ProductModel.ActiveProductsResponse call() {
        return fetchActiveProducts();
    }

    @Override
    protected void deliverResult(ProductModel.ActiveProductsResponse products) {
        showProducts(products);
    }

    protected void showProducts(ProductModel.ActiveProductsResponse products) {
        // A finishing activity or a null response leaves the list and the loading mode as they
        // are.
        if (activity.isFinishing() || products == null) {
            return;
        }

        // Lens products are removed from the response list itself before binding, so the wrapper's
        // counts and the lens shelf leave them out on devices without custom camera support.
        if (!activity.cameraController.canUseCustomCamera()) {
            products.getLensProducts().clear();
        }
        activity.wrapper.bindProducts(products);

        // An empty result leaves the mode unchanged rather than switching to LOADED.
        if (activity.wrapper.getCount() > 0) {
            activity.loadingRefreshUtil.setMode(LoadingRefreshViewUtil.ViewMode.LOADED);
        }
    }

    @Override
    protected void deliverFailure(Throwable throwable) {
        activity.loadingRefreshUtil.setMode(activity.wrapper.getCount() > 0 ? LoadingRefreshViewUtil.ViewMode.LOADED : LoadingRefreshViewUtil.ViewMode.ERROR);
    }

    /**
     * The StoreActivity reference gives access to its fields; the Activity argument goes to the
     * base task.
     */
    public LoadProductsTask(StoreActivity activity, Activity prettyLittleActivity) {
        super(prettyLittleActivity, activity.getString(R.string.loading_spinner_msg));
        this.activity = activity;
    }

    public ProductModel.ActiveProductsResponse fetchActiveProducts() {
        return activity.productModel.getActiveProducts();
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        activity.considerShowingShopUnavailable();
    }
}

/**
 * Flat list of products, sticker packs first, then lenses; the wrapper calls getView to fill one
 * cell at a time, passing an existing cell view as convertView.
 */
public static class ProductAdapter extends ArrayAdapter<Product> {

    final StoreActivity activity;
    final int purchasedPadding;
    final int defaultPadding;
    final int stickerPackIconWidth;
    final int lensIconWidth;

    public ProductAdapter(StoreActivity activity, Context context) {
        // Resource ids are 0 because getView inflates its own layout.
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

        // A newly built ViewHolder tags the view itself, so later calls on the same cell reuse it.
        StoreActivity.ProductAdapter.ViewHolder viewHolder = ViewTags.getTag(convertView) == null ? new StoreActivity.ProductAdapter.ViewHolder(this, convertView) : (StoreActivity.ProductAdapter.ViewHolder) ViewTags.getTag(convertView);
        Product product = getItem(position);
        viewHolder.bind(product);
        return convertView;
    }

    /**
     * Notifications are off during the bulk add, so observers see one change. The wrapper's index
     * arithmetic depends on sticker packs coming before lenses, which is the argument order
     * bindProducts uses.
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

/**
 * One product cell: binds product data, follows Pendulum matrix updates when registered, and opens
 * the product when its icon is tapped.
 */
static class ViewHolder implements View.OnClickListener, Pendulum.Listener {
    Product product;
    final StoreActivity.ProductAdapter adapter;
    View itemView;
    ImageView iconView;
    TextView titleView;

    public ViewHolder(StoreActivity.ProductAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.store_product_icon_image);
        titleView = (TextView) itemView.findViewById(R.id.store_product_icon_title);
        ViewTags.setTag(itemView, StoreActivity.ProductAdapter.ViewHolder.this);
        // Only holders built while pendulum exists get matrix updates; cells built without it
        // never register.
        if (adapter.activity.pendulum!=null) {
            adapter.activity.pendulum.addListener(StoreActivity.ProductAdapter.ViewHolder.this);
        }
        // MATRIX scale type is needed so the matrices from onMatrixChanged take effect.
        iconView.setScaleType(ImageView.ScaleType.MATRIX);
        iconView.setOnClickListener(this);
    }

    /**
     * A null product hides the cell but keeps its space (INVISIBLE) and clears the click target.
     * Purchased items get a light overlay with purchasedPadding on the left; others use
     * defaultPadding on both sides.
     */
    public void bind(Product product){
        if (product == null) {
            itemView.setVisibility(View.INVISIBLE);
            this.product = null;
        } else {
            this.product = product;
            itemView.setVisibility(View.VISIBLE);

            if(product.isPurchased()){
                titleView.setBackgroundResource(R.drawable.light_overlay);
                titleView.setPadding(adapter.purchasedPadding, titleView.getPaddingTop(), adapter.defaultPadding, titleView.getPaddingBottom());
            }else{
                titleView.setBackgroundResource(R.drawable.dark_overlay);
                titleView.setPadding(adapter.defaultPadding, titleView.getPaddingTop(), adapter.defaultPadding, titleView.getPaddingBottom());
            }

            titleView.setText(product.title);

            // The placeholder and the icon width both depend on type: sticker packs use the grid
            // placeholder and width, and every other type uses the lens ones.
            adapter.activity.imageLoader.loadImage(iconView, product.getIcon(),
                    product.type == ProductType.stickerPack ? R.drawable.store_placeholder_grid : R.drawable.store_placeholder_lens);
            if(product.type == ProductType.stickerPack){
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
        // product is null for hidden cells, so taps on them are ignored.
        if (view==iconView && product != null){
            adapter.activity.storeController.openProduct(adapter.activity, product, ProductActivity.Source.shop, adapter.activity.source);
        }
    }
}
}

/**
 * Groups the flat adapter into shelves: sticker-pack rows from position 0, then lens rows from
 * productShelfIndex, followed by empty filler rows so the screen is always covered by shelves.
 */
public static class ProductAdapterWrapper extends AdapterWrapper {

    final StoreActivity activity;
    final int headerHeight;
    final int rowHeight;
    final int productShelfHeight;
    final int headerTopMargin;
    final int shelfTopMargin;
    final int shadowOffset;
    /**
     * Rows needed to fill the screen below the header and lens shelf, rounded up, plus two.
     */
    final int maxVisibleRows;

    int stickerPackCount;
    /**
     * Row where lens products start; -1 means no lenses and no lens shelf.
     */
    int productShelfIndex = -1;
    int productCount;

    public ProductAdapterWrapper(StoreActivity activity, StoreActivity.ProductAdapter adapter) {
        super(adapter);
        this.activity = activity;
        headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.store_header_height);
        rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.store_row_height);
        productShelfHeight = activity.getResources().getDimensionPixelSize(R.dimen.store_product_shelf_height);
        headerTopMargin = activity.getResources().getDimensionPixelSize(R.dimen.store_shelf_text_margin_top_first);
        shelfTopMargin = activity.getResources().getDimensionPixelSize(R.dimen.store_shelf_text_margin_top_second);
        shadowOffset = ViewUtils.dpToPx(activity, 1);
        // Example: screen 1920, header 400, shelf 360, row 320 gives ceil(840/320) = 3, plus 2 = 5
        // rows.
        maxVisibleRows = (int) Math.ceil((ViewUtils.getScreenHeight(activity) - headerHeight - productShelfHeight - rowHeight) /((float)rowHeight)) + 2;  // ceil and add extra row
    }

    @Override
    public int getCount() {
        // Zero when nothing is loaded, so the empty view shows; otherwise rows of sticker packs
        // plus rows of lenses, at least maxVisibleRows, plus one. For 7 packs, 4 lenses and 3
        // columns: max(5, 3+2) + 1 = 6.
        return ((stickerPackCount == 0 && productCount == 0) ?
                0 :
                Math.max(maxVisibleRows,(int) Math.ceil(stickerPackCount*1f/ StoreActivity.columnCount) + (int) Math.ceil(productCount*1f/ StoreActivity.columnCount) ) + 1);
    }

    public void bindProducts(ProductModel.ActiveProductsResponse productsResponse) {
        stickerPackCount = productsResponse.getStickerPacks().size();
        productCount = productsResponse.getLensProducts().size();
        if(productCount > 0){
            // Lenses start on the row after the last sticker-pack row; 7 packs in 3 columns fill
            // rows 0–2, so the index is 3, and 6 packs give 2.
            productShelfIndex = stickerPackCount % StoreActivity.columnCount == 0 ?  stickerPackCount / StoreActivity.columnCount : 1 + stickerPackCount / StoreActivity.columnCount;
        }else{
            productShelfIndex = -1;
        }
        ((StoreActivity.ProductAdapter) getWrappedAdapter()).replaceProducts(productsResponse.getStickerPacks(), productsResponse.getLensProducts());
        // Scrolls to the requested section once, then clears productType so later rebinds keep the
        // user's position.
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
        // A row built for another column count is not reused, as its cells match the old grid.
        if (convertView == null || ((StoreActivity.ProductAdapterWrapper.ShelfHolder) ViewTags.getTag(convertView)).itemCells.length != StoreActivity.columnCount) {
            convertView = activity.getLayoutInflater().inflate(R.layout.store_product_shelf, parent, false);
        }

        // The tag check runs after the possible inflate, so a new row gets a new ShelfHolder,
        // which tags itself.
        StoreActivity.ProductAdapterWrapper.ShelfHolder holder = ViewTags.getTag(convertView) == null ? new StoreActivity.ProductAdapterWrapper.ShelfHolder(this, convertView) : (StoreActivity.ProductAdapterWrapper.ShelfHolder) ViewTags.getTag(convertView);



        int index;
        int count;

        // Position 0 is checked first, so with no sticker packs (productShelfIndex 0) the first
        // row keeps the header styling while its cells still come from the lens branch below.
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

        // Example with 7 packs, 4 lenses and 3 columns: row 2 starts at index 6 with count 7, so
        // only one cell shows; row 3 starts at 7 + 0 = 7 with count 11 and shows lenses 7–9.
        if (productShelfIndex == -1 || position < productShelfIndex) {
            index = position* StoreActivity.columnCount;
            count = stickerPackCount;
        } else {
            index = stickerPackCount + (position - productShelfIndex)* StoreActivity.columnCount;
            count = getWrappedAdapter().getCount();
        }

        // The returned view is not used: each cell is passed as convertView and ProductAdapter
        // binds it in place through its tagged ViewHolder. Cells past the end stay INVISIBLE to
        // keep their slot, and their dividers are removed.
        for (int i=0;i<StoreActivity.columnCount;i++) {
            if (index + i < count) {
                getWrappedAdapter().getView(index+i, holder.itemCells[i], holder.itemContainer);
                // Margins are applied on every bind, so later dividerMargins values move existing
                // dividers.
                if(activity.dividerMargins != null){
                    holder.dividerCells[i].setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.dividerCells[i].getLayoutParams();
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

/**
 * Views of one shelf: the title and one item cell and one divider per column, all built with the
 * column count of the moment.
 */
static class ShelfHolder {
    final StoreActivity.ProductAdapterWrapper wrapper;
    ViewGroup itemContainer;
    View[] itemCells;
    ViewGroup dividerContainer;
    View[] dividerCells;
    TextView shelfTitle;

    public ShelfHolder(StoreActivity.ProductAdapterWrapper wrapper, View view) {
        this.wrapper = wrapper;
        itemContainer = (ViewGroup) view.findViewById(R.id.store_products_container);
        dividerContainer = (ViewGroup) view.findViewById(R.id.shelf_divider_container);
        shelfTitle = (TextView) view.findViewById(R.id.shelf_title);
        // Cells and dividers are sized by columnCount at construction; getView makes a new row
        // once columnCount differs.
        createItemCells();
        createDividers();
        ViewTags.setTag(view, StoreActivity.ProductAdapterWrapper.ShelfHolder.this);
    }

    final void bindTitle(int stringId, int drawableId, int topMargin, float shadowAlpha, int color) {
        // shadowAlpha scales the white shadow; 0.2 gives 0xff*0.2 = 51, about 20% opacity, offset
        // one dp down.
        shelfTitle.setShadowLayer(1, 0, wrapper.shadowOffset, Color.argb((int)(0xff*shadowAlpha), 0xff, 0xff, 0xff));
        shelfTitle.setVisibility(View.VISIBLE);
        shelfTitle.setText(stringId);
        shelfTitle.setTextColor(wrapper.activity.getResources().getColor(color));
        shelfTitle.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        shelfTitle.setCompoundDrawablePadding(ViewUtils.dpToPx(wrapper.activity.getBaseContext(), 8));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shelfTitle.getLayoutParams();
        params.topMargin = topMargin;
    }

    final void hideTitle() {
        shelfTitle.setVisibility(View.GONE);
    }

    private void createDividers() {
        dividerCells = new View[StoreActivity.columnCount];
        for (int i=0;i<StoreActivity.columnCount;i++) {
            dividerCells[i] = createDivider(i);
            dividerContainer.addView(dividerCells[i]);
        }
    }

    /**
     * LEFT|TOP gravity makes the left margin act as the divider's x position inside the container.
     */
    private View createDivider(int i){
        FrameLayout layout = new FrameLayout(wrapper.activity);
        layout.setBackgroundResource(R.drawable.store_divider);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_divider_width),
                wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_divider_height));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.setMargins(wrapper.activity.dividerMargins[i], 0, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    private View inflateRow() {
        return wrapper.activity.getLayoutInflater().inflate(R.layout.store_product_row_item, itemContainer, false);
    }


    /**
     * Cells come from the same layout ProductAdapter inflates, so its getView can reuse them and
     * attach its ViewHolder.
     */
    private View createItemCell(int i){
        View view = inflateRow();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_product_width),
                wrapper.activity.getResources().getDimensionPixelSize(R.dimen.store_product_height));
        params.gravity = Gravity.LEFT | Gravity.TOP;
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
}

/**
 * Entry point recorded in the intent by name; unknown is what readIntentExtras falls back to when
 * the extra is missing or unrecognised.
 */
public enum Source{
        menu,
        messaging,
        camera,
        system_activity,
        unknown
    }
}
