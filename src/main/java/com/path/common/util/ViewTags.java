package com.path.common.util;

import android.view.View;

/**
 * Reads and writes a view's tags with the caller's type, so holders and bound items need no cast.
 * A keyed tag needs an id resource as its key, as View.setTag(int, Object) does.
 */
public class ViewTags {

    @SuppressWarnings("unchecked")
    public static <T> T getTag(View view) {
        return (T) view.getTag();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getTag(View view, int key) {
        return (T) view.getTag(key);
    }

    public static void setTag(View view, Object tag) {
        view.setTag(tag);
    }

    public static void setTag(View view, int key, Object tag) {
        view.setTag(key, tag);
    }
}
