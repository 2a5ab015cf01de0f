/*
 * Maps moment, reaction, place and freshness data onto integer ids and display levels, and fills
 * TextView, ImageView and RemoteViews content with matching visibility. Immutable static tables,
 * keyed by moment type, subtype, emotion, nudge type, category name or freshness string, back the
 * lookup methods. The moment methods test two special cases first, an api moment whose subtype is
 * connected and a workout moment, and only then read the type table, where several of them throw
 * Bug when the key is absent. The text and bitmap setters show a view when given content and set
 * it GONE otherwise. The only instance state is the image loader behind setImageById and setImage.
 */
package com.path.views.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.path.base.App;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.Workout;
import com.path.common.util.Bug;
import com.path.base.util.TimeUtil;
import com.path.util.ViewUtils;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;
import com.path.base.util.network.HttpCachedImageLoader;

import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Strings;

public class ViewHelper {
    /**
     * Selects which of the two reduced-size tables reactionIconIdForSize reads; the full-size
     * tables are reached only through the reactionIconId overloads.
     */
    public enum ReactionSize {
        EXTRA_SMALL,
        SMALL
    }
    /**
     * Level that momentLevel returns for a workout moment whose workout has GPS data; it sits
     * outside momentLevels because a workout's level depends on its data, not on its type alone.
     */
    private static final int runWithGpsLevel = 4;
    /**
     * Has no entry for workout or api, so momentLevel reaches those types only through its
     * connected-api and run branches; an api moment whose subtype is not connected reaches the
     * table lookup and throws Bug.
     */
    private static final Map<Moment.MomentType, Integer> momentLevels = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, 1)
            .put(Moment.MomentType.video, 1)
            .put(Moment.MomentType.thought, 2)
            .put(Moment.MomentType.music, 3)
            .put(Moment.MomentType.place, 3)
            .put(Moment.MomentType.people, 3)
            .put(Moment.MomentType.ambient, 3)
            .put(Moment.MomentType.book, 3)
            .put(Moment.MomentType.movie, 3)
            .build();

    /**
     * Has no workout entry: momentIconId resolves workouts before reading this table, giving GPS
     * runs their own id and reusing the ambient id for the rest.
     */
    private static final Map<Moment.MomentType, Integer> momentIconIds = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, 2130903169)
            .put(Moment.MomentType.video, 2130903169)
            .put(Moment.MomentType.thought, 2130903171)
            .put(Moment.MomentType.music, 2130903170)
            .put(Moment.MomentType.place, 2130903170)
            .put(Moment.MomentType.people, 2130903170)
            .put(Moment.MomentType.ambient, 2130903170)
            .put(Moment.MomentType.book, 2130903170)
            .put(Moment.MomentType.movie, 2130903170)
            .put(Moment.MomentType.api, 2130903170)
            .build();

    /**
     * Zero values are returned unchanged, and 0 is not a valid Android resource id. The place and
     * ambient entries are never read, because momentBadgeId sends those types to placeCategoryIcon
     * and ambientSubtypeIcons.
     */
    private static final Map<Moment.MomentType, Integer> momentBadgeIds = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, 0)
            .put(Moment.MomentType.video, 0)
            .put(Moment.MomentType.thought, 0)
            .put(Moment.MomentType.music, 2130837990)
            .put(Moment.MomentType.place, 0)
            .put(Moment.MomentType.people, 0)
            .put(Moment.MomentType.book, 2130837979)
            .put(Moment.MomentType.movie, 2130837989)
            .put(Moment.MomentType.api, 0)
            .put(Moment.MomentType.ambient, 0)
            .put(Moment.MomentType.workout, 2130838068)
            .build();

    /**
     * Keys are exact, case-sensitive category names; a name not listed here falls through to the
     * parent categories and then to the default id in placeCategoryIcon.
     */
    private static final Map<String, Integer> placeCategoryIcons = ImmutableMap.<String, Integer>builder()
            .put("Coffee Shop", 2130837981)
            .put("Food", 2130837984)
            .put("Home", 2130837985)
            .put("Music Venue", 2130837993)
            .put("Nightlife Spots", 2130837980)
            .build();

    /**
     * Covers the ambient subtypes that momentBadgeId accepts; an ambient moment whose subtype is
     * missing here makes that method throw Bug.
     */
    private static final Map<Moment.SubType, Integer> ambientSubtypeIcons = ImmutableMap.<Moment.SubType, Integer>builder()
            .put(Moment.SubType.joined, 2130837986)
            .put(Moment.SubType.distance, 2130837995)
            .put(Moment.SubType.api, 0)
            .put(Moment.SubType.asleep, 2130837994)
            .put(Moment.SubType.awake, 2130837978)
            .put(Moment.SubType.friend, 0)
            .put(Moment.SubType.friend_request, 0)
            .put(Moment.SubType.unknown, 0)
            .put(Moment.SubType.cover, 0)
            .put(Moment.SubType.profile_photo, 0)
            .build();

    /**
     * Full-size emotion ids. The two tables below hold the same five keys for the smaller sizes,
     * and each reactionIconId-style overload reads exactly one of the three tables.
     */
    private static final Map<EmotionType, Integer> emotionIcons = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, 2130837651)
            .put(EmotionType.laugh, 2130837652)
            .put(EmotionType.surprise, 2130837648)
            .put(EmotionType.sad, 2130837650)
            .put(EmotionType.love, 2130837649)
            .build();

    private static final Map<EmotionType, Integer> emotionSmallIcons = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, 2130837859)
            .put(EmotionType.laugh, 2130837862)
            .put(EmotionType.surprise, 2130837850)
            .put(EmotionType.sad, 2130837856)
            .put(EmotionType.love, 2130837853)
            .build();

    private static final Map<EmotionType, Integer> emotionExtraSmallIcons = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, 2130837858)
            .put(EmotionType.laugh, 2130837861)
            .put(EmotionType.surprise, 2130837849)
            .put(EmotionType.sad, 2130837855)
            .put(EmotionType.love, 2130837852)
            .build();

    /**
     * momentLabelId reads this table only for types other than ambient and api, so those two
     * entries are never reached from there.
     */
    private static final Map<Moment.MomentType, Integer> momentLabelIds = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, 2131296337)
            .put(Moment.MomentType.video, 2131296337)
            .put(Moment.MomentType.thought, 2131296338)
            .put(Moment.MomentType.music, 2131296339)
            .put(Moment.MomentType.place, 2131296340)
            .put(Moment.MomentType.people, 2131296341)
            .put(Moment.MomentType.api, 2131296337)
            .put(Moment.MomentType.book, 2131296339)
            .put(Moment.MomentType.movie, 2131296339)
            .put(Moment.MomentType.ambient, 2131296337)
            .put(Moment.MomentType.workout, 2131296327)
            .build();

    /**
     * friend and friend_request share one label id, as do api and unknown.
     */
    private static final Map<Moment.SubType, Integer> ambientLabelIds = ImmutableMap.<Moment.SubType, Integer>builder()
            .put(Moment.SubType.joined, 2131296342)
            .put(Moment.SubType.distance, 2131296343)
            .put(Moment.SubType.api, 2131296337)
            .put(Moment.SubType.asleep, 2131296344)
            .put(Moment.SubType.awake, 2131296345)
            .put(Moment.SubType.friend, 2131296346)
            .put(Moment.SubType.friend_request, 2131296346)
            .put(Moment.SubType.unknown, 2131296337)
            .put(Moment.SubType.cover, 2131296347)
            .put(Moment.SubType.profile_photo, 2131296348)
            .build();

    /**
     * Only the connected and unknown api subtypes have labels here.
     */
    private static final Map<Moment.SubType, Integer> apiSubtypeLabelIds = ImmutableMap.<Moment.SubType, Integer>builder()
            .put(Moment.SubType.connected, 2131296327)
            .put(Moment.SubType.unknown, 2131296337)
            .build();

    /**
     * Keys are lowercase so that getFreshnessDrawable can match after trimming and lowercasing its
     * input; trimming leaves the inner space of "certified fresh" in place.
     */
    private static final Map<String, Integer> freshnessIcons = ImmutableMap.<String, Integer>builder()
            .put("fresh", 2130838005)
            .put("rotten", 2130838004)
            .put("certified fresh", 2130838003)
            .build();

    /**
     * Only photo, place and thought nudges have ids, in the same three sizes as the emotion
     * tables.
     */
    private static final Map<Nudge.NudgeType, Integer> nudgeIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, 2130838098)
            .put(Nudge.NudgeType.place, 2130838101)
            .put(Nudge.NudgeType.thought, 2130838104)
            .build();

    private static final Map<Nudge.NudgeType, Integer> nudgeSmallIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, 2130838100)
            .put(Nudge.NudgeType.place, 2130838103)
            .put(Nudge.NudgeType.thought, 2130838106)
            .build();

    private static final Map<Nudge.NudgeType, Integer> nudgeExtraSmallIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, 2130838099)
            .put(Nudge.NudgeType.place, 2130838102)
            .put(Nudge.NudgeType.thought, 2130838105)
            .build();

    /**
     * Obtained through App.get when each instance is constructed; this is why the image setters
     * are instance methods while everything else is static.
     */
    protected final HttpCachedImageLoader imageLoader = App.get(HttpCachedImageLoader.class);

    /**
     * Branch order matters: a workout has no entry in momentLevels, so the run test must come
     * before the table lookup. For example, thought gives 2, a connected api moment gives the
     * ambient level 3, a workout with GPS gives 4 and one without gives 3. A null moment gives 0.
     */
    public static int momentLevel(Moment moment) {
        if (moment == null) {
            return 0;
        } else if (isConnectedApi(moment)) {
            return momentLevels.get(Moment.MomentType.ambient);
        } else if (isRun(moment)) {
            return moment.workout.hasGpsData() ? runWithGpsLevel : momentLevels.get(Moment.MomentType.ambient);
        } else {
            if (!momentLevels.containsKey(moment.type))
                throw new Bug();

            return momentLevels.get(moment.type);
        }
    }

    /**
     * Returns a fixed constant that is not derived from the level tables.
     */
    public static int maxLevel() {
        return 5;
    }

    /**
     * Uses the same branch order as momentLevel but has no null check, so the moment must be
     * non-null.
     */
    public static int momentIconId(Moment moment) {
        if (isConnectedApi(moment)) {
            return momentIconIds.get(Moment.MomentType.ambient);
        } else if (isRun(moment)) {
            return moment.workout.hasGpsData() ? 2130903173 : momentIconIds.get(Moment.MomentType.ambient);
        } else {
            if (!momentIconIds.containsKey(moment.type))
                throw new Bug();

            return momentIconIds.get(moment.type);
        }
    }

    /**
     * Place moments need getFoursquarePlace to return a non-null place, because placeCategoryIcon
     * reads its fields; ambient moments need a non-null ambient. A book moment returns its table
     * id directly, while photo returns 0.
     */
    public static int momentBadgeId(Moment moment) {
        if (moment.type == Moment.MomentType.place) {
            return placeCategoryIcon(moment.getFoursquarePlace());
        } else if (moment.type == Moment.MomentType.ambient) {
            if (!ambientSubtypeIcons.containsKey(moment.ambient.subtype))
                throw new Bug();

            return ambientSubtypeIcons.get(moment.ambient.subtype);
        }

        if (!momentBadgeIds.containsKey(moment.type))
            throw new Bug();

        return momentBadgeIds.get(moment.type);
    }

    // Tries the place's own category, then its parent categories, then a default badge.
    private static int placeCategoryIcon(final FoursquarePlace place) {
        // icon stays null when categoryName is null, so the parents are not consulted in that case
        // and the default id applies.
        Integer icon = null;
        if (place.categoryName != null) {
            icon = placeCategoryIcons.get(place.categoryName);
            if (icon == null && place.getCategoryParents() != null) {
                // Parents are tried in list order and the first one with an entry wins: an
                // unlisted own category with parents ["Bar", "Food"] yields the "Food" id.
                for (String category : place.getCategoryParents()) {
                    icon = placeCategoryIcons.get(category);
                    if (icon != null) {
                        break;
                    }
                }
            }
        }
        return icon != null ? icon : 2130837993;
    }

    /**
     * None of the three lookups checks for the key first: a missing entry yields null, which
     * throws NullPointerException when it is unboxed to the int return value.
     */
    public static int momentLabelId(Moment moment) {
        if (moment.type == Moment.MomentType.ambient)
            return ambientLabelIds.get(moment.ambient.subtype);

        if (moment.type == Moment.MomentType.api)
            return apiSubtypeLabelIds.get(moment.api.getSubtype());

        return momentLabelIds.get(moment.type);
    }

    /**
     * The parameter's static type is the shared ReactionType, so the method dispatches on its
     * runtime class to the matching overload. A type that is neither a NudgeType nor an
     * EmotionType leaves resId at -1. For example, EmotionType.sad with SMALL reads
     * emotionSmallIcons.
     */
    public static int reactionIconIdForSize(Reaction.ReactionType reactionType, ReactionSize size) {
        int resId = -1;
        switch (size) {
            case EXTRA_SMALL:
                if (reactionType instanceof Nudge.NudgeType) {
                    resId = reactionExtraSmallIconId((Nudge.NudgeType) reactionType);
                } else if (reactionType instanceof EmotionType) {
                    resId = reactionExtraSmallIconId((EmotionType) reactionType);
                }
                break;
            case SMALL:
                if (reactionType instanceof Nudge.NudgeType) {
                    resId = reactionSmallIconId((Nudge.NudgeType) reactionType);
                } else if (reactionType instanceof EmotionType) {
                    resId = reactionSmallIconId((EmotionType) reactionType);
                }
                break;
        }
        return resId;
    }

    /**
     * Each of these overloads reads one table; a key that is absent from it returns null, which
     * fails when unboxed to int.
     */
    public static int reactionIconId(EmotionType emotionType) {
        return emotionIcons.get(emotionType);
    }

    public static int reactionSmallIconId(EmotionType emotionType) {
        return emotionSmallIcons.get(emotionType);
    }

    public static int reactionExtraSmallIconId(EmotionType emotionType) {
        return emotionExtraSmallIcons.get(emotionType);
    }

    public static int reactionIconId(Nudge.NudgeType nudgeType) {
        return nudgeIcons.get(nudgeType);
    }

    public static int reactionSmallIconId(Nudge.NudgeType nudgeType) {
        return nudgeSmallIcons.get(nudgeType);
    }

    public static int reactionExtraSmallIconId(Nudge.NudgeType nudgeType) {
        return nudgeExtraSmallIcons.get(nudgeType);
    }

    /**
     * The && short-circuit means moment.workout is read only for workout moments.
     */
    public static boolean isRunWithGps(Moment moment) {
        return isRun(moment) && moment.workout.hasGpsData();
    }

    public static boolean isRun(Moment moment) {
        // The workout model carries no activity type: a workout moment is a run, recorded at its
        // start and end.
        return moment.type == Moment.MomentType.workout;
    }

    /**
     * Runs the same GPS test on a workout directly, without checking a moment type.
     */
    public static boolean isRunWithGps(Workout workout) {
        return workout.hasGpsData();
    }

    /**
     * The type test comes first, so moment.api is dereferenced only for api moments.
     */
    public static boolean isConnectedApi(Moment moment) {
        return moment.type == Moment.MomentType.api && moment.api.getSubtype() == Moment.SubType.connected;
    }

    /**
     * The cast requires the view with this id to be a TextView; the view is made visible even when
     * the text is empty, unlike in showText.
     */
    public static void setTextById(View root, int id, CharSequence text) {
        TextView textView = (TextView) root.findViewById(id);
        setVisibleText(textView, text);
    }

    /**
     * The view is shown whatever the text is, so null or empty text leaves an empty view on
     * screen.
     */
    public static void setVisibleText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text hides the view instead of showing it empty.
     */
    public static void showPlainText(TextView view, CharSequence text) {
        showText(view, text, false);
    }

    /**
     * GONE, rather than INVISIBLE, also removes the view from layout, so an absent value takes no
     * space.
     */
    public static void showText(TextView view, CharSequence text, boolean is_html) {
        if (text != null && !Strings.isEmpty(text)) {
            // The HTML is parsed into styled text, which keeps any styling spans it produced.
            view.setText(is_html ? Html.fromHtml(text.toString()) : text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A String argument selects this overload, and any other CharSequence selects the next one.
     * The text passes through ViewUtils.toSpannedText and then toString, so only the plain
     * characters of the result reach the RemoteViews, without spans.
     */
    public static void setRemoteText(RemoteViews remoteViews, int id, String text) {
        if (text != null && !Strings.isEmpty(text)) {
            remoteViews.setTextViewText(id, ViewUtils.toSpannedText(text).toString());
            remoteViews.setViewVisibility(id, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(id, View.GONE);
        }
    }

    /**
     * Passes the CharSequence through unchanged, so any spans it carries are kept.
     */
    public static void setRemoteText(RemoteViews remoteViews, int id, CharSequence text) {
        if (text != null && !Strings.isEmpty(text)) {
            remoteViews.setTextViewText(id, text);
            remoteViews.setViewVisibility(id, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(id, View.GONE);
        }
    }

    /**
     * A recycled Bitmap can no longer be drawn, so it is treated like a missing one and the view
     * is hidden.
     */
    public static void setRemoteBitmap(RemoteViews remoteViews, int id, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(id, bitmap);
            remoteViews.setViewVisibility(id, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(id, View.GONE);
        }
    }

    /**
     * Chooses between two string arrays depending on whether the comment has a location snapshot;
     * both must hold at least 13 entries. A null relativeTo means the current time.
     */
    public static String timeAgo(Context context, Comment comment, @Nullable Date relativeTo){
        String[] formats;

        if(comment.locationSnapshot != null)
            formats = context.getResources().getStringArray(2131623946);
        else
            formats = context.getResources().getStringArray(2131623945);

        Date d1 = comment.created;
        Date d2 = relativeTo == null ? new Date() : relativeTo;
        TimeUtil.Period period = new TimeUtil.Period(d1, d2);
        // Only the first unit that is at least one is reported, tested from years down to minutes.
        // For example, 0 years and 2 months formats formats[2] with 2, whatever the weeks and days
        // hold, while exactly one day uses formats[7].
        if(period.getYears() > 1){
            return String.format(formats[0], period.getYears());
        }else if(period.getYears() == 1){
            return String.format(formats[1], period.getYears());
        }else if(period.getMonths() > 1){
            return String.format(formats[2], period.getMonths());
        }else if(period.getMonths() == 1){
            return String.format(formats[3], period.getMonths());
        }else if(period.getWeeks() > 1){
            return String.format(formats[4], period.getWeeks());
        }else if(period.getWeeks() == 1){
            return String.format(formats[5], period.getWeeks());
        }else if(period.getDays() > 1){
            return String.format(formats[6], period.getDays());
        }else if(period.getDays() == 1){
            return String.format(formats[7], period.getDays());
        }else if(period.getHours() > 1){
            return String.format(formats[8], period.getHours());
        }else if(period.getHours() == 1){
            return String.format(formats[9], period.getHours());
        }else if(period.getMinutes() > 1){
            return String.format(formats[10], period.getMinutes());
        }else if(period.getMinutes() == 1){
            return String.format(formats[11], period.getMinutes());
        }else{
            // Reached when every tested unit is zero, and returned without formatting.
            return formats[12];
        }
    }

    /**
     * The cast requires the view with this id to be an ImageView.
     */
    protected void setImageById(View root, int id, String link) {
        ImageView imageView = (ImageView) root.findViewById(id);
        setImage(imageView, link);
    }

    protected void setImage(ImageView imageView, String link) {
        imageLoader.setDrawableOnImageView(imageView, link);
    }

    /**
     * Returns the Drawable for a freshness rating.
     * @param freshness  Expected to be "fresh", "rotten", or "certified fresh" (case-insensitive)
     * @return the matching Drawable, or null for blank or unknown values
     */
    public static Drawable getFreshnessDrawable(String freshness) {
        if (StringUtils.isBlank(freshness)) {
            return null;
        }

        // Normalizing lets " Fresh " or "CERTIFIED FRESH" match the lowercase keys.
        freshness = freshness.trim().toLowerCase();
        if (StringUtils.isBlank(freshness)) {
            return null;
        }

        Integer resId = freshnessIcons.get(freshness);
        // An unknown value such as "ripe" finds no id and yields null.
        return (resId == null) ? null : App.getContext().getResources().getDrawable(resId);
    }

    /**
     * Replaces newline characters with HTML line breaks.
     */
    public static String toHtmlLineBreaks(String text) {
        // The first argument is a regex, and "\n" here is a literal newline character, so "a\nb"
        // becomes "a<br />b". Carriage returns are kept, so "\r\n" becomes "\r<br />".
        return text.replaceAll("\n", "<br />");
    }
}
