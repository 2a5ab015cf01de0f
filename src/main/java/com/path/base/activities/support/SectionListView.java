package com.path.base.activities.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.path.base.fragments.settings.SettingsSectionInflater;
import com.path.base.fragments.settings.bubble.SettingView;

import java.util.List;

/**
 * Lists settings sections one below the other in a container; each section is built by
 * SettingsSectionInflater with its title and rows.
 */
public class SectionListView {
    private ViewGroup container;
    private final LayoutInflater inflater;

    public SectionListView(ViewGroup container) {
        this.container = container;
        this.inflater = LayoutInflater.from(container.getContext());
    }

    /**
     * Adds a titled section with the given rows; with bubble the rows sit in a bubble.
     */
    public void addSection(int titleRes, List<? extends SettingView> items, boolean bubble) {
        container.addView(SettingsSectionInflater.createSectionView(inflater, titleRes, 0, 0, bubble, items, container));
    }

    /**
     * Removes the section views and lets go of the container.
     */
    public void release() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
