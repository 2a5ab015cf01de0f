/*
 * A panel that lists photo effects as buttons and opens the chosen effect's editor with confirm
 * and cancel controls. setup inflates the layout and builds one button and one hidden editor view
 * per effect of the media; later calls only replace the callback. Button clicks, confirm, cancel
 * and dismissEffect all go through setEffect, which swaps between the list and one editor and
 * tells the callback whether an effect is now selected or cleared.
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

public class PhotoEffectPicker extends FrameLayout {
    /**
     * Null only before the first setup, since setup rejects a null listener.
     */
    private CameraSessionListener callback;
    /**
     * Makes the layout and the effect buttons get built only once.
     */
    private boolean initialized = false;
    /**
     * Effect whose editor is open, or null while the button list is shown.
     */
    private PhotoEffect currentEffect = null;
    private ViewGroup effectsContainer;
    private View closeButton;
    private View confirmTools;

    public PhotoEffectPicker(Context context) {
        this(context, null);
    }

    public PhotoEffectPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEffectPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before any click can reach the listener methods, because the views and click
     * listeners are created here.
     */
    public void setup(CapturedMedia media, CameraSessionListener effectPickerCallback) {
        if (effectPickerCallback == null) throw new IllegalArgumentException("callback is necessary");
        callback = effectPickerCallback;

        // Later calls keep the buttons built for the first media, even if this media has other
        // filters.
        if (initialized) {
            return;
        }
        final Context context = getContext();
        inflate(context, R.layout.photo_effect, this);

        effectsContainer = (ViewGroup) findViewById(R.id.photo_effects);
        closeButton = findViewById(R.id.close);
        confirmTools = findViewById(R.id.confirm_tools);
        // Confirm controls stay hidden until an effect is opened.
        confirmTools.setVisibility(INVISIBLE);
        findViewById(R.id.confirm_cancel).setOnClickListener(this::onConfirmCancelClicked);
        findViewById(R.id.confirm_apply).setOnClickListener(this::onConfirmApplyClicked);
        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup editorContainer = (ViewGroup) findViewById(R.id.photo_effect_container);
        // Each effect adds a button to the list and its editor view, hidden, to the editor
        // container.
        for (PhotoEffect effect : media.getFilters()) {
            Button button = (Button) inflater.inflate(R.layout.photo_effect_button, effectsContainer, false);
            button.setText(effect.getTitle());
            Drawable drawable = context.getResources().getDrawable(effect.getIconRes());
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            button.setCompoundDrawables(null, drawable, null, null);
            button.setOnClickListener(v -> onEffectButtonClicked(effect, v));
            effectsContainer.addView(button);
            View editorView = effect.getView();
            editorView.setVisibility(INVISIBLE);
            editorContainer.addView(editorView);
        }

        initialized = true;
    }

    private void onConfirmCancelClicked(View v) {
        cancelEffect();
    }

    private void onConfirmApplyClicked(View v) {
        applyEffect();
    }

    private void onCloseClicked(View v) {
        callback.onClose();
    }

    private void onEffectButtonClicked(PhotoEffect effect, View v) {
        setEffect(effect);
    }

    /**
     * Returns true only if an open effect was cancelled, and false when the list is already
     * showing.
     */
    public boolean dismissEffect() {
        boolean handled = false;

        if (currentEffect != null) {
            cancelEffect();
            handled = true;
        }

        return handled;
    }

    /**
     * Both apply and cancel do nothing when no effect is open, and both return the panel to the
     * list.
     */
    private void applyEffect() {
        if (currentEffect != null) {
            currentEffect.apply();
            setEffect(null);
        }
    }

    private void cancelEffect() {
        if (currentEffect != null) {
            currentEffect.cancel();
            setEffect(null);
        }
    }

    /**
     * Opening effect A from the list hides the list and close button and shows A with the confirm
     * tools; switching from A to B hides A and the tools, then shows B and the tools again;
     * passing the current value does nothing. The callback hears onEffectSelected or
     * onEffectCleared after currentEffect is updated.
     */
    private void setEffect(PhotoEffect effect) {
        if (currentEffect != effect) {
            if (currentEffect != null) {
                currentEffect.hide();
                confirmTools.setVisibility(INVISIBLE);
            } else {
                effectsContainer.setVisibility(INVISIBLE);
                closeButton.setVisibility(INVISIBLE);
            }

            if (effect != null) {
                effect.show();
                confirmTools.setVisibility(VISIBLE);
            } else {
                effectsContainer.setVisibility(VISIBLE);
                closeButton.setVisibility(VISIBLE);
            }

            currentEffect = effect;

            if (callback != null) {
                if (currentEffect == null) {
                    callback.onEffectCleared();
                } else {
                    callback.onEffectSelected();
                }
            }
        }
    }
}
