/*
 * Sets a TextView to the plain text of an HTML string, after ViewBinder.escapeNewlines, through
 * ViewBinder.setTextOrGone; calling toString on the parsed result drops any styling spans, and
 * null is passed on unparsed.
 */
package com.path.base.fragments;

import android.text.Html;
import android.widget.TextView;

import com.path.base.views.helpers.ViewBinder;

public class HtmlTextHelper {

    public static void setHtmlText(TextView view, String text) {
        ViewBinder.setTextOrGone(view, text == null ? null : Html.fromHtml(ViewBinder.escapeNewlines(text)).toString());
    }
}
