/*
 * Shows the sticker keyboard for one conversation as a frameless, non-modal dialog pinned to the
 * bottom of the screen, with a row of pack icons above a pager of sticker pages. refresh
 * recomputes StickerSet's layout for the expected height and starts StickerPackLoadTask, whose
 * result comes back through showPacks and selectInitialPack. Selecting a pack then opens the
 * store, opens a product page, or starts StickerSetLoadTask to fill the pager. The helper classes
 * read and write pack, page and id state directly through package fields. Work that needs a
 * showing dialog is gated by isSafeToRun, and refreshPending defers it until onResume.
 */
package com.path.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.R;
import com.path.activities.messaging.ChatConversationFragment;
import com.path.activities.messaging.ChatFragmentActivity;
import com.path.activities.store.StoreActivity;
import com.path.controllers.StickerController;
import com.path.controllers.StoreController;
import com.path.controllers.message.MessageController;
import com.path.events.inApp.InAppProductsUpdatedEvent;
import com.path.events.purchase.DeletedPurchaseEvent;
import com.path.events.purchase.NewPurchaseEvent;
import com.path.events.purchase.PurchasesUpdatedEvent;
import com.path.model.StickerModel;
import com.path.model.StickerPackModel;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.StickerPack;
import com.path.tasks.SafeBackgroundTask;
import com.path.util.ActivityHelper;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.util.network.HttpDiskCache;
import com.path.views.DotPagerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class StickerKeyboardDialogFragment extends BaseDialogFragment implements SafeBackgroundTask.CustomSafeChecker{
    /**
     * Argument and saved-state keys: newInstance writes the first two, and onSaveInstanceState
     * writes the last two.
     */
    private static final String CONV_ID_KEY = "conv_id";
    private static final String EXPECTED_HEIGHT_KEY = "expected_height";
    private static final String SELECTED_PACK_ID_KEY = "selected_pack_id";
    private static final String SELECTED_PAGE_KEY = "selected_page_in_pack";
    /**
     * Ids of the synthetic shop and recent packs that StickerPackLoadTask inserts. Neither comes
     * from the pack model, so code compares ids against these before treating a pack as real.
     */
    static final String RECENT_PACK_ID = "recent";
    static final String SHOP_PACK_ID = "shop";

    @Inject
    StickerController stickerController;
    @Inject
    StickerPackModel stickerPackModel;
    @Inject
    StickerModel stickerModel;
    @Inject
    MessageController messageController;
    @Inject
    HttpCachedImageLoader imageLoader;
    @Inject
    HttpDiskCache httpDiskCache;

    @InjectView(R.id.sticker_pager_background)
    ImageView backgroundImage;
    @InjectView(R.id.sticker_pager)
    ViewPager stickerPager;
    @InjectView(R.id.sticker_pagination)
    DotPagerView dotPager;
    @InjectView(R.id.sticker_pack_container)
    RelativeLayout packContainer;
    @InjectView(R.id.sticker_sending_progress)
    View loadingView;

    /**
     * Package-visible because StickerClickForwarder reads it when sending a sticker.
     */
    int convId;
    private int expectedHeight;
    private Protocol protocol;
    /**
     * Set when refresh is requested while isSafeToRun is false, so that onResume retries the
     * refresh.
     */
    private boolean refreshPending;

    /**
     * Expected keyboard height per screen size, keyed by dimensionsKey, so getExpectedHeightFor
     * can report the height last stored for a given width and height.
     */
    private Map<Long, Integer> heightsByConvKey = new HashMap<Long, Integer>();

    /**
     * Last list passed to showPacks; StickerSetLoadTask's error path selects from it again.
     */
    List<StickerPack> packs;
    /**
     * Starts at recent. onCreate may replace it with a saved id, and that id is null when none was
     * saved.
     */
    private String selectedPackId = RECENT_PACK_ID;
    /**
     * Last selected pack other than shop. onSaveInstanceState saves it in the shop's place,
     * because the shop icon opens the store instead of showing stickers.
     */
    private String lastSelectedPackId = null;
    /**
     * Page to open in the initial pack. Only selectInitialPack passes it on; taps on a pack start
     * at page 0.
     */
    private int selectedPage = 0;
    /**
     * Ids that StickerPackLoadTask collects from getUnownedPacks. A selected pack whose id is here
     * opens its product instead of its stickers, and its icon uses the unowned button image.
     */
    Set<String> ownedPackIds = new TreeSet<String>();

    StickerClickListener stickerClickListener = new StickerClickForwarder(this);
    private View.OnClickListener packClickListener = new StickerPackClickListener(this);


    /**
     * Both values travel in the arguments bundle so that they survive recreation. onCreateView
     * reads them back, using -1 to mark a missing value.
     */
    public static StickerKeyboardDialogFragment newInstance(int convId, int expectedHeight) {
        StickerKeyboardDialogFragment fragment = new StickerKeyboardDialogFragment();
        Bundle extras = new Bundle();
        extras.putInt(CONV_ID_KEY, convId);
        extras.putInt(EXPECTED_HEIGHT_KEY, expectedHeight);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // protocol is null when the host is not a ChatFragmentActivity showing a
        // ChatConversationFragment and debug logging is off.
        if (protocol != null) {
            protocol.onDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The shop pseudo-pack is never saved. When it is current, the last real pack is stored
        // instead, and no id is stored if there has been none.
        String currentPackId = null;
        if (StringUtils.equals(selectedPackId, SHOP_PACK_ID)) {
            currentPackId = lastSelectedPackId;
        } else {
            currentPackId = selectedPackId;
        }
        if (currentPackId != null) {
            outState.putString(SELECTED_PACK_ID_KEY, currentPackId);
        }
        outState.putInt(SELECTED_PAGE_KEY, selectedPage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The protocol comes from the conversation fragment hosted by the chat activity, and
        // attach hands it this fragment.
        if (activity instanceof ChatFragmentActivity) {
            Fragment conversationFragment = ((ChatFragmentActivity) activity).getFragment();
            if (conversationFragment instanceof ChatConversationFragment) {
                protocol = ((ChatConversationFragment)conversationFragment).getStickerProtocol();
                protocol.attach(this);
            }
        }
        // A missing host fails loudly only when debug logging is on; otherwise the keyboard runs
        // without a protocol.
        if (protocol == null && Ln.isDebugEnabled()) {
            throw new RuntimeException("cannot find ChatConversationFragment for sticker keyboard fragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the frameless full theme; updateWindow then sets the window's size and position
        // itself.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        if (savedInstanceState != null) {
            // This can be null when no pack id was saved, and selectInitialPack then falls back to
            // its default choice.
            selectedPackId = savedInstanceState.getString(SELECTED_PACK_ID_KEY);
            selectedPage = savedInstanceState.getInt(SELECTED_PAGE_KEY, 0);
        }
    }

    private Long dimensionsKey(int screenWidth, int screenHeight) {
        // Packs both sizes into one long, so 1080 x 1920 gives 10801920. Keys stay distinct while
        // the height is below 10000.
        return ((long)screenWidth * 10000L) + (long)screenHeight;
    }

    /**
     * Builds the key for the current screen width and height, read through the application
     * context.
     */
    private Long currentConversationKey() {
        int screenWidth = ViewUtils.getScreenWidth(MyApplication.getAppContext());
        int screenHeight = ViewUtils.getScreenHeight(MyApplication.getAppContext());
        return dimensionsKey(screenWidth, screenHeight);
    }

    /**
     * Every height change goes through here, which keeps the field and the per-screen-size map in
     * step.
     */
    private void storeExpectedHeight(int height) {
        expectedHeight = height;
        heightsByConvKey.put(currentConversationKey(), height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 marks a missing argument, and onViewCreated dismisses the dialog when either value is
        // -1.
        convId = getArguments().getInt(CONV_ID_KEY, -1);
        storeExpectedHeight(getArguments().getInt(EXPECTED_HEIGHT_KEY, -1));
        // Sizes the window before inflation. updateWindow calls getDialog() without a null check,
        // so this step relies on the dialog already existing.
        updateWindow(true);
        return inflater.inflate(R.layout.sticker_keyboard_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (convId == -1 || expectedHeight == -1) {
            Ln.e("invalid conv id given to sticker keyboard");
            dismiss();
        }
        // Each of the four store and purchase events triggers refresh, so the pack list and icons
        // follow purchase changes.
        eventBus.register(this, InAppProductsUpdatedEvent.class, NewPurchaseEvent.class, DeletedPurchaseEvent.class, PurchasesUpdatedEvent.class);
        stickerPager.setOnPageChangeListener(new StickerPageChangeListener(this));
        refresh();
    }

    private void applyWindowFlags() {
        // Not-touch-modal lets touches outside the window reach the windows behind it. Outside
        // touches are also reported to this window, its input-method focus behaviour is inverted,
        // and dimming is turned off.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Only onCreateView passes true. updateExpectedHeight passes false and re-applies only size
     * and gravity.
     */
    public void updateWindow(boolean applyFlags) {
        if (applyFlags) {
            applyWindowFlags();
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window spans the full width, is expectedHeight tall and is anchored to the
        // bottom-left.
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, expectedHeight);
        getDialog().getWindow().setAttributes(params);
    }

    public void onEventMainThread(InAppProductsUpdatedEvent event) {
        refresh();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        refresh();
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        refresh();
    }

    public void onEventMainThread(PurchasesUpdatedEvent event) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            refresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //refresh handles resizing views
        refresh();
    }

    /**
     * Deferred when not safe. Otherwise the static StickerSet metrics are recomputed first,
     * because the StickerSetLoadTask started later by pack selection builds pages from them, and
     * the pager is set to the height they leave.
     */
    final void refresh() {
        if (!isSafeToRun()) {
            refreshPending = true;
        } else {
            StickerSet.computeLayout(getActivity(), expectedHeight);
            stickerPager.getLayoutParams().height = StickerSet.availableHeight;
            stickerPager.requestLayout();
            new StickerPackLoadTask(this, this).execute();
        }
    }

    final void selectInitialPack(List<StickerPack> packs) {
        StickerPack initialPack = null;
        // Searches for the remembered pack unless it is null or the shop, so a shop selection is
        // never restored.
        if (selectedPackId != null && !StringUtils.equals(selectedPackId, SHOP_PACK_ID)) {
            for (StickerPack pack : packs) {
                if (selectedPackId.equals(pack.getId())) {
                    initialPack = pack;
                    break;
                }
            }
        }
        // Fallback to index 1: [shop, recent, A] picks recent, and [shop, A, B] picks A. With two
        // or fewer entries and no match, nothing is selected.
        if (initialPack == null && packs.size() > 2) {
            initialPack = packs.get(1);
        }
        if (initialPack != null) {
            selectPack(initialPack, selectedPage);
        }
    }

    private void rebuildPackList() {
        showPacks(packs, ownedPackIds);
    }

    /**
     * Reuses icon views by position. Child 0 is the selection highlight, so pack i sits at child
     * i+1, and surplus children are removed. Every icon is redrawn so selection changes show.
     */
    void showPacks(List<StickerPack> packs, @Nullable Set<String> ownedPackIds) {
        if (packs == null) {
            return;
        }
        this.packs = packs;
        // Null is accepted and treated as an empty id set.
        this.ownedPackIds = ownedPackIds;
        // Looks up the highlight by id so that it is reused across calls and created only once.
        ImageView selectedPackImage = (ImageView) packContainer.findViewById(R.id.sticker_pack_selected_image);
        if (selectedPackImage == null) {
            selectedPackImage = createPackIcon();
            packContainer.addView(selectedPackImage);
        }
        int packWidth = getResources().getDimensionPixelSize(R.dimen.sticker_pack_icon_width);
        int packHeight = getResources().getDimensionPixelSize(R.dimen.sticker_pack_icon_height);
        int iconCount = packs.size() + 1;
        // For three packs there are four icons, so any children past index 3 left from a longer
        // earlier list are removed.
        if (packContainer.getChildCount() > iconCount) {
            packContainer.removeViews(iconCount, packContainer.getChildCount() - iconCount);
        }

        // Starts one width to the left so that the first pack lands at x 0 and pack n sits at n *
        // packWidth.
        int cumulativeX = -packWidth;
        int idx = 1;
        for (StickerPack pack : packs) {
            cumulativeX += packWidth;
            if (pack.getId().equals(selectedPackId)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedPackImage.getLayoutParams();
                // Centres the highlight on the selected icon. With packWidth 120 and a highlight
                // 100 wide, the third pack at x 240 gives a margin of 250.
                layoutParams.setMargins(cumulativeX + (packWidth - selectedPackImage.getLayoutParams().width) / 2, 0, 0, 0);
                selectedPackImage.requestLayout();
            }
            ImageView iconView = null;
            // Only new icons get a margin. Reused icons keep the one they were given, which stays
            // correct because each margin depends only on the index.
            if (packContainer.getChildAt(idx) == null) {
                iconView = new ImageView(getActivity());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(packWidth, packHeight);
                layoutParams.setMargins(cumulativeX, 0, 0, 0);
                iconView.setLayoutParams(layoutParams);
                // On xxhdpi screens icons are drawn at 1.5 times their size.
                if (ViewUtils.getDisplayDensityDpi() == ViewUtils.DisplayDensityDpi.xxhdpi) {
                    iconView.setScaleX(1.5f);
                    iconView.setScaleY(1.5f);
                }
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setOnClickListener(packClickListener);
                packContainer.addView(iconView);
            } else {
                iconView = (ImageView)packContainer.getChildAt(idx);
            }
            idx++;
            if (iconView == null) {
                continue;
            }
            if (StringUtils.equals(pack.getId(), SHOP_PACK_ID)) {
                iconView.setImageResource(R.drawable.shopnav);
            } else if (StringUtils.equals(pack.getId(), RECENT_PACK_ID)) {
                iconView.setImageResource(StringUtils.equals(selectedPackId, RECENT_PACK_ID) ? R.drawable.recent_selected : R.drawable.recent);
            } else {
                // Real packs use one of three button images, checked in order: the selected image,
                // the unowned image when the id is in ownedPackIds, or the plain button.
                StickerPack.StickerImageSet stickerImages = pack.getImages().getProperImageSet();
                if (pack.getId().equals(selectedPackId)) {
                    imageLoader.loadImage(iconView, stickerImages.getFullUrl(stickerImages.getButtonSelectedImageUrl().getFile()));
                } else if (ownedPackIds != null && ownedPackIds.contains(pack.getId())) {
                    imageLoader.loadImage(iconView, stickerImages.getFullUrl(stickerImages.getButtonImageUnowned().getFile()));
                } else {
                    imageLoader.loadImage(iconView,  stickerImages.getFullUrl(stickerImages.getButtonImageUrl().getFile()));
                }
            }
            // StickerPackClickListener reads this tag to learn which pack was tapped.
            ViewTags.setTag(iconView, R.id.sticker_pack_id, pack);
        }
    }

    private ImageView createPackIcon() {
        ImageView icon = new ImageView(getActivity());
        // The id lets later showPacks calls find and reuse this view.
        icon.setId(R.id.sticker_pack_selected_image);
        icon.setImageResource(R.drawable.navon);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.sticker_pack_selected_icon_width), getResources().getDimensionPixelSize(R.dimen.sticker_pack_selected_icon_height)));
        return icon;
    }

    void openPackProduct(StickerPack pack) {
        new ProductLoadTask(this, this, pack).execute();
    }

    void onPackClicked(StickerPack pack) {
        // Taps always open page 0 of the pack.
        selectPack(pack, 0);
    }

    private void selectPack(StickerPack pack, int page) {
        // A pack listed in ownedPackIds opens its product page and leaves the selection and the
        // pager unchanged.
        if (ownedPackIds != null && ownedPackIds.contains(pack.getId())) {
            openPackProduct(pack);
        } else {
            selectedPackId = pack.getId();
            // lastSelectedPackId records only non-shop packs, for use by onSaveInstanceState.
            if (!StringUtils.equals(pack.getId(), SHOP_PACK_ID)) {
                lastSelectedPackId = pack.getId();
            }
            // The icon row is redrawn before loading starts, so the highlight moves right away.
            rebuildPackList();
            if (StringUtils.equals(pack.getId(), SHOP_PACK_ID)) {
                // The shop stays highlighted while the store opens, and no stickers are loaded.
                StoreController.getInstance().openStore(getActivity(), StoreActivity.Source.messaging, ProductType.stickerPack);
            } else {
                // Stickers load in the background, while the background image is set at once. A
                // blank URL hides the image, so the previous pack's background does not remain
                // visible.
                new StickerSetLoadTask(this, this, page, pack).execute();
                if (StringUtils.isBlank(pack.getFullBackgroundUrl())) {
                    backgroundImage.setVisibility(View.GONE);
                } else {
                    backgroundImage.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(backgroundImage, pack.getFullBackgroundUrl());
                }
            }
        }
    }



    @Override
    public boolean isSafeToRun() {
        // Requires a view, a showing dialog and an active ActivityHelper for the host activity.
        if (getView() == null || getDialog() == null || !getDialog().isShowing()) {
            return false;
        }
        ActivityHelper helper = ActivityHelper.forActivity(getActivity());
        return !(helper == null || !helper.isActive());
    }

    public int getExpectedHeight() {
        return expectedHeight;
    }

    /**
     * Returns -1 when no height was stored for that screen size.
     */
    public int getExpectedHeightFor(int screenWidth, int screenHeight) {
        Integer expectedHeight = heightsByConvKey.get(dimensionsKey(screenWidth, screenHeight));
        return expectedHeight != null ? expectedHeight : -1;
    }

    public void updateExpectedHeight(int expectedHeight) {
        // An unchanged height returns early, so no window update or refresh runs.
        if (expectedHeight == this.expectedHeight) {
            return;
        }
        // The height is written back into the arguments because onCreateView reads it from there
        // when the view is rebuilt.
        getArguments().putInt(EXPECTED_HEIGHT_KEY, expectedHeight);
        storeExpectedHeight(expectedHeight);
        // The window and layout update only when safe. Otherwise the stored height waits for a
        // later refresh or onCreateView.
        if (isSafeToRun()) {
            updateWindow(false);
            refresh();
        }
    }

    /**
     * The conversation fragment supplies this: onAttach calls attach, and onDismiss is called when
     * the dialog is dismissed.
     */
    public interface Protocol {
        void attach(StickerKeyboardDialogFragment fragment);
        void onDismiss();
    }
}
