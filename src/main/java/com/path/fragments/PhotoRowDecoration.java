/*
 * Sizes the cells of a photo grid so that rows of one to three photos share roughly one height.
 * Span units equal fragment.columnWidth, so one span is one pixel of row width. computeRows slides
 * a window of up to three moments, buildSpecs sorts each thumbnail into a shape category,
 * findPatternIndex checks the sorted shapes against the allowed rows, and assignSpans records a
 * width for each position. getSpanSize and getItemOffsets read those widths, and a position with
 * no width fills the whole row.
 */
package com.path.fragments;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.util.BaseViewUtils;
import com.path.common.util.Logger;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PhotoRowDecoration extends GridLayoutManager.SpanSizeLookup {
  /**
   * Assigned width for each adapter position; entries stay in the map across computeRows calls.
   */
  final Map<Integer, Integer> spanWidths = Collections.synchronizedMap(new HashMap<Integer, Integer>(100));
  final Map<Integer, Integer> spanHeights = Collections.synchronizedMap(new HashMap<Integer, Integer>(100));
  /**
   * Reused window buffer; buildSpecs resets leftover slots to category 0.
   */
  final PhotoSpec[] specs = new PhotoSpec[3];
  final int[] spanCounts = new int[3];
  /**
   * Row shapes as ascending category lists; for example, {1, 3} is a landscape photo beside a
   * square one.
   */
  final int[][] twoSpanPatterns = new int[][]{
          {1, 1}, {1, 2}, {1, 3}, {1, 5}, {2, 2}, {2, 3}, {3, 3},
  };
  final int[][] threeSpanPatterns = new int[][]{
          {3, 3, 3}, {2, 2, 2}, {1, 5, 5}, {5, 5, 5},
  };
  final RatioPhotoGridFragment fragment;
  private final int spacing;

  public PhotoRowDecoration(final RatioPhotoGridFragment fragment) {
    this.fragment = fragment;
    setSpanIndexCacheEnabled(true);
    spacing = BaseViewUtils.dpToPx(0.5f);
  }

  @Override
  public int getSpanSize(int position) {
    Integer columnWidth =  spanWidths.get(position);
    if (columnWidth == null) {
      // Panoramas and unpaired photos have no entry, so they span the whole row.
      return fragment.columnWidth;
    } else {
      return columnWidth;
    }
  }

  /**
   * Synchronized because specs and spanCounts are shared scratch buffers. Each pass uses up one to
   * three positions, so the loop ends at the list size. A null list computes nothing.
   */
  public synchronized void computeRows(int startIndex, ArrayList<Moment> moments) {
    int size = moments == null ? 0 : moments.size();
    int position = Math.max(0, startIndex);
    while (size > position) {
      int spanCount = buildSpecs(specs, moments.subList(position, Math.min(size, position+3)));
      if (spanCount == 0) {
        break;
      }
      // a panorama keeps its own row
      if (specs[0].category == 4) {
        position++;
        continue;
      }
      switch (spanCount) {
        case 1: {
          position++;
          break;
        }
        case 2: {
          // An unmatched pair leaves the first photo at full width, and the next pass starts from
          // the second photo.
          if (findPatternIndex(twoSpanPatterns, specs) < 0) {
            Logger.debug("# spans for row unhandled " + Arrays.toString(specs));
            position++;
          } else {
            position = assignSpans(specs, position, 2);
          }
          break;
        }
        case 3: {
          if (findPatternIndex(threeSpanPatterns, specs) < 0) {
            // When no three-photo shape matches, the first two photos may still pair, and the
            // third starts the next window.
            if (findPatternIndex(twoSpanPatterns, specs) < 0) {
              Logger.debug("# spans for row unhandled " + Arrays.toString(specs));
              position++;
            } else{
              position = assignSpans(specs, position, 2);
            }
          } else {
            position = assignSpans(specs, position, 3);
          }
          break;
        }
        default: {
          return;
        }
      }
    }
  }

  /**
   * Scales each photo to the first photo's height and splits fragment.columnWidth by scaled width;
   * the last cell takes the remainder, so the widths sum exactly to the row. Example with
   * columnWidth 300, a 400x300 photo and a 600x600 photo: the second scales to 300 wide, the total
   * is 700, the first gets round(400/700*300)=171 wide and 128 high, and the last gets 129 by 129.
   * Returns the position after the row.
   */
  int assignSpans(PhotoSpec[] specs, int position, int spanCount) {
    // Compute the actual ratio based on constant height
    float totalWidth = specs[0].width;
    for (int i = 1; i < Math.min(spanCount,specs.length); i++) {
      // The scaled width is written back into the spec before it is added to the total.
      totalWidth += specs[i].width = specs[i].width * (specs[0].height / specs[i].height);
    }

    int spannedWidth = 0;
    for (int i = 0; i < Math.min(spanCount, specs.length); i++) {
      PhotoSpec photoSpec = specs[i];

      if (i == Math.min(spanCount, specs.length) - 1) {
        int remainingWidth = fragment.columnWidth - spannedWidth;
        spanWidths.put(position, remainingWidth);
        spanHeights.put(position, Math.round(remainingWidth / photoSpec.aspectRatio));
      } else {
        int newWidth = Math.round(photoSpec.width / totalWidth * fragment.columnWidth);
        spannedWidth += newWidth;
        spanWidths.put(position, newWidth);
        spanHeights.put(position, Math.round(newWidth / photoSpec.aspectRatio));
      }
      position++;
    }
    return position;
  }

  /**
   * Returns the index of the first pattern that matches the leading sorted categories, or -1. Only
   * pattern.length entries are compared.
   */
  int findPatternIndex(int[][] patterns, PhotoSpec[] specs) {
    Logger.debug("# spans for row ===== " + Arrays.toString(specs));
    // Only the first pattern-length slots are refreshed; the remaining slot keeps the previous
    // row's value and is left out of the sort.
    for (int i = 0; i < Math.min(patterns[0].length, specs.length); i++) {
      spanCounts[i] = specs[i].category;
    }
    // Only the refreshed slots are sorted, so the leading entries are this row's categories.
    Arrays.sort(spanCounts, 0, Math.min(patterns[0].length, specs.length));

    for (int i = 0; i < patterns.length; i++) {
      int[] pattern = patterns[i];
      boolean matches = true;
      for (int k = 0; k < pattern.length; k++) {
        if (pattern[k] != spanCounts[k]) {
          matches = false;
          break;
        }
      }
      if (matches) {
        Logger.debug("# spans for row ===== found " + Arrays.toString(pattern));
        return i;
      }
    }
    Logger.debug("# spans for row ===== not found");
    return -1;
  }

  private int buildSpecs(PhotoSpec[] specs, List<Moment> moments) {
    int index = 0;

    for (int i = 0; i < specs.length; i++) {
      PhotoSpec spec = specs[i];
      if (spec != null) {
        spec.category = 0;
      }
    }

    if (specs == null || moments == null) {
      return index;
    }

    for (Moment moment : moments) {
      BaseViewUtils.Thumbnail thumb = moment.getPlaceThumbnail();
      // A 1600x900 thumbnail (1.78) is landscape, 3000x1000 (3.0) is a panorama and 600x1800
      // (0.33) is tall. A ratio of exactly 1.2 falls to landscape and exactly 0.8 to portrait.
      float aspectRatio = (float) thumb.getWidth() / thumb.getHeight();
      int category;
      if (aspectRatio > 0.8f && aspectRatio < 1.2f) {
        category = 3; // square
      } else if (aspectRatio > 2.0f) {
        category = 4; // panorama
      } else if (aspectRatio < 0.4f) {
        category = 5; // tall
      } else if (aspectRatio > 1.0f) {
        category = 1; // landscape
      } else {
        category = 2; // portrait
      }
      specs[index] = new PhotoSpec(this, category, aspectRatio, thumb.getWidth(), thumb.getHeight());
      index++;
    }
    return index;
  }


  // Adds spacing around a cell depending on its place in the row
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int itemPosition = parent.getChildAdapterPosition(view);
    int columnWidth = getSpanSize(itemPosition);

    outRect.top = spacing*2;

    // The span index is in pixel units. In a 171/129 row the first cell gets only a right gap and
    // the second only a left gap, while a full-width cell gets neither.
    int overflow = getSpanIndex(itemPosition, fragment.columnWidth);
    if (overflow > 0) {
      outRect.left = spacing;
    }
    if (overflow + columnWidth < fragment.columnWidth) {
      outRect.right = spacing;
    }
  }
}
