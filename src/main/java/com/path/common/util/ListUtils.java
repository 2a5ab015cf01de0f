/*
 * Merges lists by id and filters items against typed keywords, plus small list-view helpers.
 * mergeById combines lists of ActivityHost items, keeping their order and the first occurrence of
 * each id. filterByKeywords appends its matches to the caller's output list and then removes the
 * excluded items.
 */
package com.path.common.util;

import android.view.View;
import android.widget.AbsListView;

import com.path.common.util.guava.Splitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ListUtils {

    public static <T extends ActivityHost> List<T> mergeById(List<T>... listSources) {
        int newSize = 0;
        for (List<T> source : listSources) {
            newSize += source == null ? 0 : source.size();
        }

        // The merged list and the id set are presized to three quarters of the combined source
        // size.
        int hashMapSize = (int) (newSize * 0.75);
        List<T> merged = new ArrayList<T>(hashMapSize);
        Set<String> idHolder = new HashSet<String>(hashMapSize);

        for (List<T> source : listSources) {
            if (source != null) {
                for (T item : source) {
                    // Items with a blank id are dropped, and for a repeated id only the first
                    // item, from the earliest list, is kept.
                    if (!StringUtils.isBlank(item.getId()) && !idHolder.contains(item.getId())) {
                        idHolder.add(item.getId());
                        merged.add(item);
                    }
                }
            }
        }
        return merged;
    }

    public static int getFirstChildOffset(AbsListView listView) {
        View firstChild = listView != null && listView.getChildCount() > 0 ? listView.getChildAt(0) : null;
        // The first visible child's top relative to the top padding: 0 when flush, negative once
        // it scrolls partly out of view, and 0 for a null or empty list.
        return firstChild != null ? firstChild.getTop() - listView.getPaddingTop() : 0;
    }

    public static <T> void filterByKeywords(String keywordsInput, Collection<T> inputItems, List<T> excludeItems,
                                            List<T> filteredItems, KeywordProvider<T> keywordProvider) {
        if (inputItems == null) {
            return;
        }

        // Blank input matches everything; excludeItems is still applied below.
        if (keywordsInput == null || keywordsInput.trim().length() == 0) {
            filteredItems.addAll(inputItems);
        } else {
            // Runs of whitespace are collapsed so that splitting never yields empty keywords: "
            // Jo   Sm " becomes ["jo", "sm"].
            String[] keywords = keywordsInput.toLowerCase(Locale.getDefault()).trim().replaceAll("\\s+"," ").split(" ");

            for (T item : inputItems) {

                String itemKeywords = keywordProvider.getLowercaseKeywords(item);

                int keywordIndex = 0;

                // Each typed keyword must be a substring of some item word, in the typed order.
                // For "jo sm", the words "john smith" match; for "sm jo" they do not, because no
                // word after "smith" contains "jo".
                for (String s : Splitter.on(" ").split(itemKeywords)) {
                    if (s.contains(keywords[keywordIndex])) {
                        keywordIndex++;
                        if (keywordIndex == keywords.length) {
                            filteredItems.add(item);
                            break;
                        }
                    }
                }
            }
        }

        if (excludeItems != null) {
            // removeAll works on the whole output list, so excluded items are also removed if the
            // caller had already added them.
            filteredItems.removeAll(excludeItems);
        }
    }

    public enum ScrollDirection {
        UP, DOWN;

        public static ScrollDirection resolveDirection(ScrollDirection prevDirection, float prevX, float prevY, boolean reduceMotion) {
            if (prevY == 0) {
                return prevDirection;
            }

            // Only prevY decides the result: positive gives UP, negative gives DOWN, and zero
            // keeps the previous direction.
            return prevY > 0 ? UP : DOWN;
        }
    }
}
