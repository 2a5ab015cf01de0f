/*
 * Shows a popover card for one music, book, movie or TV item: a cover picture with a list of
 * subclass-built items below it. show() starts a transaction, create() removes any card already
 * tagged "MEDIA_POPOVER" and picks the subclass from the item's runtime type, and onViewCreated
 * loads the picture, sets the list's top padding and fills the list. Animation state callbacks
 * resize the card while it enters and run the pending exit callback once it has left. The shared
 * OverlayPlayer lock is released after entry and acquired on exit. The dismissable flag makes sure
 * each acquisition by this card is released only once, by runPendingCallback or by allowDismiss.
 */
package com.path.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaCardImageView;
import com.path.base.views.PathListView;
import com.path.base.views.helpers.CardPictureSource;
import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.listeners.ScreenChangedHelper;
import com.path.common.IgnoreProguard;
import com.path.common.util.Logger;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Tv;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MediaCardFragment extends PopoverFragment {

    /**
     * Read once when the class loads, so the application context must exist before any card class
     * is first touched.
     */
    public static final int MEDIA_CARD_WIDTH = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.media_card_width);
    public static final int MEDIA_CARD_MAX_HEIGHT = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.media_card_max_height);
    public static final int MEDIA_CARD_MIN_PADDING = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.media_card_min_padding_space);

    /**
     * Set only by create, and read by bindCardPicture to get the picture URL.
     */
    private CardPictureSource mediaInfo;
    private ContentType contentType;
    private FitsSystemWindowsHelper paddingHelper;
    /**
     * Mirrors the top padding last applied through setListViewPadding.
     */
    private int listViewPadding;

    @BindView(R.id.media_cover_image)
    MediaCardImageView bgImage;

    @BindView(R.id.media_cover_image_play_spinner)
    ProgressBar playSpinner;

    @BindView(R.id.media_cover_image_play)
    ImageView mediaCoverImagePlay;

    @BindView(R.id.media_cover_pager)
    ViewGroup bgPager;

    @BindView(R.id.media_card_container)
    ViewGroup mediaContainer;

    @BindView(R.id.media_list_view)
    PathListView listView;

    /**
     * Zero means "not adjusted", and the getters then fall back to the width and maximum height
     * constants.
     */
    public int adjustedWidth = 0;
    public int adjustedHeight = 0;
    /**
     * Stored by requestExit and run at most once by runPendingCallback, which then clears it.
     */
    private Runnable dismissCallback;
    /**
     * Set in onExitStarted and run then cleared on ANIMATION_EXIT_DONE, so the dismiss callback
     * waits for the exit animation.
     */
    private Runnable exitAction = null;
    private ScreenChangedHelper screenChangedHelper;
    /**
     * Cleared on exit. isSameQuery calls equals on its argument, so the query passed there must be
     * non-null, and while this field is null every query compares unequal.
     */
    private String currentQuery;

    protected MediaCardFragment() {
    }

    private boolean popoverMode = false;
    public boolean isPopover() { return popoverMode; }

    /**
     * True while this card holds no OverlayPlayer lock. Exit paths flip it to false, and whichever
     * of runPendingCallback or allowDismiss flips it back first releases the lock. getAndSet keeps
     * the other path from releasing it a second time.
     */
    private final AtomicBoolean dismissable = new AtomicBoolean(true);

    @Override
    protected int getLayoutResId() {
        return R.layout.media_card;
    }

    public MyMediaPlayer getMediaPlayer() {
        return MyMediaPlayer.getInstance();
    }

    public CardPictureSource getMediaInfo() {
        return mediaInfo;
    }

    public enum ContentType {
        MUSIC, MOVIE, BOOK, TV
    }

    enum ImageType {
        SQUARE,
        RECTANGLE
    }

    /**
     * The removal of the old card goes into the caller's transaction, so it happens together with
     * showing the new one. The type checks run in order, and any other item type throws
     * IllegalArgumentException.
     */
    public static MediaCardFragment create(android.support.v4.app.FragmentManager fm, android.support.v4.app.FragmentTransaction transaction, OverlayPlayer careTaker,
                                           final CardPictureSource mediaInfo) {
        MediaCardFragment oldContent = (MediaCardFragment) fm.findFragmentByTag("MEDIA_POPOVER");
        if (oldContent != null) {
            transaction.remove(oldContent);
        }

        MediaCardFragment fragment;
        if (mediaInfo instanceof ItunesMusic) {
            fragment = createFragment(MediaMusicCardFragment.class, null, null);
            fragment.contentType = ContentType.MUSIC;
        } else
        if (mediaInfo instanceof Book) {
            fragment = createFragment(BookCardFragment.class, null, null);
            fragment.contentType = ContentType.BOOK;
        } else
        if (mediaInfo instanceof Movie) {
            fragment = createFragment(MovieCardFragment.class, null, null);
            fragment.contentType = ContentType.MOVIE;
        } else
        if (mediaInfo instanceof Tv) {
            fragment = createFragment(TvCardFragment.class, null, null);
            fragment.contentType = ContentType.TV;
        } else {
            throw new IllegalArgumentException("not yet implemented");
        }

        // The fields are assigned directly after construction, without arguments.
        fragment.mediaInfo = mediaInfo;
        fragment.popoverMode = true;
        return fragment;
    }

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before inflateContent, since setListViewPadding writes insets through it.
        paddingHelper = FitsSystemWindowsHelper.forView(listView);

        // If building the content fails, the error is logged and the OverlayPlayer lock is
        // released so the overlay is not left locked.
        try {
            if (!isRemoving()) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                inflateContent(inflater);
            }
        } catch (Throwable t) {
            Logger.error(t);
            OverlayPlayer.getInstance().releaseLock();
        }

        // When the screen callback reports a soft keyboard, the card starts leaving. The helper is
        // released in onDestroy.
        screenChangedHelper = new ScreenChangedHelper(getView());
        screenChangedHelper.startListening(this::onScreenChanged);
    }

    private void onScreenChanged(boolean reset, boolean softKeyboardHeight, int keyboardHeight) {
        if (softKeyboardHeight) {
            startExitAnimation();
        }
    }

    /**
     * The default top padding equals the card width, leaving a square area above the list. For
     * example, a 300 px wide card gets a 300 px top padding.
     */
    protected int getDefaultPadding() {
        return MEDIA_CARD_WIDTH;
    }

    @IgnoreProguard
    public void setListViewPadding(int paddingTop) {
        listViewPadding = paddingTop;
        paddingHelper.setTopInset(paddingTop);
        paddingHelper.setBottomInset(0);
        listView.setPadding(listView.getPaddingLeft(), paddingTop, listView.getPaddingRight(), 0);
    }

    @IgnoreProguard
    public int getListViewPadding() {
        return listViewPadding;
    }

    private void inflateContent(LayoutInflater inflater) {
        // The picture and padding come first, and a header is inflated only when the subclass
        // returns a non-zero layout id.
        bindCardPicture();
        setListViewPadding(getDefaultPadding());

        View header = null;
        int headerLayoutId = getHeaderLayoutId();
        if (headerLayoutId != 0) {
            header = inflater.inflate(headerLayoutId, listView, false);
            onHeaderAdded(header);
        }

        MediaCardItem[] items = createItems(inflater);
        setupList(items, header);
    }

    private void bindCardPicture() {
        String url = mediaInfo.getCardPictureUrl();
        applyImageMode();
        bgImage.setVisibility(View.VISIBLE);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(bgImage, url);
    }

    @Override
    public void onAnimationStateChanged(AnimationState state) {
        // Subclass content runs only if the fragment is not being removed. This state skips the
        // resize checks below.
        if (state == AnimationState.ENTER_ANIMATION_DONE) {
            if (!isRemoving()) {
                onEnterAnimationDone();
            }
            return;
        }
        if (state == AnimationState.ANIMATING_ENTER) {
            // No resize is done until the decor view has been measured.
            int height = getPopoverWindow().getDecorView().getMeasuredHeight();
            if (height<=0)
                return;
            updateCardSize();
        } else if (state == AnimationState.ANIMATING_EXIT) {
            onExitStarted();
        } else if (state == AnimationState.ANIMATION_EXIT_DONE) {
            if (exitAction != null) {
                exitAction.run();
                exitAction = null;
            }
        }
    }

    /**
     * Fits the card to the measured window and keeps at least MEDIA_CARD_MIN_PADDING of list
     * visible below the picture, or all the remaining list space if that is less. Example for a
     * RECTANGLE card with default padding 400, minimum padding 250, a 600 px list and an adjusted
     * height of 550: the available space is 600 − 400 = 200 and the desired space is min(250, 200)
     * = 200. Since 550 − 400 = 150 is less than 200, the top padding becomes 550 − 200 = 350.
     */
    private void updateCardSize() {
        int newHeight = getPopoverWindow().getDecorView().getMeasuredHeight();
        int newWidth = getPopoverWindow().getDecorView().getMeasuredWidth();
        boolean changed = false;
        if (newWidth != MEDIA_CARD_WIDTH) {
            changed = true;
            adjustedWidth = newWidth;
            bgImage.setAdjustedMaxWidth(getAdjustedWidth());
        }
        if (newHeight != MEDIA_CARD_MAX_HEIGHT) {
            changed = true;
            adjustedHeight = newHeight;
            bgImage.setAdjustedMaxHeight(getAdjustedHeight());
        }

        int availableScrollSpace = listView.getMeasuredHeight() - getDefaultPadding();
        int desiredSpace = Math.min(MEDIA_CARD_MIN_PADDING, availableScrollSpace);
        // For a square image in a list shorter than the card, the image height is clamped to the
        // list height instead of changing the padding.
        if (getImageType() == ImageType.SQUARE && listView.getMeasuredHeight()<getAdjustedHeight()) {
            changed = true;
            adjustedHeight = listView.getMeasuredHeight();
            bgImage.setAdjustedMaxHeight(getAdjustedHeight());
        } else if (getAdjustedHeight() - getDefaultPadding() < desiredSpace) {
            changed = true;
            setListViewPadding(getAdjustedHeight() - desiredSpace);
        }

        // The container layout is redone only when a size or padding changed.
        if (changed) {
            ViewGroup.LayoutParams cardParams = mediaContainer.getLayoutParams();
            cardParams.height = getAdjustedHeight();
            cardParams.width = getAdjustedWidth();
            mediaContainer.setLayoutParams(cardParams);
        }
    }

    protected abstract MediaCardItem[] createItems(LayoutInflater inflater);

    protected int getHeaderLayoutId() {
        return 0;
    }

    protected void onHeaderAdded(View header) {

    }

    public int getAdjustedHeight() {
        if (adjustedHeight == 0) {
            return MEDIA_CARD_MAX_HEIGHT;
        }
        return adjustedHeight;
    }

    public int getAdjustedWidth() {
        if (adjustedWidth == 0) {
            return MEDIA_CARD_WIDTH;
        }
        return adjustedWidth;
    }

    /**
     * The subclass hook runs first, then the shared player is marked active and the lock taken for
     * showing is released.
     */
    private void onEnterAnimationDone() {
        onBeforeEnter();

        OverlayPlayer careTaker = OverlayPlayer.getInstance();
        careTaker.setActive(true);
        careTaker.releaseLock();
    }

    protected void onBeforeEnter() {

    }

    /**
     * Shown under the same tag that create searches for, so the next call replaces this card.
     */
    public static MediaCardFragment show(android.support.v4.app.FragmentActivity activity, OverlayPlayer careTaker, CardPictureSource mediaInfo) {
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        final MediaCardFragment fragment = create(fm, transaction, careTaker, mediaInfo);
        fragment.show(transaction, "MEDIA_POPOVER");
        return fragment;
    }

    /**
     * Without force, exit needs the OverlayPlayer lock. If the lock is refused, nothing changes
     * and false is returned.
     */
    public boolean requestExit(Runnable callback, boolean force) {
        boolean exitAllowed = force || OverlayPlayer.getInstance().acquireLock();
        if (!exitAllowed) {
            return false;
        }

        dismissable.set(false);
        dismissCallback = callback;
        startExitAnimation();
        return true;
    }

    @Override
    public void dismiss() {
        // The lock is acquired only if this card does not already hold it.
        if (dismissable.getAndSet(false)) {
            OverlayPlayer.getInstance().acquireLock();
        }

        super.dismiss();
    }

    @Override
    protected void onExitStarted() {
        // Same guard as dismiss, so a card that requestExit already locked does not lock again.
        if (dismissable.getAndSet(false)) {
            OverlayPlayer.getInstance().acquireLock();
        }

        stopPlayback();
        currentQuery = null;

        final MediaCardFragment self = this;
        // Deferred until ANIMATION_EXIT_DONE. allowDismiss is a 1000 ms fallback that releases the
        // lock if that state has not arrived.
        exitAction = () -> self.runPendingCallback();
        ThreadUtil.postDelayed(self::allowDismiss, 1000);
    }

    private void runPendingCallback() {
        if (dismissCallback != null) {
            // Exceptions from the callback are logged, and finally clears it so it runs at most
            // once.
            try {
                dismissCallback.run();
            } catch (Throwable t) {
                Logger.error(t);
            } finally {
                dismissCallback = null;
            }
        }

        OverlayPlayer careTaker = OverlayPlayer.getInstance();
        careTaker.setActive(false);
        if (!dismissable.getAndSet(true)) {
            careTaker.releaseLock();
        }
    }

    private void allowDismiss() {
        if (!dismissable.getAndSet(true)) {
            OverlayPlayer.getInstance().releaseLock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared player is reset on each resume and told about each pause.
        MyMediaPlayer.getInstance().reset();
    }

    @Override
    public void onPause() {
        MyMediaPlayer.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        screenChangedHelper.release();
        super.onDestroy();
    }

    private void stopPlayback() {
        MyMediaPlayer.getInstance().stop();
    }

    protected abstract void onQueryChanged(String title);

    public boolean isSameQuery(String query) {
        return query.equals(currentQuery);
    }

    @Override
    public boolean onBackPressed() {
        // The back result is whatever OverlayPlayer.finishPlaybackNow returns.
        return OverlayPlayer.getInstance().finishPlaybackNow();
    }

    private void setupList(MediaCardItem[] items, View header) {
        MediaCardAdapter adapter = new MediaCardAdapter(this, getContext(), R.layout.media_card_list_item, items);
        // The header must be added before setAdapter, so it is added only in the header branch.
        if (header != null) {
            listView.addHeaderView(header);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Created with the fragment and attached to the list in setupList.
     */
    AdapterView.OnItemClickListener itemClickListener = new MediaCardItemClickListener(this);

    /**
     * SQUARE only switches the image to square mode. RECTANGLE turns that off and center-crops.
     */
    protected void applyImageMode() {
        switch (getImageType()) {
            case SQUARE:
                bgImage.setModeSquare(true);
                break;
            case RECTANGLE:
                bgImage.setModeSquare(false);
                bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
    }

    /**
     * Subclasses override this to get rectangle mode. It also changes how updateCardSize fits the
     * card.
     */
    protected ImageType getImageType() {
        return ImageType.SQUARE;
    }
}
