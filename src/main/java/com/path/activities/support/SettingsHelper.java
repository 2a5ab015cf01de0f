/*
 * Builds a settings screen by inflating sections into a given ViewGroup, inserting each one ahead
 * of the children the group already held so that those stay at the bottom. The constructor records
 * that starting child count. addSection uses it to place the new section, wires each item's
 * listeners, optionally adds a bottom margin, and keeps the view keyed by section type. onDestroy
 * drops the container and inflater, after which addSection returns without doing anything.
 */
package com.path.activities.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.settings.SettingsSection;
import com.path.activities.settings.widgets.SettingsSectionItemObserver;
import com.path.common.util.guava.Maps;
import com.path.views.observable.ViewDataObserver;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

public class SettingsHelper {
    private @Nullable ViewGroup container;
    private @Nullable LayoutInflater inflater;
    /**
     * Insertion-ordered map from section type to its view. A repeated type replaces the entry
     * here, but the earlier view stays in the container.
     */
    private final Map<Integer, View> sectionViews;
    private final int footerCount;
    private final Context appContext;

    public SettingsHelper(ViewGroup settings) {
        this.sectionViews = Maps.newLinkedHashMap();
        this.appContext = settings.getContext().getApplicationContext();
        // children present at construction stay after every added section
        this.footerCount = settings.getChildCount();
        this.container = settings;
        this.inflater = LayoutInflater.from(settings.getContext());
    }

    public void addSection(final int type, final Collection<? extends SettingsSectionItemObserver> sectionItems, boolean addSeparator) {
        final LayoutInflater inflater = this.inflater;
        final ViewGroup container = this.container;
        // These are null only after onDestroy, so late calls are ignored instead of touching a
        // released layout.
        if (inflater == null || container == null) {
            return;
        }

        final View sectionView = SettingsSection.createSectionView(inflater, type, sectionItems);
        // Example: with two footer children and three sections already added, the group has five
        // children, so the new section goes at index 3, just above the footers.
        final int indexToPut = container.getChildCount() - footerCount;
        container.addView(sectionView, indexToPut);

        for (final SettingsSectionItemObserver sectionItem : sectionItems) {
            sectionItem.setupListeners();
        }

        // The dimension is converted to pixels and truncated to an int.
        final int sectionSeparator  = (int) appContext.getResources().getDimension(R.dimen.settings_section_separator);
        if (addSeparator) {
            // The cast relies on the container giving the section margin-capable layout params
            // during addView.
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)sectionView.getLayoutParams();
            params.bottomMargin = sectionSeparator;
            sectionView.setLayoutParams(params);
        }

        sectionViews.put(type, sectionView);
    }

    public void notifyObservers(final Collection<? extends ViewDataObserver> observers) {
        for (final ViewDataObserver observer : observers) {
            observer.notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        container = null;
        inflater = null;
        sectionViews.clear();
    }

}
