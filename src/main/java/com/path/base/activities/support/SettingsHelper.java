/*
 * Inflates settings sections into an existing container and keeps each section view under its key.
 * The number of children present at construction is remembered so that new sections go ahead of
 * those original children, in the order they are added. After onDestroy drops the container and
 * inflater, addSection returns without doing anything.
 */
package com.path.base.activities.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.R;
import com.path.base.fragments.settings.SettingsSection;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;
import com.path.common.util.guava.Maps;

import java.util.Collection;
import java.util.Map;

public class SettingsHelper {
    private final int initialChildCount;
    private ViewGroup container;
    private LayoutInflater inflater;
    private final Context appContext;
    private final Map<Integer, View> sectionViews = Maps.newLinkedHashMap();

    public SettingsHelper(ViewGroup container) {
        this.appContext = container.getContext().getApplicationContext();
        this.initialChildCount = container.getChildCount();
        this.container = container;
        this.inflater = LayoutInflater.from(container.getContext());
    }

    public void addSection(int sectionKey, Collection<? extends SettingsSectionItemObserver> settingsSectionItemObservers, boolean bottomMargin) {
        final LayoutInflater inflater = this.inflater;
        final ViewGroup container = this.container;
        if (inflater == null || container == null) {
            return;
        }

        final View sectionView = SettingsSection.createSectionView(inflater, sectionKey, 0, 0, true, settingsSectionItemObservers, container);

        // The index is the number of sections already added, e.g. with 2 original children and one
        // section added the count is 3, so the next section goes in at index 1, after the first
        // section and before the originals.
        container.addView(sectionView, container.getChildCount() - initialChildCount);
        for (SettingsSectionItemObserver settingsSectionItemObserver : settingsSectionItemObservers) {
            // Listeners are bound only once the section view is in the container.
            settingsSectionItemObserver.bindListeners();
        }

        final int bottomMarginSize = (int) appContext.getResources().getDimension(R.dimen.settings_section_margin);
        if (bottomMargin) {
            // Assumes the container gives its children margin layout params.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sectionView.getLayoutParams();
            mlp.bottomMargin = bottomMarginSize;
            sectionView.setLayoutParams(mlp);
        }
        // A repeated key replaces the map entry, but the earlier view stays in the container.
        sectionViews.put(sectionKey, sectionView);
    }

    public void onDestroy() {
        container = null;
        inflater = null;
        sectionViews.clear();
    }
}
