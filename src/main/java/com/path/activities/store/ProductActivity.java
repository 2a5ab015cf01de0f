/*
 * Shows one store product as a centered, dialog-like screen with an image carousel, dot indicator,
 * scrolling background, title, subtitle, descriptions and price button. onCreate reads the product
 * id and sources from the intent. ProductLoader then loads the product in the background and calls
 * showProduct, which builds the carousel, starts PriceLoader and schedules AutoScroller on
 * mHandler. The helper classes in this package read and write package-private fields such as
 * viewPager, priceButton, userScrolling and firstLoad, so those fields are shared state. Purchase
 * events rerun either the price check or the whole display.
 */
package com.path.activities.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.path.R;
import com.path.activities.BaseActivity;
import com.path.controllers.StoreController;
import com.path.events.purchase.DeletedPurchaseEvent;
import com.path.events.purchase.NewPurchaseEvent;
import com.path.events.purchase.PurchasesUpdatedEvent;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Product.Description;
import com.path.server.path.model2.Product.InfoProvider;
import com.path.server.path.model2.Product.ProductImageSet;
import com.path.server.path.model2.ProductType;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.util.network.HttpDiskCache;
import com.path.views.DotPagerView;
import com.path.views.widget.RelativeLayoutWithScrollingBackground;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class ProductActivity extends BaseActivity {
    /**
     * Intent extra holding the product id string, read back by parseIntent.
     */
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    /**
     * This extra and STORE_SOURCE carry enum names, not ordinals; parseIntent converts them with
     * valueOf.
     */
    public static final String SOURCE = "source";
    public static final String STORE_SOURCE = "store_source";
    /**
     * Matched in onActivityResult to route results to the payment controller; PurchaseTask passes
     * the same value 1000 to buy.
     */
    private static final int PAYMENT_REQUEST_CODE = 1000;

    /**
     * onCreate and onConfigurationChanged set this container's height, and onTouchEvent uses its
     * measured size to detect taps outside it.
     */
    @InjectView(R.id.dialog_container)
    ViewGroup dialogContainer;

    @InjectView(R.id.title)
    TextView titleText;
    @InjectView(R.id.subtitle)
    TextView subtitleText;
    /**
     * Hidden and disabled while a price check runs, then shown and configured by PriceLoader.
     */
    @InjectView(R.id.price_button)
    TextView priceButton;

    @InjectView(R.id.descriptions)
    LinearLayout descriptionsContainer;
    @InjectView(R.id.bottom_container)
    LinearLayout bottomContainer;
    /**
     * BackgroundUpdater installs this layout's drawable and PageChangeListener moves its scroll
     * position.
     */
    @InjectView(R.id.background)
    RelativeLayoutWithScrollingBackground backgroundLayout;
    @InjectView(R.id.dot_indicator)
    DotPagerView dotIndicator;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * PurchaseTask and the other helpers reach the payment controller, event bus, store controller
     * and image loader through these fields.
     */
    @Inject StoreController storeController;
    @Inject HttpCachedImageLoader imageLoader;
    @Inject EventBus eventBus;
    @Inject HttpDiskCache httpDiskCache;
    @Inject PaymentControllerV3 paymentController;

    private String productId;
    /**
     * Set by parseIntent; storeSource stays null when its extra is missing or not a valid name.
     */
    Source source;
    StoreActivity.Source storeSource;
    Product product;

    /**
     * Created lazily and reused by getUpdateDialog.
     */
    private AlertDialog updateDialog;
    private static final int SCROLL_DELAY_MS = 4000;
    /**
     * True only when there is no saved state; ProductLoader records a product view while it is
     * true and then clears it.
     */
    boolean firstLoad = true;
    /**
     * Created along with the activity; AutoScroller is posted to and removed from this handler.
     */
    Handler mHandler = new Handler();
    /**
     * Set by PageChangeListener on drag or settle; once it is true, AutoScroller returns without
     * reposting.
     */
    boolean userScrolling = false;
    /**
     * A single shared instance, so removeCallbacks cancels exactly the runnable that was posted.
     */
    private Runnable autoScroller = new AutoScroller(this);

    /**
     * When storeSource is null no extra is written, and parseIntent then yields null.
     */
    public static Intent intentFor(Context context, Product product, Source source, @Nullable StoreActivity.Source storeSource) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, product.id);
        intent.putExtra(SOURCE, source.name());
        if (storeSource != null) {
            intent.putExtra(STORE_SOURCE, storeSource.name());
        }
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_product);
        // Runs after inflation because it sizes dialogContainer.
        resizeContainer();

        parseIntent(getIntent());

        // finish only schedules closing, so the rest of onCreate still runs.
        if (StringUtils.isBlank(productId)) {
            finish();
        }

        // A recreated activity has saved state, so its view is not recorded a second time.
        firstLoad = savedInstanceState == null;

        init(productId);

        // Registers for the three purchase events handled by the onEventMainThread methods below.
        getHelper().getEventBus().register(
                this,
                NewPurchaseEvent.class,
                DeletedPurchaseEvent.class,
                PurchasesUpdatedEvent.class);
    }

    // A tap released outside the centered dialog container closes the activity.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int sw = ViewUtils.getScreenWidth(this);
        int sh = ViewUtils.getScreenHeight(this);
        int w = dialogContainer.getMeasuredWidth();
        int h = dialogContainer.getMeasuredHeight();
        // Assumes the container is centered: a 900x1152 container on a 1080x1920 screen gives x =
        // 90 and y = 384.
        int x = (sw - w) / 2;
        int y = (sh - h) / 2;

        // Only ACTION_UP is tested, so the position where the finger lifts decides whether the
        // screen closes.
        if (MotionEvent.ACTION_UP == event.getAction()
                && (event.getRawX() < x
                || event.getRawY() < y
                || event.getRawX() > (x + w)
                || event.getRawY() > (y + h))) {
            finish();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the id and sources only; the displayed product is not reloaded here.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        productId = intent.getStringExtra(EXTRA_PRODUCT_ID);

        // valueOf throws on a missing name (NullPointerException) or an unknown one
        // (IllegalArgumentException); both cases fall back to unknown.
        try {
            source = Source.valueOf(intent.getStringExtra(SOURCE));
        } catch (Throwable e) {
            source = Source.unknown;
        }

        try {
            storeSource = StoreActivity.Source.valueOf(intent.getStringExtra(STORE_SOURCE));
        } catch (Throwable e) {
            storeSource = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeContainer();
    }

    /**
     * Height is a share of the screen height, 90% in landscape and 60% in portrait; a portrait
     * screen 1920 tall gives 60 * 1920 / 100 = 1152.
     */
    private void resizeContainer() {
        int width = ViewUtils.getScreenWidth(this);
        int height = ViewUtils.getScreenHeight(this);
        int containerHeight = 0;
        if (width > height) {
            containerHeight = 90 * height / 100;
        } else {
            containerHeight = 60 * height / 100;
        }
        dialogContainer.getLayoutParams().height = containerHeight;
    }

    private void clearState() {

    }

    /**
     * ProductLoader calls showProduct on success and finishes the activity on a null product or a
     * failure.
     */
    protected void init(String productId) {
        new ProductLoader(this, this, getString(R.string.saving), productId).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the exit animation and stops auto-scrolling while the screen is paused.
        overridePendingTransition(0, R.anim.transition_out);
        mHandler.removeCallbacks(autoScroller);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling only after a product has been shown; before that, showProduct does
        // the posting.
        if (product != null) {
            mHandler.postDelayed(autoScroller, SCROLL_DELAY_MS);
        }
    }

    /**
     * Called on every load and again on PurchasesUpdatedEvent, so it rebuilds the whole screen
     * each time.
     */
    final void showProduct(Product product) {
        this.product = product;
        clearState();

        // Lens carousels use their own height; every other type uses the sticker height.
        if (product.type == ProductType.lens) {
            viewPager.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.store_lens_carousel_height);
        } else {
            viewPager.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.store_sticker_carousel_height);
        }
        // Needed because the height was changed on the existing layout params.
        viewPager.requestLayout();

        // A new adapter on every call; the listener receives the page count it needs for
        // background scrolling.
        viewPager.setAdapter(new ImageAdapter(this, product));
        final int count = product.getStoreCarouselImageUrls().size();
        viewPager.setOnPageChangeListener(new PageChangeListener(this, count));

        // Types other than sticker pack and lens leave the title unchanged.
        switch (product.type) {
            case stickerPack:
                titleText.setText(product.getStickerPack().getTitle());
                break;
            case lens:
                titleText.setText(product.lens.getTitle());
                break;
            default:
                break;
        }

        // Kept hidden until PriceLoader delivers its result.
        priceButton.setVisibility(View.GONE);
        checkPrice(product);

        switch (product.type) {
            case stickerPack:
                showInfo(product, product.getStickerPack());
                break;
            case lens:
                showInfo(product, product.lens);
                break;
            default:
                break;
        }

        // The dots follow the adapter's page count and the current page.
        dotIndicator.setDotCount(viewPager.getAdapter().getCount());
        dotIndicator.setSelectedDot(viewPager.getCurrentItem());

        // Removing first leaves a single pending auto-scroll when showProduct runs again.
        mHandler.removeCallbacks(autoScroller);
        mHandler.postDelayed(autoScroller, SCROLL_DELAY_MS);
    }

    private void checkPrice(Product product) {
        priceButton.setVisibility(View.GONE);
        // Disabled so the old click listener cannot start a purchase while the check runs.
        priceButton.setEnabled(false);

        new PriceLoader(this, this, null, product).execute();
    }

    /**
     * Synchronized lazy creation; the positive button opens the com.android.vending package
     * through UpdateDialogListener.
     */
    final synchronized AlertDialog getUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.purchases_not_supported_heading)
                    .setMessage(R.string.purchases_not_supported_msg)
                    .setNegativeButton(R.string.dialog_button_cancel, null)
                    .setPositiveButton(R.string.dialog_button_update, new UpdateDialogListener(this))
                    .create();
        }
        return updateDialog;
    }

    private void showInfo(Product product, InfoProvider infoProvider) {
        // The sticker image set is read for both product types.
        ProductImageSet images = product.getStickerImageSet();
        if (images != null && images.background != null) {
            // Loads asynchronously; BackgroundImageListener posts the result to the UI thread.
            httpDiskCache.loadBitmapAsync(images.getFullUrl(images.background), null, false, new BackgroundImageListener(this));
        }

        List<Description> descriptions = infoProvider.getDescriptions();
        showDescriptions(infoProvider, images, descriptions);

        // Only sticker packs with a non-blank subtitle show the by-line.
        if (product.type == ProductType.stickerPack  && StringUtils.isNotBlank(product.getStickerPack().subTitle)) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(getString(R.string.by_description, product.getStickerPack().subTitle));
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

    // The artist photo and artist link are shown on the second description only.
    private void showDescriptions(InfoProvider infoProvider, ProductImageSet images, List<Description> descriptions) {
        // Cleared first so that repeated showProduct calls do not stack descriptions.
        descriptionsContainer.removeAllViews();

        if (descriptions != null) {
            int i = 0;
            for (Description description : descriptions) {
                View descriptionView = getLayoutInflater().inflate(R.layout.store_product_description, descriptionsContainer, false);

                ImageView artistImage = (ImageView) descriptionView.findViewById(R.id.artist_image);
                TextView heading = (TextView) descriptionView.findViewById(R.id.desc_heading);
                TextView descText = (TextView) descriptionView.findViewById(R.id.desc_text);
                TextView descLink = (TextView) descriptionView.findViewById(R.id.desc_link);

                if (i == 1 && images != null && images.artistPhoto != null) {
                    imageLoader.loadImage(artistImage, images.getFullUrl(images.artistPhoto));
                    // Cleared after use, so the artist photo is loaded at most once.
                    images = null;
                } else {
                    artistImage.setVisibility(View.GONE);
                }

                // Blank headings or bodies hide their view instead of showing empty text.
                if (StringUtils.isNotBlank(description.heading)) {
                    heading.setText(description.heading);
                } else {
                    heading.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(description.body)) {
                    descText.setText(description.body);
                } else {
                    descText.setVisibility(View.GONE);
                }

                if (i == 1) {
                    Uri uri = null;
                    // A blank or unparsable artist URL leaves uri null, which hides the link.
                    try {
                        if (StringUtils.isNotBlank(infoProvider.getArtistUrl()))
                            uri = Uri.parse(infoProvider.getArtistUrl());
                    } catch (Throwable e) {}

                    if (uri == null) {
                        descLink.setVisibility(View.GONE);
                    } else {
                        descLink.setText(R.string.view_artist);
                        descLink.setVisibility(View.VISIBLE);
                        descLink.setOnClickListener(new UriClickListener(this, uri));
                        descLink.setVisibility(View.VISIBLE);
                    }
                } else {
                    descLink.setVisibility(View.GONE);
                }

                descriptionsContainer.addView(descriptionView);
                i++;
            }
        }
    }

    /**
     * Reacts only to purchases of the product on screen, rerunning the price check so the button
     * can switch to purchased.
     */
    public void onEventMainThread(NewPurchaseEvent event) {
        if (product == null || !product.id.equals(event.getPurchase().productId)) return;
        checkPrice(product);
    }

    /**
     * Any purchases refresh redraws the whole product, including the carousel and the price check.
     */
    public void onEventMainThread(PurchasesUpdatedEvent event) {
        if (product != null) {
            showProduct(product);
        }
    }

    /**
     * A deleted purchase can turn the product back into a buyable one.
     */
    public void onEventMainThread(DeletedPurchaseEvent event) {
        if (product == null || !product.id.equals(event.getPurchase().productId)) return;
        checkPrice(product);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment results go to the payment controller and all others go to the base class.
        switch (requestCode) {
            case PAYMENT_REQUEST_CODE:
                paymentController.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Names travel as intent extras, and PurchaseTask maps them by name to PaymentUtil.Source, so
     * every constant needs a same-named counterpart there.
     */
    public enum Source {
        shop, messaging, messaging_featured, system_activity, unknown
    }
}
