/*
 * Lays out stickers on the pages of the sticker keyboard. configure() works out grid metrics from
 * the space available and stores them in static fields. Each instance is one page that fills rows
 * from left to right and moves to a new row when a sticker's column span does not fit. configure
 * must run before pages are built, because the constructor and addSticker read those statics;
 * until then columnCount is 4 and rowCount is 2.
 */
package com.path.base.activities;

import android.content.Context;
import android.content.res.Resources;

import com.path.R;
import com.path.server.path.model2.Sticker;

import java.util.ArrayList;
import java.util.List;

class StickerPageLayout {
    private static int itemWidth;
    static int verticalPadding;
    private static int columnGap;
    private static int sideMargin;
    private static int rowGap;
    static int itemHeight;
    private static int screenWidth;
    private static int columnCount = 4;
    private static int rowCount = 2;
    static int availableHeight;

    int rowIndex = 0;
    int rowWidthUsed = 0;
    int cursorX = 0;
    ArrayList<List<StickerPlacement>> rows = new ArrayList<>();
    List<StickerPlacement> currentRow = new ArrayList<>();

    public static void configure(Context context, int availableHeight, int displayWidth) {
        Resources res = context.getResources();
        screenWidth = displayWidth;
        rowGap = res.getDimensionPixelSize(R.dimen.chat_sticker_keyboard_inter_row_gap);
        itemWidth = res.getDimensionPixelSize(R.dimen.chat_sticker_keyboard_item_width);
        itemHeight = res.getDimensionPixelSize(R.dimen.chat_sticker_keyboard_item_height);
        // The page indicator dots and the bottom area are subtracted, leaving the height available
        // for sticker rows.
        StickerPageLayout.availableHeight = availableHeight
                - res.getDimensionPixelSize(R.dimen.chat_sticker_keyboard_dots_height)
                - res.getDimensionPixelSize(R.dimen.chat_sticker_keyboard_bottom);
        rowCount = StickerPageLayout.availableHeight / (rowGap + itemHeight);

        // At least two rows are kept even when the height fits fewer.
        rowCount = Math.max(2, rowCount);

        sideMargin = res.getDimensionPixelSize(R.dimen.chat_sticker_keyboard_left_right_margin);
        // This finds the largest n where n items and n-1 gaps fit between the side margins. For
        // example, width 1080, margin 20, item 200 and gap 20 give 1060/220, which is 4 columns.
        columnCount = (screenWidth - 2 * sideMargin + rowGap) / (itemWidth + rowGap);
        // The leftover width is shared out per column. The division is integer, so it is already
        // floored: (1040 - 800) / 4 is 60.
        columnGap = Math.round((screenWidth - 2 * sideMargin - columnCount * itemWidth) / columnCount);

        // This is the leftover height per row. For example, 400 available, 2 rows and items 150
        // high give 50.
        verticalPadding = (StickerPageLayout.availableHeight - rowCount * itemHeight) / rowCount;

    }

    public StickerPageLayout() {
        cursorX = sideMargin;
        rows.add(currentRow);
    }

    public void addSticker(Sticker sticker) {
        int colSpan = sticker.getWidthScale(1);
        // A sticker wider than the columns left on the current row starts a new row at the left
        // margin.
        if (rowWidthUsed + colSpan > columnCount) {
            rowIndex++;
            rowWidthUsed = 0;
            currentRow = new ArrayList<>();
            rows.add(currentRow);
            cursorX = sideMargin;
        }

        StickerPlacement placement = new StickerPlacement(sticker);
        placement.x = cursorX;
        placement.width = itemWidth * colSpan;
        currentRow.add(placement);
        rowWidthUsed += colSpan;
        // The cursor moves past the spanned columns and their gaps, but the width excludes the
        // gaps. With span 2, item 200 and gap 60, the width is 400 and the cursor moves 520.
        cursorX += (itemWidth + columnGap) * colSpan;
    }

    public boolean hasRoomFor(Sticker sticker) {
        // A page always has room while it is before its last row, because addSticker can wrap. On
        // the last row it has room only if the span fits. With 2 rows and 4 columns, row 1 with 3
        // columns used rejects a span of 2.
        return rowIndex < rowCount - 1 || columnCount >= rowWidthUsed + sticker.getWidthScale(1);
    }
}
