/*
 * Base ViewGroup for feed rows whose subclasses measure and place their children by hand. The
 * ContextType is fixed once, in the constructor, from the class of the hosting Context. Children
 * declared in XML arrive through the normal addView overloads. onFinishInflate then locks those
 * overloads and calls the subclass's setupViews, so from then on a child can join only through
 * addChildView. Every generateLayoutParams variant produces MarginLayoutParams, which is what lets
 * subclasses cast child params to MarginLayoutParams.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.path.activities.MainActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.activities.PortraitFragmentActivity;

// rejects addView calls once inflated; later children are added through addChildView
public abstract class CustomViewGroupLayout extends ViewGroup {
    public enum ContextType {
        FEED, PERMALINK
    }

    protected ContextType contextType;


    private boolean inflated = false;

    public CustomViewGroupLayout(Context context) {
        super(context);
        initContextType();
    }

    public CustomViewGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContextType();
    }

    public CustomViewGroupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContextType();
    }

    /**
     * MainActivity and PortraitFragmentActivity are tested first, so a context that also matches
     * the second group still resolves to FEED.
     */
    private void initContextType() {
        Context context = getContext();
        if (context instanceof MainActivity || context instanceof PortraitFragmentActivity) {
            contextType = ContextType.FEED;
        } else if (context instanceof FragmentActivity || context instanceof BaseActivity) {
            contextType = ContextType.PERMALINK;
        }
        // Any other context, such as a wrapper or a non-activity context, falls back to PERMALINK.
        if (contextType == null) {
            contextType = ContextType.PERMALINK;
        }
    }

    /**
     * Final so that subclasses cannot skip setting the flag. setupViews runs only after the
     * inflated children exist, so findViewById works inside it.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
        setupViews();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Wrap-content MarginLayoutParams is the default, and addChildView also falls back to it
        // when a child has no params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Each addView overload is final and throws once inflated. Subclasses therefore cannot reopen
     * direct adds and must use addChildView.
     */
    @Override
    public final void addView(View child) {
        if (inflated) {
            throw new UnsupportedOperationException("cannot add view directly to here. i only render stuff i know");
        } else {
            super.addView(child);
        }
    }

    @Override
    public final void addView(View child, int index) {
        if (inflated) {
            throw new UnsupportedOperationException("cannot add view directly to here. i only render stuff i know");
        } else {
            super.addView(child, index);
        }
    }

    /**
     * This overrides ViewGroup's two-int overload, and super receives the two ints as ViewGroup's
     * width and height arguments.
     */
    @Override
    public final void addView(View child, int index, int width) {
        if (inflated) {
            throw new UnsupportedOperationException("cannot add view directly to here. i only render stuff i know");
        } else {
            super.addView(child, index, width);
        }
    }

    @Override
    public final void addView(View child, LayoutParams params) {
        if (inflated) {
            throw new UnsupportedOperationException("cannot add view directly to here. i only render stuff i know");
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public final void addView(View child, int index, LayoutParams params) {
        if (inflated) {
            throw new UnsupportedOperationException("cannot add view directly to here. i only render stuff i know");
        } else {
            super.addView(child, index, params);
        }
    }

    // adds a child even after inflation, falling back to default layout params
    public void addChildView(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            // The check covers a subclass override of generateDefaultLayoutParams that returns
            // null.
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        addChildView(child, index, params);
    }

    /**
     * Calls ViewGroup's own three-argument addView directly, so the inflated check in the
     * overrides above does not apply.
     */
    public final void addChildView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
    }

    protected abstract void setupViews();
}
