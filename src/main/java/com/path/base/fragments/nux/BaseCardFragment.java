/*
 * Base for popover cards whose views come from a CardLayoutInformation. onCreateView inflates the
 * popover content for its layout id and adds an optional extra layout to the upper card. It then
 * looks up the progress, button, divider, footer and button-bar views by the ids the layout
 * information gives, leaving a field null where the id is 0. Button texts and enabled flags stored
 * by setButtonTexts are matched against the found buttons there and in onViewCreated, which hides
 * the content container, sets visibility and typefaces, then writes the texts. A pending anchor
 * view gets the keyboard when the enter animation ends.
 */
package com.path.base.fragments.nux;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.path.base.R;
import com.path.base.fragments.BasePopoverFragment;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.util.AnimationsUtils;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.card.CardLayoutInformation;
import com.path.base.util.card.CardUtil;
import com.path.base.views.PopoverContainer;
import com.path.base.views.widget.BasicButton;

public abstract class BaseCardFragment extends BasePopoverFragment implements PopoverAnimationHelper.PopoverCustomBehavior {

    public static final String KEY_EVENT_CARD_ID = "card_ID";
    public static final String KEY_EVENT_BUTTON_ID = "button_ID";

    /**
     * Filled by a field initializer, so getDefaultLayoutInformation runs during construction,
     * before a subclass's own fields are initialized; an override can rely only on constants.
     */
    private CardLayoutInformation layoutInformation = getDefaultLayoutInformation();
    private View contentView;
    private BasicButton primaryButton;
    private BasicButton secondaryButton;
    private View dividerView;
    private ViewGroup contentContainer;
    private ViewGroup auxContainer;
    private ViewGroup extraContainer;
    private View footerView;
    private ProgressBar progressBar;
    private View pendingAnchorView;
    private String primaryText;
    private String secondaryText;
    private boolean primaryEnabled;
    private boolean secondaryEnabled;
    /**
     * While false, every button the layout has counts as enabled; once setButtonTexts has run, a
     * button also needs a non-null text.
     */
    private boolean buttonTextsSet;

    protected CardLayoutInformation getDefaultLayoutInformation() {
        return CardUtil.BASIC_WHITE_CARD;
    }

    /**
     * Attaches a fresh empty Bundle as the card's arguments and returns it, so the caller fills
     * the same object the card will read.
     */
    public static Bundle createArguments(BaseCardFragment base) {
        Bundle bundle = new Bundle();
        base.setArguments(bundle);
        return bundle;
    }

    /**
     * extra layout inflated into the upper card, or 0 for none
     */
    protected abstract int getExtraLayoutResId();

    /**
     * This must not be overridden again
     */
    @Override
    protected final int getContentViewResId() {
        // Final so the popover always uses the layout of the card's layout information; subclasses
        // change the layout through getDefaultLayoutInformation or getLayoutInformation instead.
        return getLayoutInformation().getLayoutId();
    }

    protected CardLayoutInformation getLayoutInformation() {
        return layoutInformation;
    }


    public boolean isPrimaryEnabled() {
        return primaryEnabled;
    }

    public boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    protected void hideContentContainer() {
        if (contentContainer != null) {
            // The visibility check keeps a container that is already gone from being animated
            // again; showContentContainer does the same for a visible one.
            if (contentContainer.getVisibility() != View.GONE) {
                AnimationsUtils.animateVisibility(contentContainer, View.GONE, null);
            }
        }
    }

    protected void showContentContainer() {
        if (contentContainer != null) {
            if (contentContainer.getVisibility() != View.VISIBLE) {
                AnimationsUtils.fadeIn(contentContainer,null);
            }
        }
    }

    /**
     * Shows the keyboard for the anchor at most once, then forgets it; onAnimationStateChanged
     * calls this when the enter animation is done.
     */
    protected void clearPendingAnchor() {
        if (getPendingAnchorView() != null) {
            getHelper().showKeyboard(getPendingAnchorView());
            setPendingAnchorView(null);
        }
    }

    public void setPendingAnchorView(View view) {
        pendingAnchorView = view;
    }

    public View getPendingAnchorView() {
        return pendingAnchorView;
    }

    @Override
    public boolean shouldResizeForKeyboard() {
        return true;
    }

    @Override
    public View findViewById3(int id) {
        // Searches only the inflated card, so it works only after onCreateView has set
        // contentView.
        return contentView.findViewById(id);
    }

    public BasicButton getPrimaryButton() {
        return primaryButton;
    }

    public BasicButton getSecondaryButton() {
        return secondaryButton;
    }

    public View getDividerView() {
        return dividerView;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public View getFooterView() {
        return footerView;
    }

    public ViewGroup getAuxContainer() {
        return auxContainer;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public View createContentView(PopoverContainer popoverContainer) {
        return getActivity().getLayoutInflater().inflate(getLayoutInformation().getLayoutId(),
                popoverContainer, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout id goes through the animation helper, which gives the id actually inflated;
        // the helper then gets both the dialog window and the animation window, the latter
        // overridable by subclasses.
        contentView = inflater.inflate(getAnimationHelper().getPopoverContentViewId(getLayoutInformation().getLayoutId()), container, false);
        getAnimationHelper().onCreateView(getDialogWindow(),getAnimationWindow());

        // Both ids must be positive; the extra layout becomes the last child of the upper card,
        // and extraContainer then refers to that card, not to the added layout.
        if (getLayoutInformation().getUpperCardId()>0 && getExtraLayoutResId()>0) {
            ViewGroup upper = (ViewGroup)contentView.findViewById(getLayoutInformation().getUpperCardId());
            upper.addView(inflater.inflate(getExtraLayoutResId(), upper, false));
            extraContainer = upper;
        }

        // Each lookup runs only for a non-zero id; with id 0 the field and its getter stay null,
        // so callers check for null.
        contentContainer = getLayoutInformation().getProgressCardId()!=0?(ViewGroup)contentView.findViewById(getLayoutInformation().getProgressCardId()):null;
        progressBar = getLayoutInformation().getProgressBarId()!=0?(ProgressBar)contentView.findViewById(getLayoutInformation().getProgressBarId()):null;

        primaryButton = getLayoutInformation().getLeftButtonId()!=0?(BasicButton)contentView.findViewById(getLayoutInformation().getLeftButtonId()):null;
        secondaryButton = getLayoutInformation().getRightButtonId()!=0?(BasicButton)contentView.findViewById(getLayoutInformation().getRightButtonId()):null;
        dividerView = getLayoutInformation().getButtonDividerId()!=0?contentView.findViewById(getLayoutInformation().getButtonDividerId()):null;
        footerView = getLayoutInformation().getUpperDividerId()!=0?contentView.findViewById(getLayoutInformation().getUpperDividerId()):null;
        auxContainer = getLayoutInformation().getButtonBarId()!=0?(ViewGroup)contentView.findViewById(getLayoutInformation().getButtonBarId()):null;

        // A button counts as enabled only if the layout has it; texts from setButtonTexts, set
        // earlier or later, also decide this.
        if (primaryButton!=null) {
            // Example: setButtonTexts("OK", null) before this point gives primaryEnabled true when
            // the left button exists and secondaryEnabled false; with no call, both follow only
            // whether the buttons exist.
            primaryEnabled = !buttonTextsSet || primaryText!=null;
        } else {
            primaryEnabled = false;
        }

        if (secondaryButton!=null) {
            secondaryEnabled = !buttonTextsSet || secondaryText!=null;
        } else {
            secondaryEnabled = false;
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseViewUtils.setBackgroundCompat(view.findViewById(R.id.popover_shadow), getResources().getDrawable(R.color.clear));

        // The content container starts hidden and reappears only through showContentContainer;
        // button states are set before the stored texts are written.
        hideContentContainer();
        updateButtonStates();

        applyButtonTexts();
    }

    private void applyButtonTexts() {
        if (getPrimaryButton()!=null) {
            if (primaryText!=null) {
                getPrimaryButton().setText(primaryText);
            }
        }

        if (getSecondaryButton()!=null) {
            if (secondaryText!=null) {
                getSecondaryButton().setText(secondaryText);
            }
        }
    }

    /**
     * Visibility follows the enabled flags; the secondary button is always bold, the primary only
     * when the secondary is not enabled, and the divider shows only when both are enabled.
     * Example: primary on, secondary off gives a bold primary, no secondary and no divider.
     */
    protected void updateButtonStates() {
        if (getPrimaryButton()!=null) {
            getPrimaryButton().setVisibility(isPrimaryEnabled()?View.VISIBLE:View.GONE);
            if (!isSecondaryEnabled()) {
                getPrimaryButton().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                getPrimaryButton().setTypeface(Typeface.DEFAULT);
            }
        }

        if (getSecondaryButton()!=null) {
            getSecondaryButton().setVisibility(isSecondaryEnabled()?View.VISIBLE:View.GONE);
            getSecondaryButton().setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (dividerView!=null && (!isPrimaryEnabled() || !isSecondaryEnabled())) {
            dividerView.setVisibility(View.GONE);
        } else if (dividerView!=null){
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores texts and flags; a null text turns that button off. Views change only through
     * updateButtonStates and, for texts, the write in onViewCreated, so texts set after
     * onViewCreated are not shown by this class.
     */
    protected void setButtonTexts(String left, String right) {
        buttonTextsSet = true;
        if (left!=null) {
            primaryEnabled = true;
        } else {
            primaryEnabled = false;
        }
        primaryText = left;

        if (right!=null) {
            secondaryEnabled = true;
        } else {
            secondaryEnabled = false;
        }

        secondaryText = right;
    }

    /**
     * Returns the trimmed text, or null for a null view or for text that is empty after trimming;
     * "  ab " gives "ab" and "   " gives null.
     */
    public static final String getTrimmedText(TextView edit) {
        if (edit!=null) {
            String text = edit.getText().toString().trim();
            if (text.length()==0) return null;
            return text;
        }
        return null;
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        // Stops when getHelper() gives null, since clearPendingAnchor calls it to show the
        // keyboard.
        if (getHelper()==null) return;

        if (animationState==AnimationState.ENTER_ANIMATION_DONE) {
            clearPendingAnchor();
        }
    }
}
