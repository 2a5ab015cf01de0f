/*
 * Static Android view helpers: dp and sp to pixel conversion through cached display density,
 * locating views and their bounds relative to the activity's content frame, measuring the width of
 * text that may hold bold runs, resolving views from slash-separated id-name paths, and small
 * tweaks such as margins, padding, shadows and recoloring. Density results, a Paint and several
 * Rects and arrays are static and shared, so the first Context passed fixes each cached density
 * value for later calls, and measureTextWidth is synchronized around its scratch objects. Nested
 * types carry density buckets, shadow direction bits and thumbnail data.
 */
package com.path.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.path.MyApplication;
import com.path.R;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.ServerProcessingState;
import com.path.common.util.guava.Lists;
import com.path.views.helpers.ViewHelper;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringEscapeUtils;

import roboguice.util.Ln;
import com.path.messagebase.payloads.PhotoPayload;

public class ViewUtils {
    /**
     * ANDing a color int with this clears its alpha byte and keeps the red, green and blue bytes.
     */
    public static final int RGB_MASK = 0x00FFFFFF;
    public static final int ALPHA_MASK = 0xFF;
    public static final int HALF_ALPHA = 128;
    /**
     * Fetched lazily by getStringBuilderPool on first use, not at class load.
     */
    private static ReusableStringBuilderPool stringBuilderPool;
    /**
     * Scratch objects shared across calls; measurePaint is used only inside the synchronized
     * measureTextWidth, and location is overwritten by each getLocationInContent call.
     */
    private static final Paint measurePaint = new Paint();
    private static final int[] location = new int[2];
    private static final Rect paddingRect = new Rect();
    private static final float UNIT_SCALE = 1.0f;
    private static final float DOUBLE_SCALE = 2.0f;

    /**
     * Matches any '<' not starting "b>" or "/b>", so toSpannedText can escape every tag opener
     * except plain bold tags.
     */
    static final Pattern nonBoldTagPattern = Pattern.compile("<(?!(/?(b)>))");
    /**
     * Matches whole tags except <b>, </b> and <b followed by whitespace and more text, so
     * measureTextWidth can strip non-bold markup before splitting on bold tags.
     */
    static final Pattern tagPattern = Pattern.compile("<(?!\\/?b(?=>|\\s.*>))\\/?.*?>");
    static final Pattern boldTagPattern = Pattern.compile("(<b>)|(</b>)");
    static final Pattern slashPattern = Pattern.compile("/");

    private static ReusableStringBuilderPool getStringBuilderPool() {
        if (stringBuilderPool == null) {
            stringBuilderPool = ReusableStringBuilderPool.getInstance();
        }
        return stringBuilderPool;
    }

    /**
     * Null until first asked, then fixed from that call's context for the rest of the run.
     */
    private static Boolean highDensity;
    private static Boolean extraHighDensity;

    private static Float density;

    /**
     * The boxed view id, as tutorial events carry it.
     */
    public static Integer boxedId(int id) {
        return Integer.valueOf(id);
    }

    /**
     * The background of the activity's window (the decor view's background), or null.
     */
    public static Drawable getBackground(Activity activity) {
        return activity.getWindow().getDecorView().getBackground();
    }

    /**
     * Rounds half up through roundToPx: 1.5dp at density 1.5 is 2.25px, plus 0.5 is 2.75,
     * truncated to 2.
     */
    public static int dpToPx(Context context, float dp) {
        return roundToPx(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        float density = getDensity(context);
        return dp * density;
    }

    /**
     * Not cached, unlike density, and scaledDensity also carries the user's font scale, so text
     * sizes follow that setting.
     */
    public static float spToPx(Context context, float sp) {
        return context.getResources().getDisplayMetrics().scaledDensity * sp;
    }

    public static float getDensity(Context context) {
        if (density == null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    private static ViewUtils.DisplayDensityDpi displayDensityDpi = null;

    /**
     * Computed once from the application's resources; densities not listed below, and any added
     * after xxhdpi, fall to unknown.
     */
    public static ViewUtils.DisplayDensityDpi getDisplayDensityDpi() {
        if (displayDensityDpi == null) {
            switch (MyApplication.getInstance().getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                    displayDensityDpi = ViewUtils.DisplayDensityDpi.mdpi;
                    break;

                // TV density sits between medium and high and is grouped with hdpi.
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_HIGH:
                    displayDensityDpi = ViewUtils.DisplayDensityDpi.hdpi;
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    displayDensityDpi = ViewUtils.DisplayDensityDpi.xhdpi;
                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    displayDensityDpi = ViewUtils.DisplayDensityDpi.xxhdpi;
                    break;

                default:
                    displayDensityDpi = ViewUtils.DisplayDensityDpi.unknown;
            }
        }
        return displayDensityDpi;
    }

    public static int roundToPx(float sizePx) {
        // The cast truncates toward zero, so this rounds half up only for non-negative sizes; -0.7
        // becomes -0.2 and then 0.
        return (int) (0.5f + sizePx);
    }

    public static boolean isHighDensity(Context context) {
        if (highDensity == null) {
            // True for any density above medium (160 dpi), so hdpi and higher count as high.
            highDensity = context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_MEDIUM;
        }
        return highDensity;
    }

    public static boolean isExtraHighDensity(Context context) {
        if (extraHighDensity == null) {
            extraHighDensity = context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH;
        }
        return extraHighDensity;
    }

    public static int getScreenWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static View getContentView(Activity activity) {
        // The first child of the content frame, which is the layout the activity set as its
        // content view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static View getRootContentView(View view) {
        return ((ViewGroup) view.getRootView().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Subtracts the content root's screen position from the view's; a view at (100, 300) on screen
     * with content at (0, 75) gives (100, 225). The out array is reused when it has room for two
     * values.
     */
    public static int[] getLocationInContent(View view, @Nullable int[] out) {
        if (out == null || out.length < 2) {
            out = new int[2];
        }
        view.getLocationOnScreen(out);
        getRootContentView(view).getLocationOnScreen(location);

        out[0] -= location[0];
        out[1] -= location[1];

        return out;
    }

    /**
     * Margins push each edge outward: a view at (10, 20), sized 50x30, with 5px margins all round
     * gives (5, 15, 65, 55). Margins are only applied when the layout params are
     * MarginLayoutParams.
     */
    public static Rect getBoundsInContent(View view, boolean includeMargins, @Nullable Rect reusableRect, @Nullable int[] reusableArray) {
        if (reusableRect == null) reusableRect = new Rect();
        ViewGroup.MarginLayoutParams margins = null;
        if (includeMargins && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        }

        int[] location = getLocationInContent(view, reusableArray);
        reusableRect.left = location[0] - (margins == null ? 0 : margins.leftMargin);
        reusableRect.top = location[1] - (margins == null ? 0 : margins.topMargin);
        reusableRect.right = location[0] + view.getWidth() + (margins == null ? 0 : margins.rightMargin);
        reusableRect.bottom = location[1] + view.getHeight() + (margins == null ? 0 : margins.bottomMargin);
        return reusableRect;
    }

    public static Rect getUnionBounds(Collection<View> views, boolean includeMargins, @Nullable int[] reusableLocationArray,
                                      @Nullable Rect reusableRect, @Nullable Rect reusableUnionBounds) {
        // Starting from an empty rect lets Rect.union take the first non-empty view's bounds as
        // they are; zero-sized views add nothing, and an empty collection returns (0, 0, 0, 0).
        if (reusableUnionBounds == null) {
            reusableUnionBounds = new Rect();
        }
        reusableUnionBounds.set(0, 0, 0, 0);
        for (View view : views) {
            // The same scratch rect and array are passed on each pass, so only the union result
            // holds state.
            reusableRect = getBoundsInContent(view, includeMargins, reusableRect, reusableLocationArray);
            reusableUnionBounds.union(reusableRect);
        }
        return reusableUnionBounds;
    }

    /**
     * Depth-first search with each parent listed before its children; a null root gives an empty
     * list.
     */
    public static Collection<View> findViewsByTag(View root, Object tag) {
        Collection<View> foundViews = Lists.newArrayList();
        if (root != null) {
            if (ViewTags.getTag(root) != null && ViewTags.getTag(root).equals(tag)) {
                foundViews.add(root);
            }

            if (root instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    foundViews.addAll(findViewsByTag(group.getChildAt(i), tag));
                }
            }
        }
        return foundViews;
    }

    private static Rect boundsRect = new Rect();
    private static Rect boundsRectWithSpace = new Rect();
    private static Rect boundsRectTrimmed = new Rect();

    /**
     * Synchronized because measurePaint and the three bound rects are static and change between
     * steps of one measurement.
     */
    public static synchronized int measureTextWidth(String text, float px) {
        final String simpletext = tagPattern.matcher(text).replaceAll("");

        // Bold tags split the text into alternating runs, so even indices are plain and odd ones
        // bold: "a<b>bc</b>d" gives ["a", "bc", "d"], and "<b>x</b>" gives ["", "x"], whose
        // leading empty entry keeps "x" at an odd, bold index.
        String[] boldtags = boldTagPattern.split(simpletext);
        String substring;

        int result = 0;
        for (int i=0; i<boldtags.length; i++) {
            substring = boldtags[i];
            if (!"".equals(substring)) {
                measurePaint.setTextSize(px);
                if (i%2 == 0) {
                    measurePaint.setTypeface(Typeface.DEFAULT);
                } else {
                    measurePaint.setTypeface(Typeface.DEFAULT_BOLD);
                }

                // Wrap in 'x' so that leading and trailing whitespace is counted in the measured width
                ReusableStringBuilderPool.ReusableStringBuilder reusableStringBuilder =
                        getStringBuilderPool().obtain();
                String withSpace = reusableStringBuilder.append("x").append(substring).append("x").toString();
                reusableStringBuilder.setLength(0);
                String trimmed = reusableStringBuilder.append("x").append(substring.trim()).append("x").toString();
                reusableStringBuilder.release();
                measurePaint.getTextBounds(substring, 0, substring.length(), boundsRect);
                measurePaint.getTextBounds(withSpace, 0, withSpace.length(), boundsRectWithSpace);
                measurePaint.getTextBounds(trimmed, 0, trimmed.length(), boundsRectTrimmed);
                // The ink bounds of the run leave out its edge whitespace, so the gap between the
                // x-wrapped run with and without trimming adds back just that whitespace width.
                result += boundsRect.width() + (boundsRectWithSpace.width() - boundsRectTrimmed.width());
            }
        }
        Ln.d("TextView width = %s", result);
        return result;
    }

    public static int getTextWidth(TextView tv) {
        return getTextWidth(tv, null);
    }

    /**
     * Styled text is turned back into HTML and unescaped so its bold spans become the <b> tags
     * measureTextWidth splits on; any other markup Html.toHtml adds is stripped there by
     * tagPattern.
     */
    public static int getTextWidth(TextView tv, @Nullable String overrideText) {
        final String textString = (overrideText != null ? overrideText :
                (tv.getText() instanceof Spanned
                        ? StringEscapeUtils.unescapeHtml4(Html.toHtml((Spanned) tv.getText()).trim())
                        : (String)tv.getText()));

        float px = tv.getTextSize();
        return measureTextWidth(textString, px);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The view's layout params must be MarginLayoutParams; setting them again afterwards asks
        // for a new layout with the new margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    /**
     * A null tile mode leaves that axis untiled; drawables other than BitmapDrawable are left as
     * they are.
     */
    public static void setTileMode(ImageView imageView, boolean tileX, boolean tileY) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(tileX ? Shader.TileMode.REPEAT : null, tileY ? Shader.TileMode.REPEAT : null);
        }
    }

    public static void setDrawableGravity(ImageView imageView, int gravity) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setGravity(gravity);
        }
    }

    /**
     * Any failure, such as an id with no resource, is swallowed and null returned.
     */
    public static String getResourceEntryName(int id) {
        String name = null;
        try {
            name = MyApplication.getInstance().getApplicationContext().getResources().getResourceEntryName(id);
        } catch (Throwable t) {
        }
        return name;
    }

    public static int getIdByName(String name) {
        int id = View.NO_ID;
        try {
            // Resources.getIdentifier returns 0 rather than throwing when no id of that name
            // exists in the package.
            id = MyApplication.getInstance().getApplicationContext().getResources().getIdentifier(name, "id", "com.path");
        } catch (Throwable t) {
            Ln.e(t);
        }
        return id;
    }

    public static int getStringIdByName(String name) {
        int id = View.NO_ID;
        try {
            id = MyApplication.getInstance().getApplicationContext().getResources().getIdentifier(name, "string", "com.path");
        } catch (Throwable t) {
            Ln.e(t);
        }
        return id;
    }

    public static String getStringByName(String name) {
        final int idByName = getStringIdByName(name);
        // An unknown name comes back as 0, which passes this check; getString then throws, which
        // is logged, and null is returned.
        if (idByName > View.NO_ID) {
            try {
                return MyApplication.getInstance().getResources().getString(idByName);
            } catch (Throwable t) {
                Ln.e(t);
            }
        }
        return null;
    }

    /**
     * Each id is looked up inside the view found for the id before it, so the path walks down the
     * hierarchy; an empty path or a miss partway gives null.
     */
    public static View findViewByIdPath(Activity activity, int[] idPath) {
        if (idPath.length >= 1) {
            View current = activity.findViewById(idPath[0]);
            for (int i=1; i < idPath.length; i++) {
                if (current == null) {
                    return null;
                }
                current = current.findViewById(idPath[i]);
            }
            return current;
        }
        return null;
    }

    public static int[] getIdsFromPath(String path) {
        // "header/title" splits into ["header", "title"], and each name is resolved on its own
        // through getIdByName.
        final String[] viewIdPath = slashPattern.split(path);
        int ids[] = null;
        if (viewIdPath.length >= 1) {
            ids = new int[viewIdPath.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = getIdByName(viewIdPath[i]);
            }
        }
        return ids;
    }

    /**
     * Every '<' other than those of bold tags becomes "&lt;". For example, "a<i>b" shows literally
     * with only <b> rendered. Null gives an empty string.
     */
    public static CharSequence toSpannedText(@Nullable String text) {
        if (text == null) {
            return "";
        }

        Matcher nonBoldTags = nonBoldTagPattern.matcher(text);
        String filteredText = nonBoldTags.replaceAll("&lt;");
        return Html.fromHtml(ViewHelper.toHtmlLineBreaks(filteredText));
    }

    /**
     * Photos give a thumbnail only once the server state is live, videos in any state, and any
     * other moment type gives null. High-density screens get the medium image and size, others the
     * small one.
     */
    public static ViewUtils.Thumbnail getThumbnail(Context context, Moment moment) {
        ViewUtils.Thumbnail thumbnail = null;
        PhotoInfo photoInfo = null;
        if (moment.type == Moment.MomentType.photo &&
                moment.state == ServerProcessingState.live) {
            photoInfo = moment.getPhotoForDisplay().photo;
        }
        else if (moment.type == Moment.MomentType.video) {
            photoInfo = moment.getVideoForDisplay().photo;
        }
        if (photoInfo != null) {
            if (isHighDensity(context)) {
                thumbnail = new ViewUtils.Thumbnail(photoInfo.mediumWidth, photoInfo.mediumHeight,
                        photoInfo.getMediumUrl(), photoInfo.getGrayscaleBitmap());
            }
            else {
                thumbnail = new ViewUtils.Thumbnail(photoInfo.smallWidth, photoInfo.smallHeight,
                        photoInfo.getSmallUrl(), photoInfo.getGrayscaleBitmap());
            }
        }
        return thumbnail;
    }

    public static View findViewByPath(Activity activity, String path) {
        return findViewByIdPath(activity, getIdsFromPath(path));
    }

    @Nullable
    public static Bitmap createBitmapFromView(View view) {
        try {
            // A view with zero width or height makes createBitmap throw, which lands in the catch
            // and gives null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Drawable backgroundDrawable = view.getBackground();
            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas);
            }
            view.draw(canvas);
            return bitmap;
        } catch (Throwable t) {
            Ln.d(t, "Unable to draw bitmap from view");
            return null;
        }
    }

    /**
     * The new padding is the background's own padding plus the given amounts, replacing whatever
     * padding the view had: background padding 8 on the left plus 4 gives 12. With no background
     * the amounts are used as they are.
     */
    public static void addPadding(View view, int left, int top, int right, int bottom) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            int oldPaddingLeft, oldPaddingTop, oldPaddingRight, oldPaddingBottom;
            bg.getPadding(paddingRect);
            oldPaddingLeft = paddingRect.left;
            oldPaddingTop = paddingRect.top;
            oldPaddingRight = paddingRect.right;
            oldPaddingBottom = paddingRect.bottom;
            view.setPadding(
                    oldPaddingLeft + left,
                    oldPaddingTop + top,
                    oldPaddingRight + right,
                    oldPaddingBottom + bottom
            );
        } else {
            view.setPadding(left, top, right, bottom);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean recolorViews(Context context, View root, int depth, boolean imageWasFound) {
        if (root instanceof SearchView) {
            final SearchView group = (SearchView) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of a SearchView are recolored, but its own background is kept, unlike
                // other view groups below.
                imageWasFound = recolorViews(context, group.getChildAt(i), i, imageWasFound);
            }
        }
        else if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;
            if (root.getBackground() != null) {
                root.setBackgroundResource(R.drawable.transparent);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                imageWasFound = recolorViews(context, group.getChildAt(i), i, imageWasFound);
            }
        }
        else if (root instanceof EditText) {
            ((EditText) root).setTextColor(Color.WHITE);
            ((EditText) root).setHintTextColor(context.getResources().getColor(R.color.path_table_gray_medium));
        } else if (root instanceof TextView) {
            ((TextView)root).setTextColor(Color.WHITE);
        } else if (root instanceof ImageView) {
            if (!imageWasFound) {
                ((ImageView)root).setImageResource(R.drawable.path_main_bg);
                imageWasFound = true;
            }
            root.setBackgroundResource(R.drawable.path_main_dots);
        }
        return imageWasFound;
    }

    public static int getOrientation() {
        Display display = ((WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Compares the default display's width and height, so equal sides give square, a taller
        // display portrait and a wider one landscape.
        int orientation = display.getWidth() == display.getHeight() ? Configuration.ORIENTATION_SQUARE
                : display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        return orientation;
    }

    /**
     * LEFT wins over RIGHT and UP over DOWN when both of a pair are set. The 1px offset is doubled
     * on high-density screens: LEFT|DOWN on an hdpi screen gives dx -2 and dy 2.
     */
    public static void setShadow(TextView tv, float radius, int directionMask, int color) {
        float dx, dy;
        dx = (directionMask & ViewUtils.ShadowDirection.LEFT) != 0 ? -UNIT_SCALE : (directionMask & ViewUtils.ShadowDirection.RIGHT) != 0 ? UNIT_SCALE : 0;
        dy = (directionMask & ViewUtils.ShadowDirection.UP) != 0 ? -UNIT_SCALE : (directionMask & ViewUtils.ShadowDirection.DOWN) != 0 ? UNIT_SCALE : 0;
        tv.setShadowLayer(radius, dx * (isHighDensity(tv.getContext().getApplicationContext()) ? DOUBLE_SCALE : UNIT_SCALE),
                dy * (isHighDensity(tv.getContext().getApplicationContext()) ? DOUBLE_SCALE : UNIT_SCALE), color);
    }

    /**
     * Below the threshold the size is scaled through attenuate, which meets the other branch at
     * the threshold: for visible 100 and size 100 the result is about 76.7, and at size 161.8
     * about 99.9, against 100 beyond it.
     */
    public static double getEasedSize(int size, float visible) {
        double goldenRatio = 1.618;
        double threshold = visible * goldenRatio;
        if (size < threshold) {
            float relative = size / visible;
            return visible * attenuate(relative);
        } else {
            return visible;
        }
    }

    private static double attenuate(float x) {
        double xMax = 2.868794;
        return x - smootherStep(x / xMax);
    }

    // 6x^5 - 15x^4 + 10x^3
    private static double smootherStep(double x) {
        // Horner form of the polynomial, giving 0 at x = 0 and 1 at x = 1.
        return x * x * x * (10 + x * (6 * x - 15));
    }

/**
 * Density bucket paired with a scale factor and the photo size to request; xxhdpi reuses the xhdpi
 * photo size, and unknown uses hdpi values.
 */
public enum DisplayDensityDpi {
    mdpi(1.0f, PhotoPayload.Size.mdpi),
    hdpi(1.5f, PhotoPayload.Size.hdpi),
    xhdpi(2.0f, PhotoPayload.Size.xhdpi),
    xxhdpi(3.0f, PhotoPayload.Size.xhdpi),
    unknown(1.5f, PhotoPayload.Size.hdpi);

    final float multipliar;
    final PhotoPayload.Size photoSize;

    DisplayDensityDpi(float multipliar, PhotoPayload.Size photoSize) {
        this.multipliar = multipliar;
        this.photoSize = photoSize;
    }

    public float getMultipliar() {
        return multipliar;
    }

    public PhotoPayload.Size getPhotoSize() {
        return photoSize;
    }
}

/**
 * Bit flags meant to be combined with OR, one bit per direction, as read by setShadow.
 */
public static class ShadowDirection {
    public static final int LEFT = 1 << 0;
    public static final int RIGHT = 1 << 1;
    public static final int UP = 1 << 2;
    public static final int DOWN = 1 << 3;
}

/**
 * Size, URL and an optional grayscale bitmap of the image chosen by getThumbnail for the screen
 * density; bitmap may be null.
 */
public static class Thumbnail {
    int width;

    int height;

    String url;

    Bitmap bitmap;

    public Thumbnail(int width, int height, String url, @Nullable Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
}
