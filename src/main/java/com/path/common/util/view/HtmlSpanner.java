/*
 * Turns a small markup subset, bold tags and line-break tags, into display text. toSpannedText and
 * toCommaText build a SpannableStringBuilder in which bold content carries a bold StyleSpan and
 * breaks become a newline or ", ". parseCache produces the tag-free string plus SpanInfo records
 * for the bold ranges and line breaks, stored in a SpannableCache. All three walk the text the
 * same way, appending each piece between tags followed by the next match in order.
 */
package com.path.common.util.view;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.path.common.util.view.SpannableCache.SpanInfo;
import com.path.common.util.view.SpannableCache.SpanInfoType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlSpanner {
    /**
     * Group 3 holds the bold content, matched lazily so the first closing tag ends it, and group 5
     * holds the break tag, which may have one optional space and an optional slash before the
     * closing bracket; matching is case-sensitive.
     */
    private static final Pattern MARKUP_PATTERN = Pattern.compile("((<b>)(.*?)(</b>))|(<br {0,1}/?>)");

    public static CharSequence toSpannedText(String string) {
        if(string == null) {
            return null;
        }
        SpannableStringBuilder spannedRevisionNote = new SpannableStringBuilder();
        Matcher matcher = MARKUP_PATTERN.matcher(string);
        // split drops trailing empty strings, so matches at the end have no part of their own.
        // Example: "a<br><br>" splits to ["a"]; the loop handles the first break and the loop
        // below handles the second.
        String[] parts = MARKUP_PATTERN.split(string);
        for(String part : parts) {
            spannedRevisionNote.append(part);
            // A leading tag gives an empty first part: "<b>x</b>y" splits to ["", "y"], producing
            // the bold "x" and then "y".
            if(matcher.find()) {
                appendSpan(matcher, spannedRevisionNote, "\n");
            }
        }

        while(matcher.find()) {
            appendSpan(matcher, spannedRevisionNote, "\n");
        }
        return spannedRevisionNote;
    }

    public static CharSequence toCommaText(String string) {
        if(string == null) {
            return null;
        }
        SpannableStringBuilder spannedRevisionNote = new SpannableStringBuilder();
        Matcher matcher = MARKUP_PATTERN.matcher(string);
        String[] parts = MARKUP_PATTERN.split(string);
        for(String part : parts) {
            spannedRevisionNote.append(part);
            if(matcher.find()) {
                appendSpan(matcher, spannedRevisionNote, ", ");
            }
        }

        while(matcher.find()) {
            appendSpan(matcher, spannedRevisionNote, ", ");
        }
        return spannedRevisionNote;
    }

    private static void appendSpan(Matcher matcher, SpannableStringBuilder spannedRevisionNote, String br) {
        String boldText = matcher.group(3);
        String brText = matcher.group(5);
        if(boldText != null) {
            spannedRevisionNote.append(boldText);
            // The span covers exactly the bold text just appended, the last boldText.length()
            // characters.
            spannedRevisionNote.setSpan(new StyleSpan(Typeface.BOLD), spannedRevisionNote.length() - boldText.length(), spannedRevisionNote.length(), 0);
        } else if(brText != null) {
            spannedRevisionNote.append(br);
        }
    }

    public static SpannableCache parseCache(String sourceText, boolean ignoreBold) {
        List<SpanInfo> result = new ArrayList<SpanInfo>();
        Matcher matcher = MARKUP_PATTERN.matcher(sourceText);
        String[] parts = MARKUP_PATTERN.split(sourceText);
        StringBuilder builder = new StringBuilder();
        for(String part : parts) {
            builder.append(part);
            if(matcher.find()) {
                appendSpanInfo(matcher, result, builder, ignoreBold);
            }
        }

        while(matcher.find()) {
            appendSpanInfo(matcher, result, builder, ignoreBold);
        }
        // The records go in as pending additions; the cache's span array is built only when
        // mergePendingSpans runs.
        SpannableCache spannableCache = new SpannableCache(result);
        spannableCache.setStrippedString(builder.toString());
        return spannableCache;
    }

    private static void appendSpanInfo(Matcher matcher, List<SpanInfo> result, StringBuilder builder, boolean ignoreBold) {
        String boldText = matcher.group(3);
        String brText = matcher.group(5);
        if(boldText != null) {
            builder.append(boldText);
            // With ignoreBold set, the bold text is still kept; only its span record is left out.
            if(!ignoreBold) {
                result.add(new SpanInfo(builder.length() - boldText.length(), builder.length(), null, SpanInfoType.BOLD));
            }
        } else if(brText != null) {
            builder.append("\n");
            // The HEIGHT record covers the single character before the inserted newline: after
            // "ab" plus a break the length is 3, giving the range 1 to 2 over "b".
            result.add(new SpanInfo(builder.length()-2, builder.length()-1, null, SpanInfoType.HEIGHT));
        }
    }
}
