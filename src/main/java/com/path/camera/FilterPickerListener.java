package com.path.camera;

import com.kakao.fotocell.corinne.core.FilterGraph;

/**
 * Callbacks for dismissal of a filter picker and a chosen filter.
 */
public interface FilterPickerListener {
    void onDismiss();

    void onFilterChosen(FilterGraph filterGraph);
}
