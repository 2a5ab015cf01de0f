/*
 * Models one list row tagged CAPTION or ITEM. The static helpers give the zero-based type index
 * (CAPTION 0, ITEM 1) and the type count of 2, the form list adapters use for view types.
 */
package com.path.base.views.holders;

public class BaseCaptionedListViewItem {
    private final Type type;

    public BaseCaptionedListViewItem(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public static int getTypeOrdinal(BaseCaptionedListViewItem item) {
        return item.getType().ordinal();
    }

    public static int getTypeCount() {
        return Type.count();
    }

    public enum Type {
        CAPTION,
        ITEM;

        static int count() {
            return values().length;
        }
    }
}
