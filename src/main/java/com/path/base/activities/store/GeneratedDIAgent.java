/*
 * Binds the store screens, adapters and fragments to their views and services, keyed by numeric
 * class ids. A caller first calls init to hand over the master and the injector map, then reads
 * the supported ids from the two getters. It then calls injectViewsViaId to fill view fields or
 * injectMembersViaId to fill service fields. Views come from the InjectViewProvider, looked up by
 * type and resource name. Services come from the map's group47, group52 and group54 entries, and
 * premium fragment work is passed on to group51. Both injection paths read the map stored by init,
 * so init must run before either of them.
 */
package com.path.base.activities.store;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    /**
     * Ten ids, the same set as membersInjectableClassIds. Every one has a case in
     * injectMembersViaId. injectViewsViaId has cases only for 218, 106, 197, 228, 342, 225 and 19,
     * and does nothing for 14, 233 and 323.
     */
    private static final int[] injectableClassIds = new int[] {14, 197, 106, 342, 233, 323, 225, 228, 218, 19};

    /**
     * Holds the same ten ids as injectableClassIds but is a separate array, so a change to one
     * array never shows up in the other.
     */
    private static final int[] membersInjectableClassIds = new int[] {14, 197, 106, 342, 233, 323, 225, 228, 218, 19};

    private DIMaster master;

    /**
     * Source of every service and every delegated injection below. It is package-private and stays
     * null until init receives a GeneratedIdBasedInjectorProvider.
     */
    GeneratedIdBasedInjectorProvider map;

    /**
     * Returns this so the call can be chained. The map is taken only when it is a
     * GeneratedIdBasedInjectorProvider; any other IdBasedInjectorMap leaves map unchanged. Every
     * injectMembers method and view case 106 dereference map, so they depend on it having been set
     * here.
     */
    @Override
    public IdBasedDIAgent init(DIMaster master, IdBasedInjectorMap map_) {
        this.master = master;
        if (map_ instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider)map_;
        }
        return this;
    }

    /**
     * Hands out the static array itself rather than a copy, so anything written into it is seen by
     * every later caller and by all agent instances.
     */
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    /**
     * Each case casts classInstance to the class that owns the id and assigns its view fields from
     * p.findView, by view class and resource name. An instance of the wrong class fails with
     * ClassCastException. An id with no case is ignored without error.
     */
    @Override
    public void injectViewsViaId(final InjectViewProvider p, final int classId, final Object classInstance) {
        switch (classId) {
            // PremiumFragment gets fifteen view fields, from the title and dividers through the
            // subscription, features and button containers to the scroll view.
            case 218: {
                ((com.path.base.activities.store.PremiumFragment)classInstance).titleDivider = p.findView(android.view.View.class,-1,"shop_premium_title_divider",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).subscriptionInfoText = p.findView(android.widget.LinearLayout.class,-1,"subscription_info",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).bottomContainer = p.findView(android.view.ViewGroup.class,-1,"bottom_section",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).subscriptionDivider = p.findView(android.view.View.class,-1,"shop_premium_subscription_divider",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).providedByText = p.findView(android.widget.TextView.class,-1,"provided_by_text",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).shopPremiumPopoverSecondSubtitle = p.findView(android.widget.TextView.class,-1,"shop_premium_popover_second_subtitle",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).subscriptionContainer = p.findView(android.view.View.class,-1,"shop_premium_popover_subscription_container",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).horizontalButtonsContainer = p.findView(android.view.ViewGroup.class,-1,"shop_premium_popover_button_container_horizontal",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).featuresContainer = p.findView(android.view.ViewGroup.class,-1,"shop_premium_popover_features_container",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).storeDtOauthButton = p.findView(android.widget.TextView.class,-1,"store_dt_oauth_button",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).popoverTitle = p.findView(android.widget.TextView.class,-1,"shop_premium_popover_title",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).premiumIcon = p.findView(android.view.View.class,-1,"premium_icon",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).popoverSubtitle = p.findView(android.widget.TextView.class,-1,"shop_premium_popover_subtitle",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).manageSubscriptionButton = p.findView(android.widget.Button.class,-1,"subscription_manage_button",null);
                ((com.path.base.activities.store.PremiumFragment)classInstance).scrollView = p.findView(android.widget.ScrollView.class,-1,"shop_premium_popover_scroll",null);
            }
            break;
            // StorePremiumFragment sets only its own loading view here. It then passes the same
            // instance to map.group51 under id 218, the id this switch uses for PremiumFragment.
            // Because this reads map, init must already have set it.
            case 106: {
                ((com.path.base.activities.store.StorePremiumFragment)classInstance).loadingRefreshView = p.findView(android.view.View.class,-1,"loading_refresh_view",null);
                map.group51.injectViewsViaId(p,218, classInstance);
            }
            break;
            // ProductListFragment shares resource names with other cases: list_view with 342 and
            // 228, and loading_refresh_view with 106.
            case 197: {
                ((com.path.base.activities.store.ProductListFragment)classInstance).listView = p.findView(android.widget.ListView.class,-1,"list_view",null);
                ((com.path.base.activities.store.ProductListFragment)classInstance).loadingRefreshView = p.findView(android.view.View.class,-1,"loading_refresh_view",null);
            }
            break;
            // HoverListView is looked up under the name "list_view", the same name the plain
            // ListView uses for ids 197 and 342.
            case 228: {
                ((com.path.base.activities.store.StickerReorderFragment)classInstance).sortableListView = p.findView(com.path.base.views.HoverListView.class,-1,"list_view",null);
            }
            break;
            case 342: {
                ((com.path.base.activities.store.PurchasesFragment)classInstance).listView = p.findView(android.widget.ListView.class,-1,"list_view",null);
            }
            break;
            // ProductActivity gets nine fields, including the custom image pager, the pager dots
            // and the scrolling-background top container, each looked up as its own view class.
            case 225: {
                ((com.path.base.activities.store.ProductActivity)classInstance).productImagePager = p.findView(com.path.base.views.AutoSliderViewPager.class,-1,"product_image_pager",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).buyButton = p.findView(android.widget.TextView.class,-1,"buy_button",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).productTitle = p.findView(android.widget.TextView.class,-1,"product_title",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).productDescriptionContainer = p.findView(android.widget.LinearLayout.class,-1,"product_description_container",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).productSubtitle = p.findView(android.widget.TextView.class,-1,"product_subtitle",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).productContainer = p.findView(android.widget.LinearLayout.class,-1,"product_container",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).goPremiumButton = p.findView(android.widget.TextView.class,-1,"go_premium_button",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).imagePagerDots = p.findView(com.path.base.views.DotPagerView.class,-1,"image_pager_dots_container",null);
                ((com.path.base.activities.store.ProductActivity)classInstance).productTopContainer = p.findView(com.path.base.views.widget.RelativeLayoutWithScrollingBackground.class,-1,"product_top_container",null);
            }
            break;
            // StoreActivity gets the support-library ViewPager, the close container and the tab
            // layout.
            case 19: {
                ((com.path.base.activities.store.StoreActivity)classInstance).viewPager = p.findView(android.support.v4.view.ViewPager.class,-1,"view_pager",null);
                ((com.path.base.activities.store.StoreActivity)classInstance).storeCloseContainer = p.findView(android.view.View.class,-1,"store_close_container",null);
                ((com.path.base.activities.store.StoreActivity)classInstance).tabLayout = p.findView(com.path.base.views.TabLayout.class,-1,"tab_layout",null);
            }
            break;
        }
    }

    public void injectMembers(com.path.base.activities.store.StickerReorderAdapter instance) {
        instance.imageLoader = map.group54.getHttpCachedImageLoader();
    }

    /**
     * The controllers are assigned first, then the fragment's base member, its event bus.
     */
    public void injectMembers(com.path.base.activities.store.ProductListFragment instance) {
        instance.paymentController = map.group54.getPaymentControllerV3();
        instance.storeController = map.group54.getKirbyStoreController();
        instance.eventBus = map.group54.getEventBus();
    }

    /**
     * Sets no fields itself. The cast makes the call resolve to group51's PremiumFragment overload
     * at compile time, so this agent's own PremiumFragment method further down is not used for
     * this type.
     */
    public void injectMembers(com.path.base.activities.store.StorePremiumFragment instance) {
        map.group51.injectMembers((com.path.base.activities.store.PremiumFragment)instance);
    }

    /**
     * PromotionsPagerAdapter, nested in ProductListFragment, gets the payment controller and the
     * image loader, both from group54.
     */
    public void injectMembers(com.path.base.activities.store.ProductListFragment.PromotionsPagerAdapter instance) {
        instance.paymentController = map.group54.getPaymentControllerV3();
        instance.imageLoader = map.group54.getHttpCachedImageLoader();
    }

    /**
     * Assigns paymentController, then the fragment's base member, its event bus.
     */
    public void injectMembers(com.path.base.activities.store.PurchasesFragment instance) {
        instance.paymentController = map.group54.getPaymentControllerV3();
        instance.eventBus = map.group54.getEventBus();
    }

    /**
     * ProductActivity takes five services, all from group54. It is the only target here that also
     * receives the HTTP disk cache.
     */
    public void injectMembers(com.path.base.activities.store.ProductActivity instance) {
        instance.imageLoader = map.group54.getHttpCachedImageLoader();
        instance.paymentController = map.group54.getPaymentControllerV3();
        instance.storeController = map.group54.getKirbyStoreController();
        instance.eventBus = map.group54.getEventBus();
        instance.httpDiskCache = map.group54.getHttpDiskCache();
    }

    public void injectMembers(com.path.base.activities.store.ProductAdapter instance) {
        instance.imageLoader = map.group54.getHttpCachedImageLoader();
    }

    /**
     * StickerReorderFragment is the only target that uses group47, for its sticker pack model; its
     * event bus still comes from group54.
     */
    public void injectMembers(com.path.base.activities.store.StickerReorderFragment instance) {
        instance.stickerPackModel = map.group47.getStickerPackModel();
        instance.eventBus = map.group54.getEventBus();
    }

    /**
     * StoreActivity gets the camera and store controllers but, unlike the fragments, no event bus.
     */
    public void injectMembers(com.path.base.activities.store.StoreActivity instance) {
        instance.cameraController = map.group54.getCameraController();
        instance.storeController = map.group54.getKirbyStoreController();
    }

    /**
     * PremiumFragment's only injected member here is the event bus.
     */
    public void injectMembers(com.path.base.activities.store.PremiumFragment instance) {
        instance.eventBus = map.group54.getEventBus();
    }

    /**
     * SubscribeToPremiumPopupActivity has no id in either array and no case in injectMembersViaId,
     * so only a direct call with a typed instance reaches this method. Its user session is the one
     * service taken from group52.
     */
    public void injectMembers(com.path.base.activities.store.SubscribeToPremiumPopupActivity instance) {
        instance.userSession = map.group52.getUserSession();
        instance.userModel = map.group54.getKirbyUserModel();
    }

    /**
     * Dispatches by id to the typed injectMembers overload. Each cast throws ClassCastException if
     * the instance does not belong to the id's class, and an unknown id does nothing. The order of
     * the cases has no effect, because every case ends in break.
     */
    @Override
    public void injectMembersViaId(final int classId, final Object instance) {
        switch (classId) {
            case 197: {
                injectMembers((com.path.base.activities.store.ProductListFragment)instance);
            }
            break;
            // Id 106 goes to the StorePremiumFragment overload, which forwards to group51; it does
            // not fall through to case 218 below.
            case 106: {
                injectMembers((com.path.base.activities.store.StorePremiumFragment)instance);
            }
            break;
            case 228: {
                injectMembers((com.path.base.activities.store.StickerReorderFragment)instance);
            }
            break;
            case 342: {
                injectMembers((com.path.base.activities.store.PurchasesFragment)instance);
            }
            break;
            case 233: {
                injectMembers((com.path.base.activities.store.ProductListFragment.PromotionsPagerAdapter)instance);
            }
            break;
            case 14: {
                injectMembers((com.path.base.activities.store.StickerReorderAdapter)instance);
            }
            break;
            case 225: {
                injectMembers((com.path.base.activities.store.ProductActivity)instance);
            }
            break;
            case 323: {
                injectMembers((com.path.base.activities.store.ProductAdapter)instance);
            }
            break;
            case 218: {
                injectMembers((com.path.base.activities.store.PremiumFragment)instance);
            }
            break;
            case 19: {
                injectMembers((com.path.base.activities.store.StoreActivity)instance);
            }
            break;
        }
    }

    /**
     * Creating an instance from an id is not supported here: every call throws RuntimeException,
     * so callers must construct the object themselves and use the id only for injection.
     */
    @Override
    public <T> T injectViaId(final int classId) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }

}
