/*
 * Shared singleton that turns text into link and hashtag spans and opens URLs, preferring Custom
 * Tabs. linkify marks URLs and hashtags directly. extractEntities instead stores entity positions
 * in a SpannableCache, which buildSpannableText later turns back into spans; both paths share one
 * lazily created Extractor. bindCustomTabsService connects when the browser package is installed,
 * and ChromeServiceConnection then fills the public client and session fields that openUrl reads
 * and unbindCustomTabsService clears. openUrl falls back to a plain ACTION_VIEW intent when the
 * package or client is missing, or when building the custom tab throws.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Browser;
import android.support.customtabs.CustomTabsClient;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;

import com.path.R;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.view.SpannableCache;
import com.twitter.Extractor;

import java.util.List;

public class UrlPreviewHelper {

    /**
     * One static callback shared by every session the connection opens.
     */
    public static final android.support.customtabs.CustomTabsCallback customTabsCallback = new ChromeCallback();

    /**
     * Set by ChromeServiceConnection on connect and cleared on unbind; while it is null, openUrl
     * uses the plain browser intent.
     */
    public CustomTabsClient customTabsClient;

    /**
     * session is also nulled on service disconnect, but secondarySession only on unbind.
     */
    public android.support.customtabs.CustomTabsSession session;
    public android.support.customtabs.CustomTabsSession secondarySession;

    /**
     * Non-null once a bind has been attempted, which stops bindCustomTabsService from binding
     * again until unbind clears it.
     */
    public android.support.customtabs.CustomTabsServiceConnection serviceConnection;

    private static final UrlPreviewHelper INSTANCE = new UrlPreviewHelper();

    private UrlPreviewHelper() {}

    public static UrlPreviewHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Created on first use by linkify or extractEntitiesInto; applyLinkSpans uses it directly, so
     * one of those must have run first.
     */
    private Extractor extractor;

    public final CharSequence linkify(CharSequence message) {
        // Null or empty input gives an empty String rather than a Spannable.
        if (message == null || message.length() == 0) {
            return "";
        }
        if (extractor == null) {
            extractor = new Extractor();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        // The builder copies any spans of a Spanned input, so old URL and hashtag spans are
        // removed first; otherwise re-linkifying would stack duplicates.
        removeSpans(spannableStringBuilder);
        applyLinkSpans(spannableStringBuilder, message.toString());
        return spannableStringBuilder;
    }

    protected void removeSpans(Spannable spannableStringBuilder) {
        ToneDownUrlSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ToneDownUrlSpan.class);
        if (urlSpans != null) {
            for (ToneDownUrlSpan span : urlSpans) {
                spannableStringBuilder.removeSpan(span);
            }
        }

        HashtagSpan[] hashtagSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), HashtagSpan.class);
        if (hashtagSpans != null) {
            for (HashtagSpan span : hashtagSpans) {
                spannableStringBuilder.removeSpan(span);
            }
        }
    }

    /**
     * Entity indices from the plain string apply directly to the spannable because both hold the
     * same text. URL spans get their scheme ensured before being set.
     */
    protected void applyLinkSpans(Spannable spannableStringBuilder, String stringBuilder) {
        List<Extractor.Entity> entities = extractor.extractURLsWithIndices(stringBuilder);

        for (Extractor.Entity entity : entities) {
            spannableStringBuilder.setSpan(new ToneDownUrlSpan(SpannableCache.ensureScheme(entity.getValue())), entity.getStart(), entity.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        entities = extractor.extractHashtagsWithIndices(stringBuilder);

        for (Extractor.Entity entity : entities) {
            spannableStringBuilder.setSpan(new HashtagSpan(entity.getValue()), entity.getStart(), entity.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final Spannable buildSpannable(SpannableCache spannableCache) {
        return buildSpannableText(spannableCache.getStrippedString(), spannableCache);
    }

    /**
     * Spans are rebuilt from the cached SpanInfo list over strippedString; with no infos, the
     * plain text comes back without spans.
     */
    public final Spannable buildSpannableText(String strippedString, SpannableCache spannableCache) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strippedString);
        final SpannableCache.SpanInfo[] spanInfos = spannableCache.getSpanInfos();
        if (spanInfos == null || spanInfos.length == 0) {
            return spannableStringBuilder;
        }

        for (SpannableCache.SpanInfo spanInfo : spanInfos) {
            applySpan(spanInfo, spannableStringBuilder);
        }
        return spannableStringBuilder;
    }

    protected void applySpan(SpannableCache.SpanInfo spanInfo, Spannable spannableStringBuilder) {
        // Types other than these four add no span.
        switch (spanInfo.getType()) {
            case URL:
                spannableStringBuilder.setSpan(new ToneDownUrlSpan(spanInfo.getData()), spanInfo.getStart(), spanInfo.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BOLD:
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spanInfo.getStart(), spanInfo.getEnd(), 0);
                break;
            case HASHTAG:
                spannableStringBuilder.setSpan(new HashtagSpan(spanInfo.getData()), spanInfo.getStart(), spanInfo.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case HEIGHT:
                spannableStringBuilder.setSpan(new DescentPaddingSpan(3), spanInfo.getStart(), spanInfo.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
    }


    public final void extractEntities(SpannableCache spannableCache) {
        extractEntitiesInto(spannableCache.getStrippedString(), spannableCache);
    }

    /**
     * URL entities are added before hashtag entities. Their ranges index into strippedString, so
     * buildSpannableText needs the same string to place them.
     */
    public final void extractEntitiesInto(String strippedString, SpannableCache spannableCache) {
        if (extractor == null) {
            extractor = new Extractor();
        }
        List<Extractor.Entity> urlEntities = extractor.extractURLsWithIndices(strippedString);
        List<Extractor.Entity> hashtagEntities = extractor.extractHashtagsWithIndices(strippedString);
        spannableCache.addEntities(urlEntities);
        spannableCache.addEntities(hashtagEntities);
    }

    public void bindCustomTabsService(Activity context) {

        // Does nothing without the browser package. The result of the bind call is sent to
        // ErrorReporting as a message.
        if (!isPackageInstalled(context, "com.android.chrome")) return;

        if (serviceConnection == null) {
            serviceConnection = new ChromeServiceConnection(this);

            ErrorReporting.report("# chrome bindCustomTabsService ok:" + CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", serviceConnection));
        }
    }

    public void openUrl(final Activity context, String url, android.support.customtabs.CustomTabsSession session) {
        if (url == null) {
            return;
        }
        if (Patterns.WEB_URL.matcher(url).lookingAt() && !url.startsWith("http")) {
            url = "http://" + url;
        }
        Uri uri = Uri.parse(url);

        // Without the package or a connected client, the link goes to any app that handles
        // ACTION_VIEW, tagged with this app's package; launch failures are only logged.
        if (!isPackageInstalled(context, "com.android.chrome") || customTabsClient == null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Log.w("UrlPreview Tap", ex);
                }
            } catch (Exception ex) {
            }
            return;
        }

        try {

            // The share action targets this app's own package with the URL as text. The same
            // PendingIntent is fired by both the tab's action button and its menu item.
            Intent simpleShareIntent = new Intent(Intent.ACTION_SEND);
            simpleShareIntent.setType("text/plain");
            simpleShareIntent.putExtra(Intent.EXTRA_TEXT, url);
            simpleShareIntent.setPackage(context.getPackageName());

            String postactivityTitle = context.getResources().getString(R.string.tooltip_post_a_moment_title);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so it carries the latest URL.
            PendingIntent intentShare = PendingIntent.getActivity(context, 0, simpleShareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.customtabs.CustomTabsIntent.Builder intentBuilder;
            // A session from this helper, such as the one with pre-launched URLs, links the tab to
            // that session; null builds a tab without a session.
            if (session != null) {
                intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder(session);
                Logger.debug("# chrome CustomTabsIntent.Builder customTabsSession available");
            } else {
                intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder();
                Logger.debug("# chrome CustomTabsIntent.Builder customTabsSession not avail");
            }
            intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.path_red));
            intentBuilder.setActionButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_web_repath),
                    postactivityTitle,
                    intentShare, true);
            intentBuilder.addMenuItem(postactivityTitle, intentShare);
            intentBuilder.setStartAnimations(context, R.anim.nux_slide_in_right, R.anim.nux_slide_out_left);
            intentBuilder.setExitAnimations(context, R.anim.nux_slide_in_left, R.anim.nux_slide_out_right);
            intentBuilder.addDefaultShareMenuItem();
            intentBuilder.enableUrlBarHiding();
            intentBuilder.setShowTitle(true);

            android.support.customtabs.CustomTabsIntent customTabsIntent = intentBuilder.build();

            customTabsIntent.launchUrl(context, uri);

        } catch (Exception ex) {
            // fall back to a plain browser intent
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (Exception ex2) {
                    Log.w("UrlPreview Tap", ex2);
                }
            } catch (Exception ex3) {
            }
        }
    }

    public void unbindCustomTabsService(Activity context) {
        // The session is cleared even when no connection exists.
        if (session != null) {
            session = null;
        }

        if (serviceConnection != null) {
            try {
                // unbindService throws if the connection is not registered; any throwable is
                // ignored so the fields are still cleared.
                context.unbindService(serviceConnection);
            } catch (Throwable ignore) {}
            serviceConnection = null;
            customTabsClient = null;
            session = null;
            secondarySession = null;
        }
    }

    /**
     * Any exception from getPackageInfo, not only a missing package, is treated as not installed.
     */
    public boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            installed = false;
            return installed;
        }
        installed = true;
        return installed;
    }

}
