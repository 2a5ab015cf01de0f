/*
 * Base fragment that replaces the soft keyboard with a sticker panel shown as a
 * StickerKeyboardDialogFragment. A placeholder view in the layout holds room for the panel.
 * Opening the panel first asks the activity helper to hide the soft keyboard; if the helper
 * returns false, onReachedTop sizes the panel from the space below the input and shows the dialog
 * at once. The panel counts as shown only while the placeholder is visible and a dialog exists.
 * Focusing or touching the input closes the panel, pausing hides it, and subclasses supply the
 * views and the placeholder margins.
 */
package com.path.base.activities;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.path.base.controllers.StickerController;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.base.util.TimeUtil;
import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.listeners.ScreenChangedHelper;
import com.path.base.views.listeners.ScreenChangedListener;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StickerKeyboardFragment extends MainFragment implements StickerSelectionListener {
    /**
     * Half-second window, in nanoseconds, during which further toggle clicks are ignored.
     */
    private static final long clickDelayNanos = TimeUtil.millisToNanos(500);
    StickerKeyboardDialogFragment keyboardDialog = null;
    /**
     * Toggle clicks are ignored until System.nanoTime() passes this value. It starts at the time
     * of creation, so the first click is accepted.
     */
    private long lastClickNanos = System.nanoTime();
    /**
     * Number of coming pre-draw passes to cancel. It is set to 10 when input focus closes an open
     * panel.
     */
    private int skipDrawFrames = 0;
    private final Handler handler = new Handler();

    private final ScreenChangedListener screenChangedListener = (visible, animated, gapHeight) -> StickerKeyboardFragment.this.onScreenChanged(visible, animated, gapHeight);

    private ScreenChangedHelper screenChangedHelper;
    /**
     * Set from the start of showKeyboard until the dialog is shown, so repeated open requests in
     * between are dropped.
     */
    AtomicBoolean openPending = new AtomicBoolean(false);

    public Handler getHandler() {
        return handler;
    }

    /**
     * Any animated screen change also closes the sticker panel, and failures are ignored.
     */
    private void onScreenChanged(boolean visible, boolean animated, int gapHeight) {
        onKeyboardStateChanged(visible, animated, gapHeight);
        if (animated) {
            hideKeyboardQuietly();
        }
    }

    private void hideKeyboardQuietly() {
        try {
            hideKeyboard();
        } catch (Throwable t) {
            // swallow exceptions
        }
    }

    /**
     * Resets the placeholder to zero height with no margins and makes it visible before asking the
     * helper to hide the soft keyboard. If the helper returns false, the panel opens at once
     * through onReachedTop. Otherwise this call opens nothing itself and leaves openPending set.
     */
    protected void showKeyboard() {
        if (isKeyboardShown()) {
            return;
        }
        if (openPending.get()) {
            //keyboard open pending, ignore this call.
            return;
        }
        openPending.set(true);

        setPlaceholderHeight(0);
        setPlaceholderMargins(0, 0);
        getPlaceholderView().setVisibility(View.VISIBLE);
        if (!getBaseActivity().getHelper().hideKeyboard(new FragmentResultReceiver(this, handler))) {
            onReachedTop();
        }
    }

    /**
     * Callback object given out for the keyboard dialog. It is built around this fragment.
     */
    private StickerKeyboardCallbacks keyboardHost = new StickerKeyboardHostAdapter(this);

    public StickerKeyboardCallbacks getKeyboardHost() {
        return keyboardHost;
    }

    void onReachedTop() {
        onReachedBottom();
    }

    /**
     * Sizes the panel, then creates the dialog on first use or reuses it with the new expected
     * height. A reused dialog that is still attached is not shown again. Instead this retries
     * every 200 ms, working out the height each time, and openPending stays set until a show
     * succeeds.
     */
    private void onReachedBottom() {
        int height = computeAndApplyHeight();

        if (keyboardDialog == null) {
            keyboardDialog = StickerKeyboardDialogFragment.newInstance(height, this);
        } else {
            if (keyboardDialog.isStillAttached()) {
                handler.postDelayed(() -> showDialogDelayed(), 200l);
                return;
            } else {
                keyboardDialog.setExpectedHeight(height);
            }
        }
        StickerKeyboardDialogFragment.show(getFragmentManager(), keyboardDialog);
        openPending.set(false);
    }

    private void showDialogDelayed() {
        // retry opening the sticker dialog
        onReachedBottom();
    }


    /**
     * Missing LayoutParams are created at full width. An unchanged height returns early without
     * touching visibility or layout, and any real change makes the placeholder visible and asks
     * for a layout pass.
     */
    private void setPlaceholderHeight(int placeholderHeight) {
        Logger.debug("setting keyboard placeholder height to %d", placeholderHeight);
        RelativeLayout.LayoutParams placeholderLayoutParams = (RelativeLayout.LayoutParams) getPlaceholderView().getLayoutParams();
        if (placeholderLayoutParams == null) {
            placeholderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeholderHeight);
            getPlaceholderView().setLayoutParams(placeholderLayoutParams);
        } else {
            if (placeholderLayoutParams.height == placeholderHeight) {
                return;
            }
            placeholderLayoutParams.height = placeholderHeight;
        }
        getPlaceholderView().setVisibility(View.VISIBLE);
        getPlaceholderView().requestLayout();
    }

    /**
     * Returns the pixel space below the input anchor for the panel. Before KitKat it is the decor
     * bottom minus the input bottom, for example 1920 - 1200 = 720. Negative values become 0, but
     * a visible placeholder's height is subtracted after that step. So 0 with a 300 px placeholder
     * gives -300.
     */
    private int getAvailableHeight() {
        // grab the decorview from teh window and figure out how large the decorview is
        View decorView = getActivity().getWindow().getDecorView();
        Rect decorRect = CommonsViewUtils.getRectInContent(decorView, true, null, null);
        Logger.debug("DECORVIEW rect: %s", decorRect);

        // grab the bottom-most element we care about and figure out where it starts.
        View inputAnchorView = getInputAnchorView();
        Rect inputRect = CommonsViewUtils.getRectInContent(inputAnchorView, true, null, null);
        Logger.debug("INPUTTEXT rect: %s", inputRect);

        // compute the space between the two.
        int availableHeight;
        // From KitKat on, both rects above are only logged.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            availableHeight = FitsSystemWindowsHelper.getVisibleBottom(getActivity(), true);
        } else {
            availableHeight = decorRect.bottom - inputRect.bottom;
        }

        // if for some reason the decorview is smaller than the input, assume there's NO available height
        if (availableHeight < 0) {
            availableHeight = 0;
        }

        // if the keyboard placeholder is visible, the space below includes it, so take its height back out.
        if (getPlaceholderView().getVisibility() == View.VISIBLE) {
            availableHeight -= getPlaceholderView().getLayoutParams().height;
        }
        return availableHeight;
    }

    /**
     * Skips everything when there is no placeholder view, and only zeroes the height when
     * LayoutParams exist.
     */
    private void hidePlaceholder() {
        if (getPlaceholderView() != null) {
            getPlaceholderView().setVisibility(View.GONE);
            ViewGroup.LayoutParams params = getPlaceholderView().getLayoutParams();
            if (params != null) {
                params.height = 0;
                getPlaceholderView().requestLayout();
            }
        }
        setPlaceholderMargins(0, View.GONE);
    }

    /**
     * The placeholder is hidden before close(), and any failure while closing is ignored.
     */
    public void hideKeyboard() {
        if (keyboardDialog == null) {
            hidePlaceholder();
        } else {
            try {
                hidePlaceholder();
                keyboardDialog.close();
            } catch (Throwable t) {
                // swallow unhandled exceptions
            }
        }
    }

    /**
     * A dismissed dialog still counts as shown until its placeholder is hidden, because the dialog
     * reference is never cleared here.
     */
    public boolean isKeyboardShown() {
        return getPlaceholderView() != null && getPlaceholderView().getVisibility() == View.VISIBLE && keyboardDialog != null;
    }

    /**
     * The touch that dismissed the dialog may also land on the toggle; clicks are held off for the
     * usual delay so that it does not reopen the panel at once.
     */
    void bypassNextKeyboardShow() {
        lastClickNanos = System.nanoTime() + clickDelayNanos;
    }

    /**
     * Once the dialog is gone the placeholder it kept room for is hidden; the toggle follows.
     */
    void updateKeyboardDialogVisibility() {
        if (keyboardDialog == null || keyboardDialog.dismissed) {
            hidePlaceholder();
        }
        updateToggleState();
    }

    /**
     * Mirrors the panel state in the toggle's selected flag.
     */
    private void updateToggleState() {
        if (getToggleButton() != null) {
            getToggleButton().setSelected(isKeyboardShown());
        }
    }

    /**
     * The dialog height is the larger of the available space and the needed height. The needed
     * height is the stored height while the panel is shown, raised to at least the minimum. When
     * space falls short, the placeholder takes the difference. For example, 400 space and 600
     * needed give a 600 dialog and a 200 placeholder, while 700 space gives a 700 dialog and no
     * placeholder.
     */
    private int computeAndApplyHeight() {
        int displayableHeight = getAvailableHeight();
        int placeholderHeight = 0;
        if (isKeyboardShown() && keyboardDialog != null) {
            placeholderHeight = keyboardDialog.getStoredHeight(BaseViewUtils.getDisplayWidth(getActivity()), BaseViewUtils.getDisplayHeight(getActivity()));
        }
        int unbreakableHeight = StickerKeyboardDialogFragment.getMinimumHeight();
        if (unbreakableHeight > placeholderHeight) {
            placeholderHeight = unbreakableHeight;
        }
        int dialogHeight = displayableHeight;
        if (displayableHeight < placeholderHeight) {
            dialogHeight = placeholderHeight;
            placeholderHeight = placeholderHeight - displayableHeight;
        } else {
            placeholderHeight = 0;
        }
        setPlaceholderHeight(placeholderHeight);
        setPlaceholderMargins(placeholderHeight, 0);
        return dialogHeight;
    }

    /**
     * Reserves the full keyboard height in the placeholder only when less space than that is
     * available, for example a 500 px keyboard with 300 px free. Otherwise it collapses the
     * placeholder.
     */
    public void onKeyboardHeightChanged(int keyboardHeight) {
        int availableHeight = getAvailableHeight();
        if (availableHeight < keyboardHeight) {
            setPlaceholderHeight(keyboardHeight);
            setPlaceholderMargins(keyboardHeight, 0);
        } else {
            setPlaceholderHeight(0);
            setPlaceholderMargins(0, 0);
        }
    }

    protected abstract void setPlaceholderMargins(int top, int bottom);

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the toggle again, since onPause closed the panel.
        updateToggleState();
    }

    /* -- Lifecycle Handling ------------------------------------------------------------------- */

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the screen-change listening that onViewCreated started.
        screenChangedHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StickerController.resetPreferences().updateStoreSync(false);
        getInputText().setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));
        // Each pre-draw pass asks shouldDrawFrame, and a false result cancels that frame.
        getRootLayout().getViewTreeObserver().addOnPreDrawListener(() -> {
            return shouldDrawFrame();
        });
        screenChangedHelper = new ScreenChangedHelper(getRootLayout());
        screenChangedHelper.startListening(screenChangedListener);

        getInputText().setOnTouchListener((View v, MotionEvent event) ->  { return onInputTouch(v, event); } );
        getToggleButton().setOnClickListener( (view1) -> { onTitleClicked(view1); } );

    }

    /**
     * Input focus tells the subclass the soft keyboard is shown and closes the panel. Losing focus
     * only reports false.
     */
    private void onInputFocusChanged(View view, boolean focused) {
        setKeyboardDisplayed(focused);
        if (focused) {
            if (isKeyboardShown()) {
                // the sticker panel is open: skip drawing the next 10 frames while it closes
                skipDrawFrames = 10;
            }
            hideKeyboard();
        }
    }

    /**
     * Cancels one frame per call while the counter is positive. With 10 set, passes 1 to 10 are
     * cancelled and the 11th draws.
     */
    private boolean shouldDrawFrame() {
        if (skipDrawFrames > 0) {
            skipDrawFrames = skipDrawFrames - 1;
            return false;
        }
        return true;
    }

    /**
     * A touch on the input while the panel is open closes the panel and asks for the soft keyboard
     * 50 ms later. The touch is never consumed, so the text field still handles it.
     */
    private boolean onInputTouch(View view, MotionEvent event) {
        if (!isKeyboardShown()) {
            return false;
        }
        hideKeyboard();
        handler.postDelayed(() -> requestInputFocus(), 50l);
        return false;
    }

    private void requestInputFocus() {
        getBaseActivity().getHelper().showKeyboard(getInputText());
    }

    /**
     * Clicks inside the delay window are ignored. Otherwise the toggle's selected flag is flipped
     * ahead of the change and the window starts again. For example, two taps 300 ms apart open the
     * panel once, and a tap after the 500 ms window toggles it again.
     */
    private void onTitleClicked(View view) {
        if (lastClickNanos > System.nanoTime()) {
            // clicked again too quickly
            return;
        }
        view.setSelected(!isKeyboardShown());
        lastClickNanos = System.nanoTime() + clickDelayNanos;

        if (isKeyboardShown()) {
            hideKeyboard();
        } else {
            showKeyboard();
            onStickerPanelOpened();
        }
    }

    public abstract EditText getInputText();
    public abstract RelativeLayout getRootLayout();
    public abstract ImageView getToggleButton();
    /** View whose bottom edge marks the lower end of the input area. */
    public abstract View getInputAnchorView();
    /**
     * Reserves room below the input. The code casts its params to RelativeLayout.LayoutParams.
     */
    public abstract ViewGroup getPlaceholderView();
    public abstract void setKeyboardDisplayed(boolean isShown);

    public abstract void onKeyboardStateChanged(boolean visible, boolean animated, int size);
    public abstract void onStickerPanelOpened();
}
