/*
 * Tints the status bar and colours the action bar for one BaseActivity through a
 * SystemBarTintManager, and measures system-bar sizes. create builds and initialises an instance,
 * while getInstance unwraps ContextWrappers to reach the owning BaseActivity's util helper. The
 * last tint colour and status bar height are remembered, so onConfigurationChanged can rebuild the
 * manager and reapply them. Static helpers compare the usable display size with the real one to
 * find the navigation bar size. createDrawableGroup installs cross-fade backgrounds that can be
 * animated together.
 */
package com.path.base.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.c.CrossFadeDrawable;
import com.path.base.views.helpers.ActionBarHelper;
import com.path.common.util.SdkVersion;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.InvocationTargetException;

public class SystemBarTinter {

    /**
     * A colour resource id, not a colour value; it is resolved through getResources wherever it is
     * used.
     */
    private int backgroundColor = R.color.path_red;
    private BaseActivity activity;
    private ActionBarHelper toolbarHelper;
    /**
     * Alpha limit passed to every CrossFadeDrawable this class creates.
     */
    private int maxAlpha = 250;
    private SystemBarTintManager tintManager;
    /**
     * Zero means no height override was set, so onConfigurationChanged skips reapplying it.
     */
    private int statusBarHeight;
    /**
     * Null until setColor is first called.
     */
    private Integer tintColor;

    public static SystemBarTinter create(BaseActivity activity) {
        SystemBarTinter systemBarTinter = new SystemBarTinter();
        systemBarTinter.init(activity);
        return systemBarTinter;
    }

    /**
     * The util helper is cast to whatever type T the caller expects. Each ContextWrapper layer is
     * unwrapped recursively until a BaseActivity is found; a context that is neither yields null.
     */
    public static <T extends SystemBarTinter> T getInstance(Context context) {
        if (context == null) return null;
        if (context instanceof BaseActivity) {
            return (T) ((BaseActivity) context).getUtilHelper();
        } else if (context instanceof ContextWrapper) {
            return getInstance(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    private void init(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.toolbarHelper = activity.getActionBarHelper();
        this.tintManager = new SystemBarTintManager(activity);
        // The initial tint is applied only from KitKat on, and only when the activity has an
        // action bar helper.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT) && toolbarHelper != null) {
            setColor(activity.getResources().getColor(backgroundColor));
        }
    }

    /**
     * Whichever dimension falls short of the real screen gives the bar size. For example, a usable
     * 1080x1794 on a real 1080x1920 gives 126. Width is checked first, so a bar at the side is
     * also found; equal sizes give 0.
     */
    public static int getNavBarHeight(Context context) {
        Point screen = getScreenSize(context);
        Point realScreen = getRealScreenSize(context);

        if (screen.x < realScreen.x) {
            return realScreen.x - screen.x;
        }

        if (screen.y < realScreen.y) {
            return realScreen.y - screen.y;
        }

        return 0;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();

        // From API 14 to 16, the getRawWidth and getRawHeight methods are called by reflection,
        // and any failure leaves the unread fields at 0. Below API 14 the size stays 0x0, so
        // getNavBarHeight returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return size;
    }

    /**
     * The tint manager is rebuilt from the activity after a configuration change, and a previously
     * set tint colour and status bar height are reapplied.
     */
    public void onConfigurationChanged(Configuration config) {
        tintManager = new SystemBarTintManager(activity);
        if (tintColor != null) {
            setColor(tintColor);
        }
        if (statusBarHeight != 0){
            setStatusBarHeight(statusBarHeight);
        }
    }

    public int getMaxAlpha() { return maxAlpha; }

    public int getStatusBarHeight(boolean translucent) {
        // Translucent bars exist only from KitKat, so a translucent query before it reports 0.
        if (translucent && SdkVersion.isSdkBefore(Build.VERSION_CODES.KITKAT)) return 0;
        return tintManager.getConfig().getStatusBarHeight();
    }

    public int getActionBarHeight(boolean translucent) {
        if (translucent) {
            // For translucent layouts the action bar counts only while it is showing; otherwise
            // the configured height is returned even if the bar is hidden.
            if (toolbarHelper == null || !toolbarHelper.getActionBar().isShowing()) return 0;
        }
        return tintManager.getConfig().getActionBarHeight();
    }

    public int getNavigationHeight(boolean translucent) {
        if (translucent && (SdkVersion.isSdkBefore(Build.VERSION_CODES.KITKAT) || BaseViewUtils.getOrientation() == 2)) return 0;
        return tintManager.getConfig().getNavigationBarHeight();
    }

    @SuppressWarnings("deprecation")
    public void applyBackground() {
        if (toolbarHelper != null) {
            toolbarHelper.getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(backgroundColor));
        }
        // The status bar is tinted only if tinting was enabled, for example by setColor or
        // setStatusBarHeight.
        if (tintManager.isStatusBarTintEnabled()) {
            tintManager.setStatusBarTintResource(backgroundColor);
        }
    }

    public DrawableGroup createDrawableGroup(int startColor, int endColor) {
        DrawableGroup drawableGroup = new DrawableGroup();
        if (toolbarHelper != null) {
            CrossFadeDrawable toolbarCrossFadeDrawable;
            // Before API 17 the toolbar drawable fades from startColor to itself, so the toolbar
            // keeps startColor; the status bar drawable always uses both colours.
            if (SdkVersion.isSdkBefore(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                toolbarCrossFadeDrawable = new CrossFadeDrawable(startColor, startColor, maxAlpha);
            } else {
                toolbarCrossFadeDrawable = new CrossFadeDrawable(startColor, endColor, maxAlpha);
            }
            toolbarHelper.getActionBar().setBackgroundDrawable(toolbarCrossFadeDrawable);
            drawableGroup.addDrawable(toolbarCrossFadeDrawable);
        }
        if (tintManager.isStatusBarTintEnabled()) {
            CrossFadeDrawable statusBarCrossFadeDrawable = new CrossFadeDrawable(startColor, endColor, maxAlpha);
            tintManager.setStatusBarTintDrawable(statusBarCrossFadeDrawable);
            drawableGroup.addDrawable(statusBarCrossFadeDrawable);
        }
        return drawableGroup;
    }

    /**
     * Records the colour for onConfigurationChanged and enables tinting as a side effect.
     */
    public void setColor(int color) {
        tintColor = color;
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }

    /**
     * Colours the system navigation bar; before Lollipop the bar cannot be coloured and stays as
     * it is.
     */
    public void setNavBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        tintManager.setStatusBarTintEnabled(true);
        setStatusBarTintHeight(statusBarHeight);
    }

    /**
     * Adds the insets to the root's existing padding, so a second call adds them again; left
     * padding never changes. For example, top padding 8, inset 63 and adjustment -5 give 66.
     * Turning off clip-to-padding lets children still draw inside the padded area.
     */
    private void applyInsetPadding(View root, boolean translucent,
                                   boolean top, boolean right, boolean bottom,
                                   int topPaddingAdjustment, int bottomPaddingAdjustment) {
        SystemBarTintManager.SystemBarConfig insets = tintManager.getConfig();
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).setClipToPadding(false);
        }
        root.setPadding(
                root.getPaddingLeft(),
                root.getPaddingTop() + (top ? insets.getPixelInsetTop(translucent) + topPaddingAdjustment : 0),
                root.getPaddingRight() + (right ? insets.getPixelInsetRight() : 0),
                root.getPaddingBottom() + (bottom ? insets.getPixelInsetBottom() + bottomPaddingAdjustment : 0));
    }

    public void applyWindowInsets(View root, boolean translucent, int topPaddingAdjustment, int bottomPaddingAdjustment) {
        applyInsetPadding(root, translucent, true, true, true, topPaddingAdjustment, bottomPaddingAdjustment);
    }

    /**
     * SystemBarTint sizes its status bar view from the system's status bar height and has no setter for it, so the
     * height is set on that view's layout params.
     */
    private void setStatusBarTintHeight(int height) {
        try {
            // Reads the library's private field by name; a missing or inaccessible field is
            // rethrown as IllegalStateException.
            java.lang.reflect.Field field = SystemBarTintManager.class.getDeclaredField("mStatusBarTintView");
            field.setAccessible(true);
            View statusBarView = (View) field.get(tintManager);
            // If the tint view does not exist yet, nothing is changed.
            if (statusBarView != null) {
                statusBarView.getLayoutParams().height = height;
                statusBarView.requestLayout();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

}
