package com.path.base.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.controllers.TutorialController;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.DotPagerView;
import com.path.base.views.TutorialWrapContentViewPager;

/**
 * Popover card that pages through the steps of a tutorial entry point. Each step has an image, a
 * title and a message; its action names the button caption and whether the button goes to the
 * next step or ends the tutorial.
 */
public abstract class BaseTutorialCardFragment extends PopoverFragment {
    /**
     * Argument holding the TutorialEntryPoint to show.
     */
    public static final String ENTRY_POINT = "ENTRY_POINT";

    ViewGroup popoverContainer;
    TutorialWrapContentViewPager viewPager;
    DotPagerView dots;
    TutorialEntryPoint entryPoint;
    private TextView actionButton;
    private TextView secondaryButton;
    private int pendingActionId;

    public abstract TutorialController getTutorialController();

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.card_turorial;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entryPoint = (TutorialEntryPoint) getArguments().getSerializable(ENTRY_POINT);
        if (viewPager == null) {
            popoverContainer = (ViewGroup) view.findViewById(R.id.popover_container);
            viewPager = (TutorialWrapContentViewPager) view.findViewById(R.id.tutorial_pager);
            dots = (DotPagerView) view.findViewById(R.id.tutorial_dots);
        }
        actionButton = (TextView) view.findViewById(R.id.tutorial_right_button);
        secondaryButton = (TextView) view.findViewById(R.id.tutorial_left_button);

        viewPager.setAdapter(new TutorialPagerAdapter(this, entryPoint));
        viewPager.addOnPageChangeListener(new DotsPageChangeListener(this));
        dots.setPageCount(entryPoint.getStepCount());
        dots.setSelectedDot(0);
        setButtonColorsForPage(0, entryPoint.getStep(0).getAction());
        entryPoint.onStepChanged(0);

        actionButton.setOnClickListener(v -> onActionClicked(entryPoint.getStep(viewPager.getCurrentItem()).getAction().getBackgroundColor(), viewPager.getCurrentItem()));
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(v -> onActionClicked(entryPoint.getStep(viewPager.getCurrentItem()).getAction().getAccentColor(), viewPager.getCurrentItem()));
        }
    }

    /**
     * The action of a step: its caption on the button, and a secondary (skip) button unless the
     * step has none.
     */
    void setButtonColorsForPage(int position, TutorialColors action) {
        if (actionButton == null || action == null) {
            return;
        }
        actionButton.setText(action.getTextColor());
        if (secondaryButton != null) {
            secondaryButton.setVisibility(action.getAccentColor() == R.id.nux_tutorial_action_none ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A next action goes to the following step; on the last step, or for any other action (the
     * secondary skip button), the tutorial ends. An action a subclass set pending runs after that.
     */
    protected void onActionClicked(int actionId, int currentPage) {
        if (actionId == R.id.nux_tutorial_action_next && currentPage + 1 < entryPoint.getStepCount()) {
            viewPager.setCurrentItem(currentPage + 1, true);
        } else {
            finishTutorial();
        }
        if (pendingActionId != 0) {
            int actionToRun = pendingActionId;
            pendingActionId = 0;
            performPendingAction(actionToRun);
        }
    }

    protected void setPendingActionId(int pendingActionId) {
        this.pendingActionId = pendingActionId;
    }

    /**
     * Runs an action set with setPendingActionId once the tutorial has moved on; the base card has
     * none of its own.
     */
    protected void performPendingAction(int actionId) {
    }

    protected TutorialEntryPoint getEntryPoint() {
        return entryPoint;
    }

    protected void finishTutorial() {
        getTutorialController().dismissTutorial(entryPoint);
        startExitAnimation();
    }

    /**
     * Fills a page with its step: the image (from its url, else its resource), title and message.
     */
    void bindPage(View root, int position) {
        TutorialStep step = entryPoint.getStep(position);
        ImageView image = (ImageView) root.findViewById(R.id.tutorial_card_image);
        if (image != null) {
            if (step.getSubtitle() != null) {
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(image, step.getSubtitle());
            } else if (step.getItemCount() != 0) {
                image.setImageResource(step.getItemCount());
            }
        }
        TextView title = (TextView) root.findViewById(R.id.tutorial_card_title);
        if (title != null) {
            title.setText(step.getTitle());
        }
        TextView message = (TextView) root.findViewById(R.id.tutorial_card_message);
        if (message != null) {
            message.setText(step.getBody());
        }
        onPageBound(root, position);
    }

    /**
     * Lets a subclass adjust a page after it is bound.
     */
    protected void onPageBound(View contentView, int position) {
    }

    /**
     * The ordered steps of one tutorial.
     */
    public interface TutorialEntryPoint<T extends BaseTutorialCardFragment> {
        TutorialStep getStep(int position);

        int getStepCount();

        /**
         * Told each time a step is shown.
         */
        void onStepChanged(int position);
    }
}
