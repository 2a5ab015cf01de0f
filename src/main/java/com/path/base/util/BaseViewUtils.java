/*
 * Static view helpers for the app's Android UI: padding and margin changes, density and screen
 * queries, wrappers for calls added in API 16, HTML to spanned text, count abbreviation, and
 * picking which rendition of a moment's photo to show. The four thumbnail getters share one
 * pattern. Each picks a PhotoInfo from the moment by type and state, returns null if there is
 * none, and builds a Thumbnail at small or medium size. When the chosen URL is empty, each falls
 * back to the original URL at 320 by 240. Reflected View fields for older API levels are looked up
 * lazily and cached in static fields.
 */
package com.path.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.path.base.App;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.SdkVersion;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.view.HtmlSpanner;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.ServerProcessingState;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends CommonsViewUtils so callers can reach both sets of static helpers through this one class
 * name.
 */
public class BaseViewUtils extends CommonsViewUtils {
    private static final Paint paint = new Paint();
    /**
     * Matches a '<' that does not begin '<b>' or '</b>', so each non-bold tag opening can be
     * found; e.g. in '<i>x</i>' it hits both '<' characters.
     */
    static final Pattern nonBoldTagPattern = Pattern.compile("<(?!(/?(b)>))");
    /**
     * Matches a whole tag other than a bold open or close tag, including bold tags with attributes
     * such as '<b class=x>'. So '<i>' and '<br>' match while '<b>' and '</b>' do not, and the lazy
     * '.*?' stops at the first '>'.
     */
    static final Pattern htmlTagPattern = Pattern.compile("<(?!\\/?b(?=>|\\s.*>))\\/?.*?>");
    /**
     * Group 1 captures an opening '<b>' and group 2 a closing '</b>', letting a caller tell them
     * apart per match.
     */
    static final Pattern boldTagPattern = Pattern.compile("(<b>)|(</b>)");

    /**
     * Each of these four setters replaces one side and passes the current values of the other
     * three back to setPadding, which takes all four at once.
     */
    public static void setPaddingLeft(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setPaddingTop(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    public static CharSequence fromHtml(String source) {
        // Null yields an empty string rather than passing null to the spanner.
        if (source == null) return "";
        return HtmlSpanner.toSpannedText(source);
    }

    @TargetApi(16)
    public static void setBackgroundCompat(View view, Drawable background) {
        // View.setBackground exists from API 16; older levels use setBackgroundDrawable, and
        // @TargetApi keeps lint from flagging the newer call inside this guard.
        if(SdkVersion.isSdkAtLeast(16)) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static int getActionBarHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's action bar size attribute with references followed, then converts
        // the packed dimension to pixels with the display metrics.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, dm);
        } else {
            // Without that attribute, 38 dp is used; e.g. at density 2.0 this is 76 px, with the
            // float truncated by the int cast.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,38,dm);
        }
    }

    // Reflective access to the minimum size fields for API levels below 16
    private static Field minWidthField;
    /**
     * Looks the field up once and caches it; if lookup fails the error is reported, null is
     * returned and the lookup is tried again on the next call.
     */
    private static Field getMinWidthField() {
        if(minWidthField == null) {
            try {
                minWidthField = View.class.getDeclaredField("mMinWidth");
                minWidthField.setAccessible(true);
            } catch(Exception e) {
                ErrorReporting.report("Couldn't find field mMinWidth on class View", e);
            }
        }
        return minWidthField;
    }

    private static Field minHeightField;
    /**
     * Same lazy lookup and caching as getMinWidthField, for mMinHeight.
     */
    private static Field getMinHeightField() {
        if(minHeightField == null) {
            try {
                minHeightField = View.class.getDeclaredField("mMinHeight");
                minHeightField.setAccessible(true);
            } catch(Exception e) {
                ErrorReporting.report("Couldn't find field mMinHeight on class View", e);
            }
        }
        return minHeightField;
    }

    @TargetApi(16)
    public static int getMinimumWidthCompat(View view) {
        // getMinimumWidth is public from API 16; below that the value is read from the View's
        // private field through reflection, and an access failure is reported and yields 0.
        if (SdkVersion.isSdkAtLeast(16)) {
            return view.getMinimumWidth();
        } else {
            try {
                return getMinWidthField().getInt(view);
            } catch (IllegalAccessException e) {
                ErrorReporting.report("Couldn't access mMinWidth field", e);
                return 0;
            }
        }
    }

    @TargetApi(16)
    public static int getMinimumHeightCompat(View view) {
        // Mirrors getMinimumWidthCompat for height.
        if (SdkVersion.isSdkAtLeast(16)) {
            return view.getMinimumHeight();
        } else {
            try {
                return getMinHeightField().getInt(view);
            } catch (IllegalAccessException e) {
                ErrorReporting.report("Couldn't access mMinHeight field", e);
                return 0;
            }
        }
    }
    
    /**
     * Photo and place moments give a photo only once their server state is live, and ambient
     * moments only for the asleep and awake subtypes. Video moments give their display video's
     * photo. Every other case returns null.
     */
    public static Thumbnail getThumbnail(Context context, Moment moment) {
    	PhotoInfo photo = null;
        if ((moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) && moment.state == ServerProcessingState.live)
        {
        	Moment.Photo photoContainer = moment.getPhotoForDisplay();
        	if(photoContainer != null) {
        		photo = photoContainer.photo;
        	}
        }
        else if (moment.type == Moment.MomentType.ambient && (moment.ambient.subtype == Moment.SubType.asleep
        		|| moment.ambient.subtype == Moment.SubType.awake))
        {
        	Moment.Photo photoContainer = moment.getPhotoForDisplay();
        	if(photoContainer != null) {
        		photo = photoContainer.photo;
        	}
        }
        else if (moment.type == Moment.MomentType.video)
        {
            photo = moment.getVideoForDisplay().photo;
        }

        if (photo == null)
        {
        	return null;
        }
        Thumbnail thumbnail;
        // High-density screens, as judged by supportsHighRes, get the medium rendition and others
        // the small; both carry the photo's grayscale native bitmap.
        if (BaseViewUtils.supportsHighRes(context)) {

            thumbnail = new Thumbnail(photo.mediumWidth, photo.mediumHeight, photo.getMediumUrl(), photo.getGrayscaleNativeBitmap());
                    
        } else {

            thumbnail = new Thumbnail(photo.smallWidth, photo.smallHeight, photo.getSmallUrl(), photo.getGrayscaleNativeBitmap());
        }
        // When the chosen rendition has no URL but an original URL exists, the original is used
        // with a fixed 320 by 240 size in place of the rendition's dimensions.
        if (StringUtils.isEmpty(thumbnail.getUrl()) && photo != null && StringUtils.isNotEmpty(photo.getOriginalUrl())) {
        	thumbnail.width = 320;
        	thumbnail.height = 240;
        	thumbnail.url = photo.getOriginalUrl();
        }
        return thumbnail;
    }

    /**
     * Like getThumbnail, but for photo and place moments it takes the photo at position from the
     * container's photos list when that list is present, falling back to the single photo
     * otherwise; ambient and video moments ignore position.
     */
    public static Thumbnail getThumbnailAt(Context context, Moment moment, int position) {
        PhotoInfo photo = null;
        if ((moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) && moment.state == ServerProcessingState.live)
        {
            // A missing display photo container yields null, as in getThumbnail; a position
            // outside the photos list throws IndexOutOfBoundsException.
            Moment.Photo photoContainer = moment.getPhotoForDisplay();
            if(photoContainer != null && photoContainer.photos != null)
            {
                photo = photoContainer.photos.get(position);
            }
            else if(photoContainer != null && photoContainer.photo != null)
            {
                photo = photoContainer.photo;
            }
        }
        else if (moment.type == Moment.MomentType.ambient && (moment.ambient.subtype == Moment.SubType.asleep
                || moment.ambient.subtype == Moment.SubType.awake))
        {
            Moment.Photo photoContainer = moment.getPhotoForDisplay();
            if(photoContainer != null) {
                photo = photoContainer.photo;
            }
        }
        else if (moment.type == Moment.MomentType.video)
        {
            photo = moment.getVideoForDisplay().photo;
        }

        if (photo == null)
        {
            return null;
        }
        Thumbnail thumbnail;
        if (BaseViewUtils.supportsHighRes(context)) {

            thumbnail = new Thumbnail(photo.mediumWidth, photo.mediumHeight, photo.getMediumUrl(), photo.getGrayscaleNativeBitmap());

        } else {

            thumbnail = new Thumbnail(photo.smallWidth, photo.smallHeight, photo.getSmallUrl(), photo.getGrayscaleNativeBitmap());
        }
        if (StringUtils.isEmpty(thumbnail.getUrl()) && photo != null && StringUtils.isNotEmpty(photo.getOriginalUrl())) {
            thumbnail.width = 320;
            thumbnail.height = 240;
            thumbnail.url = photo.getOriginalUrl();
        }
        return thumbnail;
    }

    /**
     * Unlike getThumbnail, the size is not chosen by screen density, and ambient moments fall
     * through every branch and yield null.
     */
    public static Thumbnail getSizedThumbnail(Moment moment, boolean forceMedium) {
        PhotoInfo photo = null;
        if ((moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) && moment.state == ServerProcessingState.live)
        {
            final Moment.Photo photoContainer = moment.getPhotoForDisplay();
            if(photoContainer != null) {
                photo = photoContainer.photo;
            }
        }
        else if (moment.type == Moment.MomentType.video)
        {
            photo = moment.getVideoForDisplay().photo;
        }

        if (photo == null)
        {
            return null;
        }
        Thumbnail thumbnail;
        // The small rendition is used unless forceMedium is set or the photo has a null or empty
        // small URL suffix, in which case medium is used.
        if (!forceMedium && !StringUtils.isEmpty(photo.smallUrlSuffix)) {
        	thumbnail = new Thumbnail(photo.smallWidth, photo.smallHeight, photo.getSmallUrl(), photo.getGrayscaleNativeBitmap());
        } else {
        	thumbnail = new Thumbnail(photo.mediumWidth, photo.mediumHeight, photo.getMediumUrl(), photo.getGrayscaleNativeBitmap());
        }
        if (StringUtils.isEmpty(thumbnail.getUrl()) && photo != null && StringUtils.isNotEmpty(photo.getOriginalUrl())) {
        	thumbnail.width = 320;
        	thumbnail.height = 240;
        	thumbnail.url = photo.getOriginalUrl();
        }
        return thumbnail;
    }

    /**
     * Same photo choice as getSizedThumbnail, always at medium size, with the same original-URL
     * fallback.
     */
    public static Thumbnail getMediumThumbnail(Moment moment) {
        PhotoInfo photo = null;
        if ((moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) && moment.state == ServerProcessingState.live)
        {
            final Moment.Photo photoContainer = moment.getPhotoForDisplay();
            if(photoContainer != null) {
                photo = photoContainer.photo;
            }
        }
        else if (moment.type == Moment.MomentType.video)
        {
            photo = moment.getVideoForDisplay().photo;
        }

        if (photo == null)
        {
            return null;
        }
        Thumbnail thumbnail;
        thumbnail = new Thumbnail(photo.mediumWidth, photo.mediumHeight, photo.getMediumUrl(),photo.getGrayscaleNativeBitmap());
        if (StringUtils.isEmpty(thumbnail.getUrl()) && photo != null && StringUtils.isNotEmpty(photo.getOriginalUrl())) {
            thumbnail.width = 320;
            thumbnail.height = 240;
            thumbnail.url = photo.getOriginalUrl();
        }
        return thumbnail;
    }

    public static void setVisibilityIfChanged(int visibility, View view) {
        // A null view is ignored, and setVisibility is called only when the value differs from the
        // current one.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private static Rect reusableRect1 = new Rect();
    private static Rect reusableRect2 = new Rect();
    private static Rect reusableRect3 = new Rect();

    /**
     * Size, URL and native bitmap of one rendition of a photo; the fields are package-visible so
     * the thumbnail getters can swap in the original URL and the 320 by 240 size after
     * construction.
     */
    public static class Thumbnail {
        int width;
        int height;
        String url;
        NativeBitmapLruCache.NativeBitmap nativeBitmap;

        public Thumbnail(int width, int height, String url, NativeBitmapLruCache.NativeBitmap nativeBitmap) {
            this.width = width;
            this.height = height;
            this.url = url;
            this.nativeBitmap = nativeBitmap;
        }

        public Bitmap getBitmap() {
            // Null when no native bitmap was supplied.
            if (nativeBitmap != null) {
                return nativeBitmap.getBitmap();
            } else {
                return null;
            }
        }

        public NativeBitmapLruCache.NativeBitmap getNativeBitmap() {
            return nativeBitmap;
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

    /**
     * Whether this screen shows the medium renditions of pictures rather than the small ones:
     * true from high density (240 dpi) up.
     */
    public static boolean supportsHighRes(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * Large and extra large screens (tablets).
     */
    public static boolean isLargeScreen(Context context) {
        // screenLayout packs several flags, so the mask isolates the size class; LARGE and XLARGE
        // are the two highest size values, so comparing with LARGE admits both.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dipToPx(Context context, float dip) {
        // Rounds rather than truncates; e.g. 10 dp at density 1.5 gives 15 px, and 1 dp at density
        // 0.75 gives 1 px rather than 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The rotation of the default display, one of the Surface.ROTATION_ constants.
     */
    public static int getDisplayRotation() {
        // Uses the application context from App rather than a caller's context.
        WindowManager windowManager = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * The longer side of the display, the largest size a view can be given on this screen.
     */
    public static int getMaxSize(Context context) {
        return Math.max(getDisplayWidth(context), getDisplayHeight(context));
    }

    /**
     * Adds to the view's current padding rather than replacing it.
     */
    public static void addPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop() + top,
                view.getPaddingRight() + right, view.getPaddingBottom() + bottom);
    }

    /**
     * The app's current orientation, one of the Configuration.ORIENTATION_ constants (2 is
     * landscape).
     */
    public static int getOrientation() {
        return App.getAppContext().getResources().getConfiguration().orientation;
    }

    public static int getDisplayDensityDpi() {
        // The screen density in dots per inch, the same value supportsHighRes compares with 240.
        return App.getAppContext().getResources().getDisplayMetrics().densityDpi;
    }

    public static void doNothing(int value){

    }

    /**
     * One suffix per step of 1000, indexed by suffixIndex: index 0 is thousands, and each
     * recursion moves one step up.
     */
    private static char[] abbreviationSuffixes = new char[]{ 'K', 'M', 'B', 'T' };
    // Abbreviates counts of 1000 and more with a K/M/B/T suffix, keeping one decimal below 10
    public static String formatCount(double num, int suffixIndex) {
        // Below 1000 the value is shown whole with the fraction dropped, e.g. 999.7 gives 999.
        if (num < 1000) {
            return String.valueOf((int) num);
        }
        // Divides by 1000 keeping one decimal by truncation: e.g. 1999 becomes 19 / 10.0 = 1.9,
        // not 2.0.
        num = ((long) num / 100) / 10.0;
        // True when the one kept decimal is zero, e.g. 2.0 after dividing 2000.
        boolean endsInZero = (num * 10 % 10 == 0);
        // The decimal is kept only below 10 and only when it is nonzero: 1234 gives 1.2K, 2000
        // gives 2K, and 15300 gives 15K.
        if (num < 1000) return ((new StringBuilder()).append(!(num>99.9) && !endsInZero && !(num>9.99) ? String.valueOf(num) : String.valueOf((int)num)).append("").append(abbreviationSuffixes[suffixIndex]).toString());
        // Still 1000 or more, so the next suffix is tried: 1500000 becomes 1500.0 here, then 1.5
        // with M on the next call.
        return formatCount(num, suffixIndex + 1);
    }

    /**
     * Changes only the bottom margin; the view's layout params must be MarginLayoutParams.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        // Setting the params again makes the view request a new layout, which changing the field
        // alone would not.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }
}
