package com.path.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.common.view.widget.FastTextView;

import java.lang.reflect.Field;

/**
 * Tests' helper: whether a shown view under root holds the text (TextViews, and the feed's FastTextViews); a view of a type;
 * a view as drawn.
 */
public final class Views {
    private Views() {
    }

    /** The view drawn at its size (its pixels with native graphics). */
    public static Bitmap drawn(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    public static boolean hasText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof FastTextView) {
            try { // the feed draws its texts through a StaticLayout; the view keeps the text it was given
                Field field = FastTextView.class.getDeclaredField("text");
                field.setAccessible(true);
                return String.valueOf(field.get(view)).contains(text);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the view if a user could tap it: shown, with a size, its middle inside its window once scrolled there as a
     * user scrolls; throws otherwise.
     */
    public static <V extends View> V tappable(V view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        View window = view.getRootView();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError("not tappable on the screen: " + view);
        }
        return view;
    }

    /** A finger on the shown view's middle, sent through its window: whatever lies on top there takes it. */
    public static void touch(View view) {
        int[] at = new int[2];
        tappable(view).getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        }
    }

    /** Taps the view as a finger does: only one that a user can see. */
    public static void tap(View view) {
        tappable(view).performClick();
    }
}
