/*
 * Packs stickers into grid pages for the keyboard pager. computeLayout fills static metrics that
 * every instance shares, and it must run before any StickerSet is built, because the constructor
 * and addSticker read them. StickerSetLoadTask calls hasRoomFor before each addSticker and starts
 * a new set when it returns false, so each instance is one page of rows.
 */
package com.path.activities;

import android.content.Context;
import android.content.res.Resources;

import com.path.R;
import com.path.server.path.model2.Sticker;
import com.path.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

class StickerSet {
    private static int unitWidth = 0;
    static int rowHeight = 0;
    private static int sidePadding = 0;
    private static int unitSize = 0;
    private static int gapWidth = 0;
    private static int screenWidth = 0;
    private static int maxRows = 2;
    private static int maxColumns = 4;
    static int verticalGap = 0;
    static int availableHeight = 0;

    int rowIndex = 0;
    int usedColumns = 0;
    int currentX = 0;
    ArrayList<List<StickerSetRowItem>> rows = new ArrayList<List<StickerSetRowItem>>();
    List<StickerSetRowItem> currentRow = new ArrayList<StickerSetRowItem>();

    public static void computeLayout(Context context, int stickerCollectionTotalHeight) {
        Resources resources = context.getResources();
        screenWidth = ViewUtils.getScreenWidth(context);
        unitSize = resources.getDimensionPixelSize(R.dimen.sticker_unit_size);
        unitWidth = resources.getDimensionPixelSize(R.dimen.sticker_unit_width);
        rowHeight = resources.getDimensionPixelSize(R.dimen.sticker_row_height);
        availableHeight = stickerCollectionTotalHeight
                - resources.getDimensionPixelSize(R.dimen.sticker_pager_padding_top)
                - resources.getDimensionPixelSize(R.dimen.sticker_pack_icon_height);
        // With an available height of 500, unit size 10 and row height 140, this gives 500 / 150 =
        // 3 rows; a result of 0 is raised to 1.
        maxRows = availableHeight / (unitSize + rowHeight);
        maxRows = Math.max(1, maxRows);
        sidePadding = resources.getDimensionPixelSize(R.dimen.sticker_side_padding);
        // n columns need n unit widths plus n - 1 gaps of unitSize, hence the added unitSize. A
        // width of 1080, side padding 20, unit width 240 and unit size 10 give 1050 / 250 = 4
        // columns.
        maxColumns = (screenWidth - (sidePadding * 2) + unitSize) / (unitWidth + unitSize);
        gapWidth = Math.round((screenWidth - (sidePadding * 2) - (maxColumns * unitWidth)) / maxColumns);
        // Leftover height becomes the gap above each row, so (500 - 3 * 140) / 3 = 26.
        verticalGap = (availableHeight - (maxRows * rowHeight)) / maxRows;
    }

    public StickerSet() {
        currentX = sidePadding;
        rows.add(currentRow);
    }

    public void addSticker(Sticker sticker) {
        int stickerColumns = sticker.getWidthScale(1);
        // Widths come from getWidthScale(1) in column units, and a sticker wider than the
        // remaining columns wraps to a new row.
        if ((usedColumns + stickerColumns) > maxColumns) {
            rowIndex++;
            usedColumns = 0;
            currentRow = new ArrayList<StickerSetRowItem>();
            currentX = sidePadding;
            rows.add(currentRow);
        }
        StickerSetRowItem stickerItem = new StickerSetRowItem(sticker);
        stickerItem.leftMargin = currentX;
        stickerItem.width = stickerColumns * unitWidth;
        currentRow.add(stickerItem);
        usedColumns += stickerColumns;
        currentX += stickerColumns * (unitWidth + gapWidth);
    }

    public boolean hasRoomFor(Sticker sticker) {
        // Any row but the last accepts a sticker because addSticker can wrap it. On the last row,
        // the sticker must fit in the remaining columns.
        return rowIndex < (maxRows - 1) || maxColumns >= (usedColumns + sticker.getWidthScale(1));
    }
}
