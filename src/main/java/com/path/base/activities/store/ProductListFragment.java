package com.path.base.activities.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.StoreController;
import com.path.base.events.inApp.InAppProductsUpdatedEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.events.purchase.PurchasesUpdatedEvent;
import com.path.base.events.user.UpdatedAccountTypeEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.PaymentUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;
import com.path.model.ProductGroups;
import com.path.model.ProductModel;
import com.path.model.UserModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.Promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * A store tab listing the products of one type: early access first, then the free ones, then the
 * paid ones, under a pager of the current promotions for that type. A row or its button opens
 * the product page.
 */
public class ProductListFragment extends RxBaseFragment implements ProductAdapter.OnBuyButtonClickListener {
    private static final String ARG_PRODUCT_TYPE = "product_type";
    private static final String ARG_CATALOG_KEY = "catalog_key";

    ListView listView;
    View loadingRefreshView;
    PaymentControllerV3 paymentController;
    StoreController storeController;
    ProductAdapter adapter;
    PromotionsPagerAdapter promotionsAdapter;
    ProductType productType;
    String catalogKey;
    StoreActivity.Source storeSource;

    public static ProductListFragment newInstance(ProductType productType, String catalogKey, StoreActivity.Source storeSource) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = PaymentUtil.createSourceBundle(PaymentUtil.Source.shop, storeSource, null);
        args.putString(ARG_PRODUCT_TYPE, productType.name());
        args.putString(ARG_CATALOG_KEY, catalogKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentController = PaymentControllerV3.getInstance();
        storeController = StoreController.getInstance();
        Bundle args = getArguments();
        productType = ProductType.valueOf(args.getString(ARG_PRODUCT_TYPE));
        catalogKey = args.getString(ARG_CATALOG_KEY);
        PaymentUtil paymentUtil = new PaymentUtil();
        paymentUtil.loadFromBundle(args);
        storeSource = paymentUtil.getStoreSource();

        listView = (ListView) view.findViewById(R.id.list_view);
        loadingRefreshView = view.findViewById(R.id.loading_refresh_view);

        promotionsAdapter = new PromotionsPagerAdapter(this);
        ViewPager promotionsPager = new ViewPager(getActivity());
        promotionsPager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.store_header_height)));
        promotionsPager.setAdapter(promotionsAdapter);
        listView.addHeaderView(promotionsPager);

        adapter = new ProductAdapter(getActivity(), null, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);

        eventBus.register(this, InAppProductsUpdatedEvent.class, NewPurchaseEvent.class,
                PurchasesUpdatedEvent.class, UpdatedAccountTypeEvent.class);
        reload();
    }

    void reload() {
        new ProductsLoadTask(this).execute();
    }

    public void onEventMainThread(InAppProductsUpdatedEvent event) {
        reload();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        reload();
    }

    public void onEventMainThread(PurchasesUpdatedEvent event) {
        reload();
    }

    public void onEventMainThread(UpdatedAccountTypeEvent event) {
        reload();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Product) {
            openProduct((Product) item);
        }
    }

    @Override
    public void onBuyButtonClick(Product product) {
        openProduct(product);
    }

    void openProduct(Product product) {
        if (getActivity() != null) {
            storeController.openProduct(getActivity(), product, PaymentUtil.Source.shop, storeSource, catalogKey);
        }
    }

    /**
     * The products of the fragment's type and its promotions, loaded off the main thread.
     */
    static class ProductsLoadTask extends UserFragmentTask<StoreDataHolder> {
        final ProductListFragment fragment;
        List<Promotion> promotions;

        ProductsLoadTask(ProductListFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }

        @Override
        public StoreDataHolder call() {
            ProductGroups groups = ProductModel.getInstance().groupProducts(fragment.productType);
            StoreDataHolder holder = new StoreDataHolder();
            holder.setFeaturedProducts(groups.earlyAccess);
            List<Product> products = new ArrayList<>(groups.free);
            products.addAll(groups.paid);
            holder.setProducts(products);
            holder.setUser(UserModel.getInstance().loadMe());
            promotions = new ArrayList<>();
            ProductModel productModel = ProductModel.getInstance();
            for (Promotion promotion : fragment.storeController.getPromotions(true)) {
                Product product = productModel.get(promotion.productId);
                if (product != null && product.getProductType() == fragment.productType) {
                    promotions.add(promotion);
                }
            }
            return holder;
        }

        @Override
        protected void onSuccess(StoreDataHolder holder) {
            fragment.loadingRefreshView.setVisibility(View.GONE);
            fragment.adapter.setUser(holder.user);
            fragment.adapter.setProducts(holder.featuredProducts, holder.products);
            fragment.promotionsAdapter.setPromotions(promotions);
        }

        @Override
        protected void onFailure(Throwable e) {
            fragment.loadingRefreshView.setVisibility(View.GONE);
            Logger.error(e, "could not load the store products");
        }
    }

    /**
     * The promotion banners; a tap opens the promoted product, or the premium popup for a
     * subscription.
     */
    public static class PromotionsPagerAdapter extends PagerAdapter {
        final ProductListFragment fragment;
        PaymentControllerV3 paymentController;
        HttpCachedImageLoader imageLoader;
        private final List<Promotion> promotions = new ArrayList<>();

        PromotionsPagerAdapter(ProductListFragment fragment) {
            this.fragment = fragment;
            App.inject(this);
            if (paymentController == null) {
                paymentController = PaymentControllerV3.getInstance();
            }
        }

        void setPromotions(List<Promotion> newPromotions) {
            promotions.clear();
            promotions.addAll(newPromotions);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return promotions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Promotion promotion = promotions.get(position);
            ImageView banner = new ImageView(container.getContext());
            banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banner.setContentDescription(promotion.title);
            if (imageLoader != null && promotion.images != null) {
                imageLoader.loadImage(banner, promotion.images.getProperDpiSet().getBannerFullUrl(), R.drawable.sticker_pack_empty, 0);
            }
            banner.setOnClickListener(v -> onPromotionClick(promotion));
            container.addView(banner);
            return banner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private void onPromotionClick(Promotion promotion) {
            if (fragment.getActivity() == null) {
                return;
            }
            if (paymentController.isSubscriptionProductId(promotion.productId)) {
                fragment.storeController.openSubscribePopupDebounced(fragment.getActivity(), promotion.productId,
                        PaymentUtil.Source.shop, fragment.storeSource);
            } else {
                fragment.storeController.launchPurchaseTask(fragment.getActivity(), promotion.productId,
                        PaymentUtil.Source.shop, fragment.storeSource, fragment.catalogKey);
            }
        }
    }
}
