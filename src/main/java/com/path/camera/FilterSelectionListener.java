package com.path.camera;

import com.kakao.fotocell.corinne.core.FilterGraph;

/**
 * Receives FilterManager's step result; backward is true from selectPrevious, false from
 * selectNext.
 */
public interface FilterSelectionListener {
    void onFilterSelected(FilterGraph filterGraph, boolean backward);
}
