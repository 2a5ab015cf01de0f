/*
 * Base class for popover cards laid out by a CardStyle, which createViewIds chooses and which
 * supplies the layout and optional view ids. onCreateView inflates the popover content and places
 * the subclass's content layout into the upper card. It then looks up the progress container, the
 * two buttons, the dividers and the button bar, leaving each null when the style's id is 0.
 * onViewCreated then hides the progress container, sets button visibility and typefaces, and
 * applies any texts stored by setButtonTexts. Those texts reach the buttons only at that point, so
 * they must be set before the view is created.
 */
package com.path.base.fragments.nux;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.PopoverFragment;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.AnimationsUtils;
import com.path.base.util.card.CardStyle;
import com.path.base.util.card.CardStyles;
import com.path.base.views.PopoverContainer;
import com.path.base.views.widget.BasicButton;

public abstract class PopoverContentFragment extends PopoverFragment implements PopoverAnimationHelper.PopoverCustomBehavior {

    /**
     * The initializer calls the overridable createViewIds during construction, before subclass
     * field initializers run, so an override must not depend on its own instance fields.
     */
    private CardStyle popoverViewIds = createViewIds();

    protected CardStyle createViewIds() {
        return CardStyles.basicWhiteStyle;
    }

    /**
     * Attaches a new empty bundle as the fragment's arguments and returns it for the caller to
     * fill.
     */
    public static Bundle buildArgs(PopoverContentFragment fragment) {
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return args;
    }

    protected abstract int getContentLayoutId();

    /**
     * Final so that the layout always comes from the card style; subclasses change it through
     * createViewIds or getViewIds.
     */
    @Override
    protected final int getLayoutResId() {
        return getViewIds().getLayoutResId();
    }

    protected CardStyle getViewIds() {
        return popoverViewIds;
    }

    private View contentView;
    private ViewGroup customContainer;

    private ViewGroup containerView;
    private ProgressBar progressBar;

    private BasicButton primaryButton;
    private BasicButton secondaryButton;

    private View primaryDivider;
    private View secondaryDivider;

    private ViewGroup extraContainer;

    private boolean hasPrimaryButton;
    private boolean hasSecondaryButton;

    private String primaryText;
    private String secondaryText;
    private View selectedView;

    public boolean hasPrimaryButtonText() {
        return hasPrimaryButton;
    }

    public boolean hasSecondaryButtonText() {
        return hasSecondaryButton;
    }

    /**
     * Does nothing when the style has no progress container or the container is already gone, so
     * the animation does not replay.
     */
    protected void hideContainer() {
        if (containerView != null && containerView.getVisibility() != View.GONE) {
            AnimationsUtils.animateVisibility(containerView, View.GONE, null);
        }
    }

    protected void showContainer() {
        if (containerView != null && containerView.getVisibility() != View.VISIBLE) {
            AnimationsUtils.fadeIn(containerView, null);
        }
    }

    /**
     * Returns focus to the remembered view through the popover helper and then forgets it. It runs
     * once the enter animation is done.
     */
    protected void clearSelectedView() {
        if (getSelectedView() != null) {
            getPopoverHelper().requestFocus(getSelectedView());
            setSelectedView(null);
        }
    }

    public void setSelectedView(View view) {
        this.selectedView = view;
    }

    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public View findViewById3(int viewId) {
        return contentView.findViewById(viewId);
    }

    public BasicButton getPrimaryButton() {
        return primaryButton;
    }

    public BasicButton getSecondaryButton() {
        return secondaryButton;
    }

    public View getPrimaryDivider() {
        return primaryDivider;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public View getSecondaryDivider() {
        return secondaryDivider;
    }

    public ViewGroup getCustomContainer() {
        return customContainer;
    }

    public ViewGroup getExtraContainer() {
        return extraContainer;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public View createContentView(PopoverContainer container) {
        // Inflates the style's layout id directly, while onCreateView first maps that id through
        // the popover helper.
        return getActivity().getLayoutInflater().inflate(getViewIds().getLayoutResId(), container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popover helper decides which layout is inflated for the style's layout id, and its
        // onCreateView is then given the popover windows.
        contentView = inflater.inflate(getPopoverHelper().getPopoverContentViewId(getViewIds().getLayoutResId()), container, false);
        getPopoverHelper().onCreateView(getPopoverWindow(), getPopoverWindowForAnimation());
        // Subclass content is added only when the style has an upper card and the subclass returns
        // a positive layout id; otherwise customContainer stays null.
        if (getViewIds().getUpperCardResId() > 0 && getContentLayoutId() > 0) {
            ViewGroup imageContainer = (ViewGroup) contentView.findViewById(getViewIds().getUpperCardResId());
            // Inflating with attachToRoot false and then calling addView gives the content the
            // container's layout params.
            View resultView = inflater.inflate(getContentLayoutId(), imageContainer, false);
            imageContainer.addView(resultView);
            customContainer = imageContainer;
        }
        // Each optional part is looked up only when the style gives a non-zero id and stays null
        // otherwise, so callers of the getters must check for null.
        containerView = getViewIds().getProgressCardResId() != 0 ? (ViewGroup) contentView.findViewById(getViewIds().getProgressCardResId()) : null;
        progressBar = getViewIds().getProgressBarResId() != 0 ? (ProgressBar) contentView.findViewById(getViewIds().getProgressBarResId()) : null;

        // The style's left button becomes the primary button and its right button becomes the
        // secondary one.
        primaryButton = getViewIds().getLeftButtonResId() != 0 ? (BasicButton) contentView.findViewById(getViewIds().getLeftButtonResId()) : null;
        secondaryButton = getViewIds().getRightButtonResId() != 0 ? (BasicButton) contentView.findViewById(getViewIds().getRightButtonResId()) : null;

        primaryDivider = getViewIds().getButtonDividerResId() != 0 ? contentView.findViewById(getViewIds().getButtonDividerResId()) : null;
        secondaryDivider = getViewIds().getUpperCardDividerResId() != 0 ? contentView.findViewById(getViewIds().getUpperCardDividerResId()) : null;

        extraContainer = getViewIds().getButtonBarResId() != 0 ? (ViewGroup) contentView.findViewById(getViewIds().getButtonBarResId()) : null;

        // These lines overwrite any flags that setButtonTexts stored before the view existed, so
        // after creation a button counts as having text whenever the style provides it.
        hasPrimaryButton = primaryButton != null;
        hasSecondaryButton = secondaryButton != null;
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseViewUtils.setBackgroundCompat(view.findViewById(R.id.popover_shadow), getResources().getDrawable(R.color.clear));
        // The progress container starts hidden; subclasses show it when needed.
        hideContainer();
        updateButtons();
        applyButtonTexts();
    }

    /**
     * A null stored text leaves the button with the text from its layout.
     */
    private void applyButtonTexts() {
        if (getPrimaryButton() != null && primaryText != null) {
            getPrimaryButton().setText(primaryText);
        }
        if (getSecondaryButton() != null && secondaryText != null) {
            getSecondaryButton().setText(secondaryText);
        }
    }

    /**
     * A primary button shown alone is bold, but regular when a secondary button is also shown; the
     * secondary is always bold. For example, with primary text only, the primary is visible and
     * bold while the secondary and the divider are gone. The divider is visible only when both
     * buttons have text.
     */
    protected void updateButtons() {
        if (getPrimaryButton() != null) {
            getPrimaryButton().setVisibility(hasPrimaryButtonText() ? View.VISIBLE : View.GONE);
            if (!hasSecondaryButtonText()) {
                getPrimaryButton().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                getPrimaryButton().setTypeface(Typeface.DEFAULT);
            }
        }
        if (getSecondaryButton() != null) {
            getSecondaryButton().setVisibility(hasSecondaryButtonText() ? View.VISIBLE : View.GONE);
            getSecondaryButton().setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (primaryDivider != null &&
                (!hasPrimaryButtonText() || !hasSecondaryButtonText())) {
            primaryDivider.setVisibility(View.GONE);
        } else if (primaryDivider != null) {
            primaryDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A null text marks that button as having no text, so the next updateButtons hides it.
     * Non-null texts are applied in onViewCreated.
     */
    protected void setButtonTexts(String primary, String secondary) {
        hasPrimaryButton = primary != null;
        this.primaryText = primary;

        hasSecondaryButton = secondary != null;
        this.secondaryText = secondary;
    }

    /**
     * Returns null for a null view or blank text; for example "  42 " gives "42" and "   " gives
     * null.
     */
    public static final String getTrimmedText(final TextView editText) {
        if (editText == null) {
            return null;
        }
        String text = editText.getText().toString().trim();
        return text.length() == 0 ? null : text;
    }

    @Override
    public void onAnimationStateChanged(AnimationState state) {
        // Only ENTER_ANIMATION_DONE clears the selection; all other states are ignored.
        if (getPopoverHelper() != null && state == AnimationState.ENTER_ANIMATION_DONE) {
            clearSelectedView();
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
