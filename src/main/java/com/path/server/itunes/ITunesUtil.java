/*
 * Rewrites the last "WIDTHxHEIGHT" size token in an image URL to a square of the requested size,
 * and returns null when the URL has no such token.
 */
package com.path.server.itunes;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ITunesUtil {
    /**
     * Each side is two or three digits, so "60x60" and "600x600" both match.
     */
    private static final Pattern ITUNES_URL_PATTERN = Pattern.compile("((\\d\\d\\d?)x(\\d\\d\\d?))");
    
    public static String getDynamicThumbnailUrl(String url, int size) {
        Matcher matcher = ITUNES_URL_PATTERN.matcher(url);
        int lastEnd = 0;
        int lastStart = 0;
        // find the last size token in the url
        while (matcher.find(lastEnd)) {
            lastStart = matcher.start();
            lastEnd = matcher.end();
        }
        // Any match spans at least three characters, so lastEnd is still 0 only when nothing
        // matched.
        if (lastEnd == 0) {
            return null;
        }
        // For example, "a/100x100bb.jpg" with size 200 becomes "a/200x200bb.jpg".
        return url.substring(0, lastStart) + String.format(Locale.US, "%1$dx%1$d", Integer.valueOf(size)) + url.substring(lastEnd);
    }
}
