package com.path.base.activities.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.StoreController;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.events.purchase.PurchasesUpdatedEvent;
import com.path.base.events.user.UpdatedAccountTypeEvent;
import com.path.base.util.PaymentUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.views.AutoSliderViewPager;
import com.path.base.views.DotPagerView;
import com.path.base.views.widget.RelativeLayoutWithScrollingBackground;
import com.path.model.ProductModel;
import com.path.model.UserModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The page of one product: its pictures, title, artist and descriptions, with the button that gets
 * it (free, included in premium, or bought through the store) and one that offers premium.
 */
public class ProductActivity extends BaseActivity {
    private static final String EXTRA_PRODUCT_ID = "product_id";
    private static final String EXTRA_PARENT_CATALOG_KEY = "parent_catalog_key";

    AutoSliderViewPager productImagePager;
    TextView buyButton;
    TextView productTitle;
    LinearLayout productDescriptionContainer;
    TextView productSubtitle;
    LinearLayout productContainer;
    TextView goPremiumButton;
    DotPagerView imagePagerDots;
    RelativeLayoutWithScrollingBackground productTopContainer;
    HttpCachedImageLoader imageLoader;
    PaymentControllerV3 paymentController;
    StoreController storeController;
    EventBus eventBus;
    HttpDiskCache httpDiskCache;

    Product product;
    final PaymentUtil paymentUtil = new PaymentUtil();

    public static Intent createIntent(Activity activity, Product product, PaymentUtil.Source source, StoreActivity.Source storeSource, String parentCatalogKey) {
        Intent intent = new Intent(activity, ProductActivity.class);
        PaymentUtil.putSourceExtras(intent, source, storeSource, null);
        intent.putExtra(EXTRA_PRODUCT_ID, product.id);
        intent.putExtra(EXTRA_PARENT_CATALOG_KEY, parentCatalogKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentController = PaymentControllerV3.getInstance();
        storeController = StoreController.getInstance();
        eventBus = EventBus.getDefault();
        paymentUtil.loadFromIntent(getIntent());
        product = ProductModel.getInstance().get(getIntent().getStringExtra(EXTRA_PRODUCT_ID));
        if (product == null) {
            finish();
            return;
        }
        setContentView(R.layout.product_activity);
        productImagePager = (AutoSliderViewPager) findViewById(R.id.product_image_pager);
        buyButton = (TextView) findViewById(R.id.buy_button);
        productTitle = (TextView) findViewById(R.id.product_title);
        productDescriptionContainer = (LinearLayout) findViewById(R.id.product_description_container);
        productSubtitle = (TextView) findViewById(R.id.product_subtitle);
        productContainer = (LinearLayout) findViewById(R.id.product_container);
        goPremiumButton = (TextView) findViewById(R.id.go_premium_button);
        imagePagerDots = (DotPagerView) findViewById(R.id.image_pager_dots_container);
        productTopContainer = (RelativeLayoutWithScrollingBackground) findViewById(R.id.product_top_container);

        bindProduct();
        buyButton.setOnClickListener(v -> onBuyClick());
        goPremiumButton.setOnClickListener(v -> openPremiumPopup());
        eventBus.register(this, NewPurchaseEvent.class, PurchasesUpdatedEvent.class, UpdatedAccountTypeEvent.class);

        storeController.onProductViewed(product.id);
        if (savedInstanceState == null) {
            storeController.trackProductViewed(product, paymentUtil.getSource(), paymentUtil.getStoreSource());
        }
    }

    @Override
    protected void onDestroy() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    private void bindProduct() {
        Product.InfoProvider info = product.getProductType() == ProductType.lens ? product.lens : product.getStickerPack();
        productTitle.setText(info != null && info.getTitle() != null ? info.getTitle() : product.title);
        String subtitle = product.getProductType() == ProductType.stickerPack && product.getStickerPack() != null
                ? product.getStickerPack().subTitle : null;
        if (StringUtils.isNotEmpty(subtitle)) {
            productSubtitle.setVisibility(View.VISIBLE);
            productSubtitle.setText(getString(R.string.store_product_by_artist_name, subtitle));
        } else {
            productSubtitle.setVisibility(View.GONE);
        }

        productDescriptionContainer.removeAllViews();
        List<Product.Description> descriptions = info == null ? null : info.getDescriptions();
        if (descriptions != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (Product.Description description : descriptions) {
                View row = inflater.inflate(R.layout.store_product_description, productDescriptionContainer, false);
                ((TextView) row.findViewById(R.id.desc_heading)).setText(description.heading);
                ((TextView) row.findViewById(R.id.desc_text)).setText(description.body);
                productDescriptionContainer.addView(row);
            }
        }

        List<String> images = product.getStoreCarouselImageUrls();
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(images == null ? new ArrayList<String>() : images);
        productImagePager.setAdapter(pagerAdapter);
        imagePagerDots.setPageCount(pagerAdapter.getCount());
        productImagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                imagePagerDots.setSelectedDot(position);
            }
        });
        bindButtons();
    }

    /**
     * An owned product can't be bought again; a premium user gets it as part of premium.
     */
    void bindButtons() {
        User me = UserModel.getInstance().loadMe();
        boolean premium = me != null && me.isPremium();
        if (product.isPurchased()) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.purchased);
        } else if (premium && paymentController.hasAccessTo(product)) {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.store_premium_download);
        } else if (product.isFree()) {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.store_free);
        } else {
            buyButton.setEnabled(true);
            buyButton.setText(StringUtils.isNotBlank(product.localizedPrice) ? product.localizedPrice
                    : java.text.NumberFormat.getCurrencyInstance().format(product.getPrice() / 100f));
        }
        goPremiumButton.setVisibility(premium || product.isFree() ? View.GONE : View.VISIBLE);
    }

    void openPremiumPopup() {
        PremiumSubscription subscription = paymentController.findSubscriptionByAccountType(User.AccountType.premium_v1);
        storeController.openSubscribePopupDebounced(this, subscription == null ? null : subscription.id,
                paymentUtil.getSource(), paymentUtil.getStoreSource());
    }

    void onBuyClick() {
        if (product.isPurchased()) {
            return;
        }
        paymentUtil.startPurchase(this, product);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        paymentUtil.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        reloadProduct();
    }

    public void onEventMainThread(PurchasesUpdatedEvent event) {
        reloadProduct();
    }

    public void onEventMainThread(UpdatedAccountTypeEvent event) {
        bindButtons();
    }

    private void reloadProduct() {
        Product reloaded = ProductModel.getInstance().get(product.id);
        if (reloaded != null) {
            product = reloaded;
        }
        bindButtons();
    }

    /**
     * The product's carousel pictures.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private final List<String> urls;

        ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (imageLoader != null) {
                imageLoader.loadImage(imageView, urls.get(position), R.drawable.sticker_pack_empty, 0);
            } else {
                imageView.setImageResource(R.drawable.sticker_pack_empty);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
