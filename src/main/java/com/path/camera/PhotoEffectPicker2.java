/*
 * A frame layout that lists the capture's photo effects as buttons and lets the user open one
 * effect at a time, then apply or cancel it. bind inflates the layout and builds the buttons,
 * keyed by effect title, only on its first call; every call re-attaches click listeners to the
 * current effect objects and reselects the effect whose title matches the current selection.
 * setEffect alone swaps what is visible: the effect list with its close control, or the confirm
 * tools with the chosen effect's view. It also reports each change to the callback. Apply and
 * cancel both finish by clearing the selection through setEffect(null).
 */
package com.path.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.path.R;
import com.path.camera.effects.PhotoEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoEffectPicker2 extends FrameLayout {
    private boolean initialized = false;
    private PhotoEffect selectedEffect = null;
    private ViewGroup effectContainer;
    private ViewGroup effectListView;
    private View closeView;
    private View confirmToolsView;
    private PhotoEffectCallback callback;

    /**
     * Filled only during the first bind, so later binds reuse these buttons and just replace their
     * listeners.
     */
    private final Map<CharSequence, Button> effectButtons = new HashMap<CharSequence, Button>();

    public PhotoEffectPicker2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoEffectPicker2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEffectPicker2(Context context) {
        this(context, null);
    }

    public void bind(CapturedMedia captureContext, PhotoEffectCallback callback) {
        // Required up front because the close control calls the callback without a null check.
        if (callback == null) throw new IllegalArgumentException("callback is necessary");
        this.callback = callback;

        if (!initialized) {
            final Context context = getContext();
            inflate(context, R.layout.photo_effect, this);
            effectListView = (ViewGroup) findViewById(R.id.photo_effects);
            closeView = findViewById(R.id.close);
            confirmToolsView = findViewById(R.id.confirm_tools);
            // Nothing is selected yet, so only the effect list and close control should show.
            confirmToolsView.setVisibility(INVISIBLE);

            findViewById(R.id.confirm_cancel).setOnClickListener((v)->onCancelClicked(v));
            findViewById(R.id.confirm_apply).setOnClickListener((v)->onApplyClicked(v));
            findViewById(R.id.close).setOnClickListener((v)->onCloseClicked(v));

            LayoutInflater inflater = LayoutInflater.from(context);
            for (PhotoEffect effect : captureContext.getFilters()) {
                Button button = (Button) inflater.inflate(R.layout.photo_effect_button, effectListView, false);
                button.setText(effect.getTitle());
                Drawable icon = context.getResources().getDrawable(effect.getIconRes());
                if (icon != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, unlike the
                    // intrinsic-bounds variant, so bounds are set here to the icon's natural size
                    // before it is placed above the button text.
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
                button.setCompoundDrawables(null, icon, null, null);
                effectButtons.put(effect.getTitle(), button);
                effectListView.addView(button);
            }
            initialized = true;
        }

        // Runs on every bind so clicks reach the effect instances of the current capture, not
        // those seen at first inflation; each title must already be a key in effectButtons or get
        // returns null.
        final List<? extends PhotoEffect> effects = captureContext.getFilters();
        effectContainer = (ViewGroup) findViewById(R.id.photo_effect_container);
        for (final PhotoEffect effect : effects) {
            effectButtons.get(effect.getTitle()).setOnClickListener((v) -> onEffectClicked(effect, v));
            // Matching by title rather than identity carries a selection across a rebind with new
            // effect instances: setEffect hides the old instance and shows the new one with the
            // same title.
            if (selectedEffect != null && selectedEffect.getTitle().equals(effect.getTitle())) {
                setEffect(effect);
            }
        }
    }

    private void onCancelClicked(View v) {
        cancelEffect();
    }

    private void onApplyClicked(View v) {
        applyEffect();
    }

    private void onCloseClicked(View v) {
        this.callback.onClose();
    }

    private void onEffectClicked(final PhotoEffect effect, View view) {
        setEffect(effect);
    }

    /**
     * Returns true when an open effect was cancelled, so a caller such as a back handler knows the
     * event was used; false when only the list is showing.
     */
    public boolean dismissEffect() {
        if (selectedEffect != null) {
            cancelEffect();
            return true;
        }
        return false;
    }

    private void applyEffect() {
        if (selectedEffect != null) {
            selectedEffect.apply();
            setEffect(null);
        }
    }

    private void cancelEffect() {
        if (selectedEffect != null) {
            selectedEffect.cancel();
            setEffect(null);
        }
    }

    private void setEffect(PhotoEffect effect) {
        // Choosing the already selected instance again is a no-op, so no repeated show or
        // callback.
        if (selectedEffect == effect) return;

        // Leaving an open effect needs only its view and the confirm tools hidden; coming from no
        // selection, the list and close control are hidden instead.
        if (selectedEffect != null) {
            selectedEffect.hide();
            confirmToolsView.setVisibility(View.INVISIBLE);
        } else {
            effectListView.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.INVISIBLE);
        }

        if (effect != null) {
            // The effect's view is added to the container once and kept there; later selections
            // only call show on it again.
            if (effect.getView().getParent() != effectContainer) {
                effectContainer.addView(effect.getView());
            }
            effect.show();
            confirmToolsView.setVisibility(View.VISIBLE);
        } else {
            effectListView.setVisibility(View.VISIBLE);
            closeView.setVisibility(VISIBLE);
        }

        // Stored before the callback runs, so callback code that calls dismissEffect sees the new
        // selection.
        selectedEffect = effect;
        if (callback != null) {
            if (selectedEffect == null) {
                callback.onEffectCleared();
            } else {
                callback.onEffectSelected();
            }
        }
    }
}
