package com.path.base.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.di.Injector;
import com.path.base.App;
import com.path.base.activities.store.StoreActivity;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.StoreController;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.views.CacheableMediaImageView;
import com.path.base.views.DotPagerView;
import com.path.controllers.KirbyStoreController;
import com.path.model.StickerModel;
import com.path.model.StickerPackModel;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.StickerPack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sticker keyboard shown as a frameless dialog along the bottom of the screen: a row of pack tabs,
 * a pager of sticker grids for the selected pack and the page dots. Picked stickers go to the
 * StickerSelectionListener; the StickerKeyboardCallbacks hear of attach and dismiss.
 */
public class StickerKeyboardDialogFragment extends DialogFragment {
    private static final String TAG = "sticker_keyboard";
    private static final String EXPECTED_HEIGHT_KEY = "expected_height";
    private static final String SHOP_PACK_ID = "shop";
    private static final String RECENT_PACK_ID = "recent";
    private static final String REORDER_PACK_ID = "reorder";

    private static WeakReference<StickerKeyboardDialogFragment> shownDialog = new WeakReference<StickerKeyboardDialogFragment>(null);

    StickerPackModel stickerPackModel;
    HttpCachedImageLoader imageLoader;
    KirbyStoreController storeController;
    StickerController stickerController;
    StickerModel stickerModel;
    HttpDiskCache httpDiskCache;

    View disableOverlay;
    HorizontalScrollView tabsContainer;
    ViewPager stickerPager;
    RelativeLayout ownedStickersContainer;
    DotPagerView dotsContainer;
    CacheableMediaImageView background;

    int expectedHeight;
    StickerSelectionListener listener;
    private StickerKeyboardCallbacks callbacks;
    List<StickerPack> packs;
    /** Ids of the featured packs the user does not own yet. */
    Set<String> ownedPackIds;
    private StickerPack selectedPack;
    /** Set from dismiss until the views are created again. */
    boolean dismissed;
    /** Keyboard heights keyed by screen size, so each orientation keeps its own. */
    private final Map<Long, Integer> heightsByScreen = new HashMap<Long, Integer>();

    public static class PackNotOwnedException extends Exception {
        final Product product;

        public PackNotOwnedException(Product product) {
            this.product = product;
        }
    }

    public static StickerKeyboardDialogFragment newInstance(int expectedHeight, StickerKeyboardFragment host) {
        return create(expectedHeight, host, host.getKeyboardHost());
    }

    private static StickerKeyboardDialogFragment create(int expectedHeight, StickerSelectionListener listener, StickerKeyboardCallbacks callbacks) {
        StickerKeyboardDialogFragment fragment = new StickerKeyboardDialogFragment();
        Bundle extras = new Bundle();
        extras.putInt(EXPECTED_HEIGHT_KEY, expectedHeight);
        fragment.setArguments(extras);
        fragment.expectedHeight = expectedHeight;
        fragment.listener = listener;
        fragment.callbacks = callbacks;
        return fragment;
    }

    public static void show(FragmentManager fragmentManager, StickerKeyboardDialogFragment fragment) {
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Opens the keyboard over the anchor's activity with the minimum height; a second call while it
     * is open closes it.
     */
    public static void showFor(View anchor, StickerSelectionListener listener, StickerKeyboardCallbacks callbacks) {
        FragmentManager fragmentManager = ((FragmentActivity) anchor.getContext()).getSupportFragmentManager();
        if (dismissIfShowing(fragmentManager)) {
            return;
        }
        show(fragmentManager, create(getMinimumHeight(), listener, callbacks));
    }

    /**
     * @return true if a keyboard was open in this fragment manager and is now being dismissed
     */
    public static boolean dismissIfShowing(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof StickerKeyboardDialogFragment && fragment.isAdded()) {
            ((StickerKeyboardDialogFragment) fragment).close();
            return true;
        }
        return false;
    }

    public static boolean isShowing(Context context) {
        StickerKeyboardDialogFragment dialog = shownDialog.get();
        return dialog != null && dialog.isAdded() && dialog.getActivity() == context;
    }

    /**
     * Smallest height that still fits two rows of stickers, the page dots and the bottom margin.
     */
    public static int getMinimumHeight() {
        Context context = App.getContext();
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_sticker_keyboard_item_height)
                + context.getResources().getDimensionPixelSize(R.dimen.chat_sticker_keyboard_inter_row_gap);
        return 2 * rowHeight
                + context.getResources().getDimensionPixelSize(R.dimen.chat_sticker_keyboard_dots_height)
                + context.getResources().getDimensionPixelSize(R.dimen.chat_sticker_keyboard_bottom);
    }

    private static long screenKey(int screenWidth, int screenHeight) {
        return ((long) screenWidth << 32) | (screenHeight & 0xffffffffL);
    }

    /**
     * @return the height last used at this screen size, or 0 if none
     */
    public int getStoredHeight(int screenWidth, int screenHeight) {
        Integer height = heightsByScreen.get(screenKey(screenWidth, screenHeight));
        return height == null ? 0 : height;
    }

    public int getExpectedHeight() {
        return expectedHeight;
    }

    public void setExpectedHeight(int height) {
        expectedHeight = height;
        if (getArguments() != null) {
            getArguments().putInt(EXPECTED_HEIGHT_KEY, height);
        }
        storeHeight();
        if (getDialog() != null) {
            updateWindow();
        }
    }

    private void storeHeight() {
        if (getActivity() != null) {
            heightsByScreen.put(screenKey(BaseViewUtils.getDisplayWidth(getActivity()), BaseViewUtils.getDisplayHeight(getActivity())), expectedHeight);
        }
    }

    /** True once the views are in place. */
    public boolean isReady() {
        return getView() != null && stickerPager != null;
    }

    /** True while the dialog is still attached, so it can not be shown again yet. */
    public boolean isStillAttached() {
        return isAdded() || isRemoving();
    }

    public void close() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.instance.inject(this);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        if (getArguments() != null) {
            expectedHeight = getArguments().getInt(EXPECTED_HEIGHT_KEY, expectedHeight);
        }
        // Listener and callbacks are not kept across recreation, so a restored keyboard closes.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeHeight();
        updateWindow();
        return inflater.inflate(R.layout.sticker_keyboard_dialog, container, false);
    }

    /**
     * Not touch-modal and not dimmed, so the screen behind stays usable while the keyboard is open.
     */
    private void updateWindow() {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, expectedHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Injector.instance.injectViews(this);
        dismissed = false;
        shownDialog = new WeakReference<StickerKeyboardDialogFragment>(this);
        view.getViewTreeObserver().addOnPreDrawListener(new StickerPagerPreDrawListener(this));
        stickerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotsContainer.setSelectedDot(position);
            }
        });
        if (callbacks != null) {
            callbacks.attachTo(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
        if (shownDialog.get() == this) {
            shownDialog.clear();
        }
        if (callbacks != null) {
            callbacks.onDismiss();
        }
    }

    /**
     * One tab per pack, laid out left to right; featured packs the user does not own yet and the
     * pseudo packs (shop, recent, reorder) get their own icons.
     */
    void configurePackIcons(List<StickerPack> packs, Set<String> unownedPackIds, int ownedCount) {
        this.packs = packs;
        ownedStickersContainer.removeAllViews();
        int tabWidth = getResources().getDimensionPixelSize(R.dimen.chat_sticker_keyboard_item_width);
        int x = 0;
        for (StickerPack pack : packs) {
            ImageView icon = new ImageView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth, tabWidth);
            params.setMargins(x, 0, 0, 0);
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setTag(pack);
            icon.setOnClickListener(clicked -> onPackClicked((StickerPack) clicked.getTag()));
            if (SHOP_PACK_ID.equals(pack.id)) {
                icon.setImageResource(R.drawable.act_ico_shop);
            } else if (RECENT_PACK_ID.equals(pack.id)) {
                icon.setImageResource(R.drawable.ico_recent_search_home_pathtv_android);
            } else if (REORDER_PACK_ID.equals(pack.id)) {
                icon.setImageResource(android.R.drawable.ic_menu_sort_by_size);
            } else if (pack.images != null && pack.images.getProperImageSet() != null) {
                StickerPack.StickerImageSet imageSet = pack.images.getProperImageSet();
                boolean unowned = unownedPackIds != null && unownedPackIds.contains(pack.id);
                if (unowned && imageSet.buttonImageUnowned != null) {
                    imageLoader.setDrawableOnImageView(icon, imageSet.getFullUrl(imageSet.buttonImageUnowned.file));
                } else if (imageSet.buttonImageUrl != null) {
                    imageLoader.setDrawableOnImageView(icon, imageSet.getFullUrl(imageSet.buttonImageUrl.file));
                }
            }
            ownedStickersContainer.addView(icon);
            x += tabWidth;
        }
    }

    private void onPackClicked(StickerPack pack) {
        if (SHOP_PACK_ID.equals(pack.id)) {
            StoreController.getInstance().openStore(getActivity(), StoreActivity.Source.messaging);
        } else if (REORDER_PACK_ID.equals(pack.id)) {
            StoreController.getInstance().openStoreForType(getActivity(), StoreActivity.Source.messaging, ProductType.stickerPack);
        } else if (ownedPackIds != null && ownedPackIds.contains(pack.id)) {
            new ProductLoadTask(this, this, pack).execute();
        } else {
            selectPack(pack, 0);
        }
    }

    /**
     * Selects the pack shown before if it is still owned, else the first owned pack.
     */
    void showAndSelectPurchases(List<StickerPack> packs) {
        StickerPack target = null;
        for (StickerPack pack : packs) {
            if (isSelectable(pack) && (target == null || (selectedPack != null && pack.id.equals(selectedPack.id)))) {
                target = pack;
            }
        }
        if (target != null) {
            selectPack(target, 0);
        }
    }

    /**
     * Selects the pack with the given id, or the first owned pack when it is not in the list.
     */
    void setupStickerPager(List<StickerPack> packs, String packId) {
        StickerPack target = null;
        for (StickerPack pack : packs) {
            if (pack.id.equals(packId)) {
                target = pack;
                break;
            }
            if (target == null && isSelectable(pack)) {
                target = pack;
            }
        }
        if (target != null) {
            selectPack(target, 0);
        }
    }

    private boolean isSelectable(StickerPack pack) {
        return !SHOP_PACK_ID.equals(pack.id) && !REORDER_PACK_ID.equals(pack.id)
                && (ownedPackIds == null || !ownedPackIds.contains(pack.id));
    }

    private void selectPack(StickerPack pack, int page) {
        selectedPack = pack;
        for (int i = 0; i < ownedStickersContainer.getChildCount(); i++) {
            View tab = ownedStickersContainer.getChildAt(i);
            tab.setSelected(tab.getTag() == pack);
        }
        if (pack.fullBackgroundUrl != null) {
            imageLoader.setDrawableOnImageView(background, pack.fullBackgroundUrl);
        }
        new StickerPageLoadTask(this, this, page, pack).execute();
    }

    /** Reloads the pages of the selected pack, or all packs when none is selected yet. */
    void refreshStickers() {
        if (!isAdded()) {
            return;
        }
        if (selectedPack == null) {
            new StickerPackLoadTask(this, this).execute();
        } else {
            new StickerPageLoadTask(this, this, stickerPager.getCurrentItem(), selectedPack).execute();
        }
    }
}
