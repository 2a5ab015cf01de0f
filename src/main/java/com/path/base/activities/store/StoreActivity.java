package com.path.base.activities.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.StoreController;
import com.path.base.util.CameraController;
import com.path.base.util.PaymentUtil;
import com.path.base.views.OnTabChangedListener;
import com.path.base.views.TabLayout;
import com.path.base.views.TextTabView;
import com.path.server.path.model2.ProductType;

/**
 * The store: a tab each for sticker packs, lenses and premium, and one for the user's purchases.
 * It opens on the tab of the product type it is started for, and asks for a product update.
 */
public class StoreActivity extends BaseActivity implements OnTabChangedListener, ViewPager.OnPageChangeListener {
    private static final String EXTRA_PRODUCT_TYPE = "product_type";
    private static final String EXTRA_CATALOG_KEY = "catalog_key";

    static final int TAB_STICKERS = 0;
    static final int TAB_LENSES = 1;
    static final int TAB_PREMIUM = 2;
    static final int TAB_PURCHASES = 3;

    /**
     * A tab the store is to show when it next resumes (PaymentControllerV3 sends it back to the
     * first tab after the account type changes); -1 for none.
     */
    public static volatile int pendingTabIndex = -1;

    ViewPager viewPager;
    View storeCloseContainer;
    TabLayout tabLayout;
    StoreController storeController;
    CameraController cameraController;
    private final PaymentUtil paymentUtil = new PaymentUtil();

    public static Intent createIntent(Context context, StoreActivity.Source storeSource, ProductType productType) {
        Intent intent = new Intent(context, StoreActivity.class);
        PaymentUtil.putSourceExtras(intent, PaymentUtil.Source.unknown, storeSource, null);
        if (productType != null) {
            intent.putExtra(EXTRA_PRODUCT_TYPE, productType.name());
        }
        return intent;
    }

    public static Intent createIntent(Context context, StoreActivity.Source storeSource, String catalogKey, PaymentUtil.Source source) {
        Intent intent = new Intent(context, StoreActivity.class);
        PaymentUtil.putSourceExtras(intent, source, storeSource, null);
        intent.putExtra(EXTRA_CATALOG_KEY, catalogKey);
        return intent;
    }

    static int tabFor(ProductType productType) {
        if (productType == null) {
            return TAB_STICKERS;
        }
        switch (productType) {
            case lens:
                return TAB_LENSES;
            case subscription:
                return TAB_PREMIUM;
            default:
                return TAB_STICKERS;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeController = StoreController.getInstance();
        setContentView(R.layout.base_store_activity);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        storeCloseContainer = findViewById(R.id.store_close_container);
        storeCloseContainer.setOnClickListener(v -> finish());

        paymentUtil.loadFromIntent(getIntent());
        String catalogKey = getIntent().getStringExtra(EXTRA_CATALOG_KEY);
        viewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager(), paymentUtil, catalogKey));
        viewPager.setOffscreenPageLimit(TAB_PURCHASES);
        tabLayout.addTab(new TextTabView(tabLayout, R.string.store_tab_stickers));
        tabLayout.addTab(new TextTabView(tabLayout, R.string.store_tab_lenses));
        tabLayout.addTab(new TextTabView(tabLayout, R.string.store_menu_premium));
        tabLayout.addTab(new TextTabView(tabLayout, R.string.store_menu_account));
        tabLayout.setOnTabChangedListener(this);
        viewPager.addOnPageChangeListener(this);

        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(EXTRA_PRODUCT_TYPE);
            int tab = tabFor(type == null ? null : ProductType.valueOf(type));
            viewPager.setCurrentItem(tab, false);
            storeController.trackShopEntered(paymentUtil.getStoreSource());
        }
        storeController.requestProductUpdate(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        int pending = pendingTabIndex;
        if (pending >= 0) {
            pendingTabIndex = -1;
            viewPager.setCurrentItem(pending, false);
        }
        // the store is being looked at, so its products are no longer new
        storeController.updateNewProductFlag(false);
    }

    @Override
    public void onItemToggled(int newPosition, boolean showContent) {
        if (viewPager.getCurrentItem() != newPosition) {
            viewPager.setCurrentItem(newPosition, showContent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabLayout.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The four tabs; the product lists show their type, or only the catalog the store was opened
     * for.
     */
    static class StorePagerAdapter extends FragmentPagerAdapter {
        private final PaymentUtil paymentUtil;
        private final String catalogKey;

        StorePagerAdapter(FragmentManager fm, PaymentUtil paymentUtil, String catalogKey) {
            super(fm);
            this.paymentUtil = paymentUtil;
            this.catalogKey = catalogKey;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_STICKERS:
                    return ProductListFragment.newInstance(ProductType.stickerPack, catalogKey, paymentUtil.getStoreSource());
                case TAB_LENSES:
                    return ProductListFragment.newInstance(ProductType.lens, catalogKey, paymentUtil.getStoreSource());
                case TAB_PREMIUM:
                    StorePremiumFragment premium = new StorePremiumFragment();
                    premium.setArguments(PremiumFragment.newArguments(null, paymentUtil.getSource(), paymentUtil.getStoreSource()));
                    return premium;
                default:
                    return new PurchasesFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_PURCHASES + 1;
        }
    }

    /**
     * Where the store was opened from. It is passed by name as an intent extra.
     */
    public enum Source {
        menu,
        messaging,
        camera,
        system_activity,
        unknown
    }
}
