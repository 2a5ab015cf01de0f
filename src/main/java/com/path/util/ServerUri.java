package com.path.util;

import android.content.Intent;
import android.net.Uri;

import com.path.MyApplication;
import com.path.base.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class ServerUri {
    /**
     * Each pattern must match the whole string. \w excludes hyphens and dots, so ids containing
     * them fall through to InternalUri.parse unchanged.
     */
    private static final Pattern USER_PATTERN = Pattern.compile("path://users/(\\w+)");
    private static final Pattern MOMENT_PATTERN = Pattern.compile("path://moments/(\\w+)");
    private static final Pattern COMMENT_PATTERN = Pattern.compile("path://moments/(\\w+)/comments/(\\w+)");
    private static final Pattern PHOTO_COMPOSE_PATTERN = Pattern.compile("path://compose/photo");
    private static final Pattern PLACE_COMPOSE_PATTERN = Pattern.compile("path://compose/place");
    private static final Pattern THOUGHT_COMPOSE_PATTERN = Pattern.compile("path://compose/thought");
    private static final Pattern APP_PATTERN = Pattern.compile("path://app/(\\w+)");
    /**
     * The query must be word characters only, so a query holding spaces, plus signs or percent
     * escapes is left unconverted.
     */
    private static final Pattern SEARCH_PATTERN = Pattern.compile("path://search\\?query=(\\w+)");
    private static final Pattern MESSAGES_PATTERN = Pattern.compile("path://messages/(\\w+)");
    private static final Pattern SHOP_PATTERN = Pattern.compile("path://shop/([\\w_]+)");

    /**
     * Only static methods are offered, so instances are never created.
     */
    private ServerUri() {}
    
    @Nullable
    public static InternalUri fromUri(@Nullable Uri uri) {
        // A null Uri short-circuits to null without any parsing.
        return uri == null ? null : fromString(uri.toString());
    }
    
    @Nullable
    public static InternalUri fromString(@Nullable String uri) {
        InternalUri internalUri = null;
        String convertedUri = null;
        // A null string skips every check and returns null.
        if (uri != null) {
            Matcher matcher = USER_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.usersUri(matcher.group(1)) : convertedUri;

            matcher = COMMENT_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.forMomentComment(matcher.group(1), matcher.group(2)) : convertedUri;

            matcher = MOMENT_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.forMoment(matcher.group(1), false) : convertedUri;

            matcher = PHOTO_COMPOSE_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.composePhotoUri() : convertedUri;

            matcher = PLACE_COMPOSE_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.composePlaceUri() : convertedUri;

            matcher = THOUGHT_COMPOSE_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.composeThoughtUri() : convertedUri;

            matcher = APP_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.appUri(matcher.group(1)) : convertedUri;

            matcher = SEARCH_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.searchUri(matcher.group(1)) : convertedUri;

            matcher = MESSAGES_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.messagesUri(matcher.group(1)) : convertedUri;

            matcher = SHOP_PATTERN.matcher(uri);
            convertedUri = matcher.matches() ? InternalUri.shopUri(matcher.group(1)) : convertedUri;

            Uri uriObj = Uri.parse(uri);
            // getAuthority includes any port or user info, so a link such as social.example:8080
            // does not match.
            if (("https".equalsIgnoreCase(uriObj.getScheme()) || "http".equalsIgnoreCase(uriObj.getScheme())) && "social.example".equalsIgnoreCase(uriObj.getAuthority())) {
                List<String> segments = uriObj.getPathSegments();
                if (segments.size() >= 2 && "p".equalsIgnoreCase(segments.get(0))) {
                    convertedUri = InternalUri.momentHashUri(segments.get(1), false);
                } else if (segments.size() >= 3 && "m".equalsIgnoreCase(segments.get(0))) {
                    // Under /m/, a second segment other than moments or users leaves convertedUri
                    // null, so the original link is parsed unchanged.
                    if ("moments".equalsIgnoreCase(segments.get(1))) {
                        convertedUri = InternalUri.forMoment(segments.get(2), false);
                    } else if ("users".equalsIgnoreCase(segments.get(1))) {
                        convertedUri = InternalUri.usersUri(segments.get(2));
                    }
                } else if (segments.size() > 0 && "build".equalsIgnoreCase(segments.get(0))) {
                    // convertedUri stays null here, so after the browser is opened the original
                    // web link is still passed to InternalUri.parse.
                    openBuildLink(segments);
                }
            }

            // When nothing was converted, the original string is parsed as is.
            internalUri = InternalUri.parse(convertedUri != null ? convertedUri : uri);
        }
        return internalUri;
    }

    // segments after "build" come in key/url pairs keyed by display density
    private static void openBuildLink(List<String> segments) {
        // A repeated key keeps the URL from its last pair, because later puts overwrite earlier
        // ones.
        Map<String, String> uriParts = new HashMap<String, String>();
        // Keys are lowercased, and an odd trailing segment is ignored. For example, [build, XHDPI,
        // u1, nodpi, u2] gives {xhdpi: u1, nodpi: u2}.
        for (int i = 1; i + 1 < segments.size(); i += 2) {
            uriParts.put(segments.get(i).toLowerCase(), segments.get(i + 1));
        }
        String url = null;

        ViewUtils.DisplayDensityDpi density = ViewUtils.getDisplayDensityDpi();

        // The enum constant name is lowercased to match the lowercased keys, so a device reporting
        // XHDPI looks up "xhdpi".
        if (uriParts.containsKey(density.name().toLowerCase())) {
            url = uriParts.get(density.name().toLowerCase());
        }

        // Falls back to the density-independent entry.
        if (url == null) {
            // With neither a density entry nor nodpi, url stays null and nothing is opened.
            url = uriParts.get("nodpi");
        }

        if (url != null) {
            Uri target = Uri.parse(url);
            String scheme = target.getScheme();
            // Only http and https targets are opened; anything else is ignored silently.
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, target);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The activity is started from the application context, which requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
            }
        }
    }
}
