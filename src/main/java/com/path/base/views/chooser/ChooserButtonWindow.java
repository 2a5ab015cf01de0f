/*
 * A full-screen popup window that hosts an inflated ChooserLayout over a parent view and turns the
 * layout's callbacks into sounds and abstract hooks for subclasses. The constructor inflates and
 * configures the layout, registers the window for fragment lifecycle callbacks, loads sounds and
 * posts the showing of the window. Resume resets the layout before calling onChooserResume.
 * destroy, which also runs on onDestroyView, unregisters, dismisses and nulls the layout and
 * sounds, so the later public methods check for a null layout.
 */
package com.path.base.views.chooser;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.path.base.App;
import com.path.base.R;
import com.path.base.util.FragmentHelper;
import com.path.base.util.FragmentHelper.FragmentLifecycleCallback;
import com.path.base.util.Sounds;
import com.path.base.views.PathPopupWindow;
import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.base.views.chooser.ChooserLayout.ChooserLayoutListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ChooserButtonWindow extends PathPopupWindow implements FragmentLifecycleCallback {
    protected static final int[] SOUND_IDS = new int[]{ R.raw.chooser_close, R.raw.chooser_open, R.raw.chooser_select };
    ChooserLayout chooserLayout;
    protected Sounds sounds;

    /**
     * Held weakly so the window does not keep the helper alive; if the helper has been collected,
     * destroy skips unregistering.
     */
    private final WeakReference<FragmentHelper> helperRef;

    public ChooserButtonWindow(FragmentHelper fragmentHelper, final ViewGroup parentView,
                               int layoutResId, List<ChooserItem> items) {
        super(parentView.getContext());

        chooserLayout = (ChooserLayout) LayoutInflater.from(parentView.getContext())
                .inflate(layoutResId, parentView, false);
        setContentView(chooserLayout);
        // Both dimensions use MATCH_PARENT, so the window covers the parent's window.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable(App.getContext().getResources()));
        chooserLayout.setListener(layoutListener);
        chooserLayout.setChooserItems(items);
        helperRef = new WeakReference<FragmentHelper>(fragmentHelper);
        fragmentHelper.registerLifecycleCallback(this);
        sounds = new Sounds(parentView.getContext(), SOUND_IDS);
        sounds.load();
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Posting delays showAtLocation until the parent's message queue runs this runnable,
        // instead of calling it from inside the constructor.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
        // Gives the content layout the same width and height as the resized window.
        ViewGroup.LayoutParams layoutParams = chooserLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        chooserLayout.setLayoutParams(layoutParams);
    }

    private final ChooserLayoutListener layoutListener = new ChooserLayoutListener() {
        @Override
        public void onDismissed() {
            onChooserDismiss();
        }

        @Override
        public void onItemPressed() {
            // The select sound plays on press, before any selection is made.
            sounds.play(R.raw.chooser_select);
        }

        @Override
        public void onItemSelected(ChooserItem item) {
            if (chooserLayout != null) {
                // onBeforeItemSelected runs even when the item is null, but selection is skipped;
                // after destroy both are skipped because the layout is null.
                onBeforeItemSelected();
                if (item != null) {
                    selectItem(item);
                }
            }
        }

        @Override
        public void onSettled() {
        }

        @Override
        public void onToggle() {
            // Uses the layout's open state at the time of the callback: if it is open, the close
            // sound and onChooserClose are used, otherwise the open sound and onChooserOpen.
            if (chooserLayout.isOpen()) {
                sounds.play(R.raw.chooser_close);
                onChooserClose();
            } else {
                sounds.play(R.raw.chooser_open);
                onChooserOpen();
            }
        }
    };

    public void resetLayout(boolean animate) {
        if (chooserLayout != null) {
            // Resets the layout before hiding it, optionally with animation.
            chooserLayout.reset();
            chooserLayout.hide(animate);
        }
    }

    /**
     * @return true if the chooser has consumed the back button event
     */
    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close an open chooser; otherwise it returns false.
        if (chooserLayout != null && chooserLayout.isOpen()) {
            chooserLayout.close();
            return true;
        }
        return false;
    }

    protected abstract void onChooserOpen();
    protected abstract void onChooserClose();
    protected abstract void onChooserDismiss();

    protected abstract void onChooserResume();

    public void destroy() {
        FragmentHelper helper = helperRef.get();
        if (helper != null) {
            helper.unregisterLifecycleCallback(this);
        }

        dismiss();
        // Nulling the layout after dismiss makes later calls to resetLayout, hideChooser,
        // getPlusButton and onBackPressed do nothing.
        chooserLayout = null;
        if (sounds != null) {
            sounds.destroy();
        }
        // sounds is released and cleared so a second destroy call does not release it again.
        sounds = null;
    }

    public View getPlusButton() {
        return chooserLayout != null ? chooserLayout.getChooserPlusButton() : null;
    }

    protected void onBeforeItemSelected() {}

    public void hideChooser(boolean immediately) {
        if (chooserLayout != null) {
            if (immediately) {
                // Immediate hiding means hiding without animation.
                chooserLayout.hide(false);
            } else {
                chooserLayout.hide(true);
            }
        }
    }

    /**
     * Package-private and final, so the layout listener always reaches the subclass through this
     * single path.
     */
    final void selectItem(ChooserItem item) {
        onItemSelected(item);
    }

    protected abstract void onItemSelected(ChooserItem item);

    @Override
    public void onAttach(Activity activity) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Each resume returns the layout to its initial state before the subclass hook runs.
        if (chooserLayout != null) {
            chooserLayout.reset();
        }
        onChooserResume();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {
        // Ties the window's teardown to the fragment's view so the popup does not outlive it.
        destroy();
    }

    @Override
    public void onDetach() {
    }
}
