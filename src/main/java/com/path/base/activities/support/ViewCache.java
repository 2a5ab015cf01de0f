/*
 * Holds a container, an inflater and a view map; release drops all three, clearing the map first
 * if one exists.
 */
package com.path.base.activities.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class ViewCache {
    private ViewGroup container;
    private LayoutInflater inflater;
    private Map<Integer, View> viewCache;

    public void release() {
        container = null;
        inflater = null;
        if (viewCache != null) viewCache.clear();
    }
}
