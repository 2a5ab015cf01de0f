package com.path.views.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.dialogs.SafeDialog;
import com.path.util.ViewUtils;
import com.path.util.tutorial.TutorialManager;
import com.path.util.tutorial.TutorialStep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Full-screen overlay of the current tutorial step: it dims the activity except for holes over the
 * step's highlighted views and shows the step's headline and sub headline. A tap in a hole (or
 * anywhere, when the step considers all clicks) runs the step's area-click actions.
 * The overlay follows the activity the helper points it at and the step the tutorial is on.
 */
public class TutorialDialog extends Dialog {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static TutorialDialog current;
    /** Kept here because the manager only holds its listeners weakly. */
    private static TutorialManager.Listener stepListener;

    private final Activity activity;
    private final OverlayView overlay;
    private final TextView headlineView;
    private final TextView subHeadlineView;
    private TutorialStep step;

    TutorialDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = activity;
        FrameLayout root = new FrameLayout(context);
        overlay = new OverlayView(context);
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPx(context, 24);
        texts.setPadding(padding, padding, padding, padding);
        headlineView = new TextView(context);
        headlineView.setTextColor(Color.WHITE);
        headlineView.setTextSize(20);
        headlineView.setGravity(Gravity.CENTER_HORIZONTAL);
        subHeadlineView = new TextView(context);
        subHeadlineView.setTextColor(Color.WHITE);
        subHeadlineView.setTextSize(14);
        subHeadlineView.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.addView(headlineView);
        texts.addView(subHeadlineView);
        root.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    /**
     * Points the tutorial at the activity in front (null when it goes away) and shows or hides the
     * overlay for the current step.
     */
    public static void setActivity(@Nullable Activity activity) {
        if (stepListener == null) {
            stepListener = TutorialDialog::onStepChanged;
            TutorialManager.getInstance().addListener(stepListener);
        }
        currentActivity = new WeakReference<>(activity);
        refresh();
    }

    private static void onStepChanged(@Nullable TutorialStep step) {
        refresh();
    }

    private static void refresh() {
        Activity activity = currentActivity.get();
        TutorialStep step = TutorialManager.getInstance().getCurrentStep();
        boolean visible = activity != null && !activity.isFinishing() && step != null && !step.isInvisible()
                && activity.getClass().getSimpleName().equals(step.getActivityName());
        if (current != null && (!visible || current.activity != activity)) {
            SafeDialog.dismissSafely(current);
            current = null;
        }
        if (!visible) {
            return;
        }
        if (current == null) {
            current = new TutorialDialog(activity);
        }
        current.bindStep(step);
        SafeDialog.showSafely(current);
    }

    private void bindStep(TutorialStep step) {
        this.step = step;
        headlineView.setText(step.getHeadline());
        subHeadlineView.setText(step.getSubHeadline());
        subHeadlineView.setVisibility(step.getSubHeadline() == null ? View.GONE : View.VISIBLE);
        overlay.invalidate();
    }

    @Override
    public void dismiss() {
        if (current == this) {
            current = null;
        }
        super.dismiss();
    }

    /**
     * Screen bounds of the highlighted views, widened by the step's extra margins
     * (left, top, right, bottom), relative to the overlay.
     */
    private List<RectF> highlightBounds() {
        List<RectF> holes = new ArrayList<>();
        int[][] paths = step == null ? null : step.getHighlightItemPathsIds();
        if (paths == null) {
            return holes;
        }
        int[] overlayLocation = new int[2];
        overlay.getLocationOnScreen(overlayLocation);
        int[] margins = step.getExtraHighlightMargins();
        int[] location = new int[2];
        for (int[] path : paths) {
            View view = ViewUtils.findViewByIdPath(activity, path);
            if (view == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            view.getLocationOnScreen(location);
            RectF hole = new RectF(location[0] - overlayLocation[0], location[1] - overlayLocation[1],
                    location[0] - overlayLocation[0] + view.getWidth(), location[1] - overlayLocation[1] + view.getHeight());
            if (margins != null && margins.length >= 4) {
                hole.set(hole.left - margins[0], hole.top - margins[1], hole.right + margins[2], hole.bottom + margins[3]);
            }
            holes.add(hole);
        }
        return holes;
    }

    private class OverlayView extends View {
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        OverlayView(Context context) {
            super(context);
            dimPaint.setColor(0xB3000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            boolean circle = step != null && step.getHoleType() == TutorialStep.HoleType.circle;
            for (RectF hole : highlightBounds()) {
                if (circle) {
                    float radius = Math.max(hole.width(), hole.height()) / 2f;
                    path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
                } else {
                    path.addRect(hole, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, dimPaint);
            if (step != null) {
                TutorialManager.getInstance().onDraw(step, activity, TutorialDialog.this);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && step != null) {
                boolean inArea = step.isConsiderAllClicksForArea();
                for (RectF hole : highlightBounds()) {
                    inArea |= hole.contains(event.getX(), event.getY());
                }
                if (inArea) {
                    TutorialManager.getInstance().onAreaClick(activity, TutorialDialog.this);
                }
            }
            return true;
        }
    }
}
