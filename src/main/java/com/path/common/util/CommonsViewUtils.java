/*
 * Converts dp to pixels, sorts the screen density into buckets, and finds where views sit relative
 * to the activity's content root, along with small layout, padding and rectangle helpers. Density
 * answers are read on first use and kept in static fields for the rest of the process, so later
 * configuration changes do not update them. The geometry helpers build on one another:
 * getRectInContent calls getLocationInContent, which finds the content root through
 * getRootContentView and subtracts that root's screen position. Static scratch buffers are reused
 * from call to call, so what they hold is only good until the next call.
 */
package com.path.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.path.base.App;

import java.util.regex.Pattern;

public class CommonsViewUtils {
    
    private static Float cachedDensity;
    private static DisplayDensityDpi cachedDensityDpi;

    private static Boolean cachedAboveMdpi;
    private static Boolean cachedAboveHdpi;
    
    private static Boolean cachedAboveXhdpi;
    /**
     * Scratch array that receives the content root's screen position, so getLocationInContent
     * needs no new array per call; it is overwritten on every call.
     */
    private final static int[] locationBuffer = new int[2];
    /**
     * Scratch rect that receives the background drawable's padding in setPaddingKeepingBackground;
     * it is overwritten on every call.
     */
    private final static Rect rectBuffer = new Rect();
    static final Pattern separatorPattern = Pattern.compile("/");
    
    /**
     * Density buckets, each with a scale factor relative to mdpi; getDensityDpi only ever picks
     * the first four, and unknown reuses the hdpi factor.
     */
    public enum DisplayDensityDpi {

        mdpi(1f),
        hdpi(1.5f),
        xhdpi(2f),
        xxhdpi(3f) , 
        unknown(1.5f);
        
        final float multiplier;

        DisplayDensityDpi(float multiplier) {
            this.multiplier = multiplier;
        }
        
        public float getMultiplier() {
            return multiplier;
        }
    }

    public static int dpToPx(float dp) {
        // Rounds by adding 0.5 and then truncating. At density 1.5, 3dp gives 4.5 + 0.5 = 5px. For
        // negative input the truncation goes toward zero, so -4.6 + 0.5 = -4.1 becomes -4.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        return dp * getDensity();
    }
    
    public static float getDensity() {
        // Read once from the application context and cached; every later call returns that first
        // value.
        if (cachedDensity == null) {
            cachedDensity = App.getAppContext().getResources().getDisplayMetrics().density;
        }
        return cachedDensity;
    }
    
    public static DisplayDensityDpi getDensityDpi() {
        if (cachedDensityDpi == null) {
            DisplayMetrics metrics = App.getAppContext().getApplicationContext().getResources().getDisplayMetrics();
            // Each bucket's upper bound is inclusive: a densityDpi of 160 is mdpi, 213 falls to
            // hdpi (at most 240), 320 is xhdpi, and 480 is xxhdpi.
            if (metrics.densityDpi <= 160) {
                cachedDensityDpi = DisplayDensityDpi.mdpi;
            } else if (metrics.densityDpi <= 240) {
                cachedDensityDpi = DisplayDensityDpi.hdpi;
            } else if (metrics.densityDpi <= 320) {
                cachedDensityDpi = DisplayDensityDpi.xhdpi;
            } else {
                cachedDensityDpi = DisplayDensityDpi.xxhdpi;
            }
        }

        return cachedDensityDpi;
    }
    
    public static boolean isAboveMdpi(Context context) {
        // The context is only read on the first call; after that, the cached answer is returned
        // whichever context is passed.
        if (cachedAboveMdpi == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            cachedAboveMdpi = metrics.densityDpi > 160;
        }
        
        return cachedAboveMdpi;
    }
    
    public static boolean isAboveHdpi(Context context) {
        // Like isAboveMdpi, the result is fixed by the first call's context; a densityDpi of
        // exactly 240 gives false.
        if (cachedAboveHdpi == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            cachedAboveHdpi = metrics.densityDpi > 240;
        }
        
        return cachedAboveHdpi;
    }
    
    public static boolean isAboveXhdpi() {
        if (cachedAboveXhdpi == null) {
            DisplayMetrics metrics = App.getAppContext().getApplicationContext().getResources().getDisplayMetrics();
            cachedAboveXhdpi = metrics.densityDpi > 320;
        }
        
        return cachedAboveXhdpi;
    }
    
    public static int getScreenWidth(Context ctx){
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int getScreenHeight(Context ctx){
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
    
    public static View getActivityContentView(Activity activity) {
        // android.R.id.content is the frame that holds the activity's layout, so its first child
        // is the inflated content view; getChildAt returns null when the frame has no children.
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            ViewGroup container = (ViewGroup) rootView;
            return container.getChildAt(0);
        } else {
            return null;
        }
    }

    public static View getRootContentView(View view) {
        // Same lookup as getActivityContentView, but reached through the root of any attached
        // view, so no Activity reference is needed.
        View rootView = view.getRootView().findViewById(android.R.id.content);
        if (rootView != null) {
            ViewGroup container = (ViewGroup) rootView;
            return container.getChildAt(0);
        } else {
            return null;
        }
    }

    public static int[] getLocationInContent(View view, int[] location) {
        return getLocationInContent(view, false, location);
    }
    
    public static int[] getLocationInContent(View view, boolean adjustWithScroll, int[] location) {
        // An array that is null or shorter than two is replaced with a new one, so callers must
        // use the returned array rather than assume theirs was filled.
        if (location == null || location.length < 2) {
            location = new int[2];
        }
        
        view.getLocationOnScreen(location);
        
        // When adjustWithScroll is true, the raw screen coordinates are returned unchanged.
        // Otherwise they are made relative to the content root: a view at screen (100, 300) under
        // a root at (0, 75) gives (100, 225). If no root is found, screen coordinates are
        // returned.
        if (!adjustWithScroll) {
            View rootView = getRootContentView(view);
            
            if (rootView != null) {
                rootView.getLocationOnScreen(locationBuffer);
                location[0] -= locationBuffer[0];
                location[1] -= locationBuffer[1];
            }
        }

        return location;
    }
    
    public static Rect getRectInContent(View view, boolean includeMargins, Rect retVal, int[] offsetBuffer) {
        return getRectInContent(view, false, includeMargins, retVal, offsetBuffer);
    }

    public static Rect getRectInContent(View view, boolean adjustWithScroll, boolean includeMargins, Rect retVal, int[] offsetBuffer) {
        if (retVal == null) {
            retVal = new Rect();
        }

        MarginLayoutParams marginLP = null;
        // Margins are added only when the layout params actually carry them; any other params type
        // leaves the rect at the view's own bounds.
        if (includeMargins && view.getLayoutParams() instanceof MarginLayoutParams) {
            marginLP = (MarginLayoutParams) view.getLayoutParams();
        }
        
        // The buffer is reassigned from the return value because getLocationInContent may allocate
        // a fresh array. Example with margins 10: a 50x20 view at (100, 225) gives left 90, top
        // 215, right 160, bottom 255.
        offsetBuffer = getLocationInContent(view, adjustWithScroll, offsetBuffer);
        retVal.left = offsetBuffer[0] - (marginLP == null ? 0 : marginLP.leftMargin);
        retVal.top = offsetBuffer[1] - (marginLP == null ? 0 : marginLP.topMargin);
        retVal.right = offsetBuffer[0] + view.getWidth() + (marginLP == null ? 0 : marginLP.rightMargin);
        retVal.bottom = offsetBuffer[1] + view.getHeight() + (marginLP == null ? 0 : marginLP.bottomMargin);

        return retVal;
    }

    public static int getChildIndexForPosition(AdapterView list, int position) {
        if (list == null) {
            return -1;
        }

        int firstPosition = list.getFirstVisiblePosition();
        // Turns an adapter position into an index among the child views currently shown. With
        // first visible position 10, position 12 maps to child 2 if at least three children exist;
        // positions above or below the visible range give -1.
        int relativePosition = position - firstPosition;

        return relativePosition >= 0 && list.getChildCount() > relativePosition ? relativePosition : -1; 
    }
    
    public static View getChildViewForPosition(AdapterView list, int position) {
        int index = getChildIndexForPosition(list, position);
        
        return  index != -1 ? list.getChildAt(index) : null;
    }
    
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension resource by name; if it is not found, the
        // identifier is 0 and the height is reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0; 
    }
    
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Precondition: the view's layout params must be MarginLayoutParams or a subclass,
        // otherwise the cast fails; null params fail on the first field write.
        MarginLayoutParams params = (MarginLayoutParams)view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        // The params are set back on the view so that it requests a new layout with the new
        // margins.
        view.setLayoutParams(params);
    }

    public static void removeGlobalLayoutListener(View view, OnGlobalLayoutListener listener) {
        // The listener removal method was renamed in API 16; older devices only have the
        // misspelled original name.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    public static void setPaddingKeepingBackground(View view, int left, int top, int right, int bottom) {
        Drawable background = view.getBackground();
        if (background != null) {
            // The background drawable's padding is added to the requested padding, so content
            // stays inside a 9-patch's padding area. A background padding of 8 with left = 4 sets
            // a left padding of 12.
            background.getPadding(rectBuffer);
            view.setPadding(rectBuffer.left + left, rectBuffer.top + top, rectBuffer.right + right,
                            rectBuffer.bottom + bottom);
        } else {
            view.setPadding(left, top, right, bottom);
        }
    }
    
    public static int getScreenOrientation(){
        Display getOrient = ((WindowManager)
                App.getAppContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // Uses the raw width and height of the default display rather than the configuration: a
        // narrower width means portrait, a wider width means landscape, and equal sides mean
        // ORIENTATION_SQUARE.
        if (getOrient.getWidth() != getOrient.getHeight()) {
            return (getOrient.getWidth() < getOrient.getHeight())?
                    Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_SQUARE;
        }
    }

    // yet another golden ratio implementation
    private static double computeRemainder(float ratio) {
        return ratio - smootherStep(ratio / 2.868794);
    }

    /**
     * The polynomial 6x^5 - 15x^4 + 10x^3. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope
     * at both ends.
     */
    private static double smootherStep(double x) {
        return x * x * x * (x * (x * 6 - 15) + 10);
    }

    public static double computeGoldenSection(int z, float screenHeight) {
        // Once z reaches 1.618 times the height, the result is capped at the height. Otherwise,
        // with r = z/h, it returns h·(r − smootherStep(r/2.868794)). So z = 0 gives 0, and with h
        // = 1000 and z = 1000, x ≈ 0.3486, smootherStep ≈ 0.233 and the result is ≈ 767.
        return (z >= 1.618 * screenHeight) ? screenHeight : (screenHeight * computeRemainder(((float) z / screenHeight)));
    }

    public static RectF toRectF(Rect rect) {
        return new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static void toRect(RectF rectF, Rect rect) {
        // Each edge is rounded with Math.round, which rounds halves upward: 2.5 becomes 3 and -2.5
        // becomes -2. The result is written into the caller's rect.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }
}
