/*
 * An abstract full-screen popup that hosts a ChooserLayout inflated from a given layout resource,
 * with sounds for open, close and select. The constructor wires the layout's listener and items,
 * holds the owning fragment callbacks weakly, loads the sounds and posts the show call to the
 * anchor's queue instead of showing at once. Subclasses supply the reactions to the plus action,
 * opening, closing, selection and hiding. Pause resets the layout, and destroying the view
 * releases everything. After release, chooserLayout is null, and most public methods check for
 * that.
 */
package com.path.base.views.chooser;

import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.path.R;
import com.path.base.App;
import com.path.base.util.FragmentCallbacks;
import com.path.base.util.FragmentLifecycle;
import com.path.base.util.Sounds;
import com.path.base.views.SafePopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class StickerChooser extends SafePopupWindow implements FragmentLifecycle {

    /**
     * Loaded by the Sounds helper in the constructor and unloaded in release.
     */
    protected static final int[] soundIds = {R.raw.chooser_close, R.raw.chooser_open, R.raw.chooser_select};

    public StickerChooser(FragmentCallbacks owner, ViewGroup anchor, int layoutId, List<ChooserItem> chooserItems) {

        super(anchor.getContext());
        // The anchor supplies layout params, but the view is not attached to it; it becomes the
        // popup's content instead.
        this.chooserLayout = (ChooserLayout) LayoutInflater.from(anchor.getContext()).inflate(layoutId, anchor, false);

        setContentView(chooserLayout);
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources()));

        chooserLayout.setListener(chooserListener);
        chooserLayout.setChooserItems(chooserItems);
        
        // Held weakly, so release removes this listener only if the owner can still be reached.
        this.owner = new WeakReference<>(owner);

        sounds = new Sounds(anchor.getContext(), soundIds);
        sounds.load();
        setInputMethodMode(INPUT_METHOD_NEEDED);

        // Deferred to the anchor's message queue, so the window opens after the constructor has
        // returned.
        anchor.post(() -> showAt(anchor));
    }

    private void showAt(ViewGroup anchor) {
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        // Also copies the new width and height into the content view's layout params, so the
        // layout follows the popup's size.
        super.update(x, y, width, height);
        ViewGroup.LayoutParams layoutParams = chooserLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        chooserLayout.setLayoutParams(layoutParams);
    }

    /**
     * Field initializers run before the constructor body, so this is ready when the constructor
     * passes it to setListener.
     */
    private final ChooserLayoutCallback chooserListener = new ChooserPopupCallbacks(this);
    ChooserLayout chooserLayout;
    private final WeakReference<FragmentCallbacks> owner;
    protected Sounds sounds;
    
    protected abstract void onPlusAction();
    protected abstract void onChooserOpened();
    protected abstract void onChooserClosed();
    protected abstract void onItemSelected(ChooserItem chooserItem, boolean triggeredByTap);
    protected abstract void onHidden();

    public void showChooser(boolean animate) {
        if (chooserLayout != null) {
            // reset collapses the state and fades the dim out, and showPlusButton then hides the
            // items before showing the button.
            chooserLayout.reset();
            chooserLayout.showPlusButton(animate);
        }
    }

    @Override
    public boolean isReadyToClose() {
        // Collapses an expanded menu, tells the subclass and returns true; returns false without
        // acting when the menu is collapsed or released.
        if (chooserLayout != null && chooserLayout.isExpanded()) {
            chooserLayout.collapse();
            onChooserClosed();
            return true;
        }
        return false;
    }

    /**
     * Detaches from the owner, dismisses the window, drops the layout and unloads the sounds;
     * afterwards, methods that check chooserLayout do nothing.
     */
    public void release() {
        FragmentCallbacks cbs = owner.get();
        if (cbs != null) cbs.removeListener(this);
        dismiss();
        chooserLayout = null;
        if (sounds != null) sounds.unload();
        sounds = null;
    }

    public void showPlusButton(boolean animate) {
        if (chooserLayout != null) chooserLayout.showPlusButton(animate);
    }

    public void hidePlusButton(boolean animate) {
        if (chooserLayout != null) chooserLayout.hidePlusButton(animate);
    }

    public ChooserLayout getChooserLayout() {
        return chooserLayout;
    }

    public View getPlusButton() {
        return chooserLayout != null ? chooserLayout.getChooserPlusButton() : null;
    }

    public void setChooserActive(boolean expanded) {
        if (chooserLayout != null) {
            // Active makes the layout focusable and animates the button in; inactive does the
            // reverse.
            if (expanded) {
                chooserLayout.setFocusable(true);
                chooserLayout.showPlusButton(true);
            } else {
                chooserLayout.setFocusable(false);
                chooserLayout.hidePlusButton(true);
            }
        }
    }

    public void setItemIcon(int index, int ref) {
        if (chooserLayout != null) {
            chooserLayout.setItemIcon(index, ref);
        }
    }

    @Override
    public void onPause() {
        // The layout is reset before the subclass's onHidden runs.
        if (chooserLayout != null) chooserLayout.reset();
        onHidden();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDestroyView() {
        // Destroying the owner's view releases the popup, its layout and its sounds.
        release();
    }

    protected void onBeforeItemSelected() {

    }
}
