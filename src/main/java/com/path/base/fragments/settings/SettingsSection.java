/*
 * Builds one settings section view. It inflates the section layout, optionally strips the bubble's
 * padding, background and top margin, and shows the title and footer only when their resource ids
 * are positive. Each item then builds its own view into the bubble, and a divider follows an item
 * only when it asks for one and another item comes after it. An empty collection yields a section
 * with an empty bubble.
 */
package com.path.base.fragments.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.R;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserverInterface;
import com.path.base.util.BaseViewUtils;

import java.util.Collection;
import java.util.Iterator;

public class SettingsSection {

    /**
     * title, footer and footerIcon are resource ids where zero or less means absent; container is
     * only used as the inflate parent with attach set to false, so the caller adds the returned
     * view.
     */
    public static View createSectionView(LayoutInflater inflater, int title, int footer, int footerIcon, boolean drawBubble, Collection<? extends SettingsSectionItemObserverInterface> items, ViewGroup container) {
        View view = inflater.inflate(R.layout.settings_fragment_section, container, false);
        ViewGroup bubble = (ViewGroup) view.findViewById(R.id.settings_bubble);
        TextView titleView = (TextView) view.findViewById(R.id.settings_section_name);
        TextView footerView = (TextView) view.findViewById(R.id.settings_section_footer);
        ImageView footerIconView = (ImageView) view.findViewById(R.id.settings_section_footer_icon);
        // Without a bubble the items sit flush; the cast assumes the bubble's layout params
        // support margins.
        if(!drawBubble) {
            bubble.setPadding(0,0,0,0);
            bubble.setBackgroundDrawable(null);
            ((ViewGroup.MarginLayoutParams)bubble.getLayoutParams()).topMargin = 0;
        }
        if (title > 0) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (footer > 0) {
            footerView.setText(footer);
            footerView.setVisibility(View.VISIBLE);
            // The icon is considered only when a footer is shown; a footer icon without a footer
            // is ignored.
            if (footerIcon > 0) {
                footerIconView.setImageResource(footerIcon);
                footerIconView.setVisibility(View.VISIBLE);
            } else {
                footerIconView.setVisibility(View.GONE);
                // With no icon, the footer text gets 15 dp, converted to pixels, on top of its
                // existing left padding.
                footerView.setPadding(footerView.getPaddingLeft() + BaseViewUtils.dipToPx(footerView.getContext(), 15.0f), footerView.getPaddingTop(),
                        footerView.getPaddingRight(), footerView.getPaddingBottom());
            }
        } else {
            footerView.setVisibility(View.GONE);
        }
        Iterator<? extends SettingsSectionItemObserverInterface> iterator = items.iterator();
        while (iterator.hasNext()) {
            SettingsSectionItemObserverInterface item = iterator.next();
            View settingsView = item.buildView(inflater, bubble);
            bubble.addView(settingsView);
            // Checking hasNext after next means the last item never gets a divider; three items
            // that all need dividers get two.
            if (iterator.hasNext() && item.needsDivider()) {
                item.addDivider(inflater, bubble);
            }
        }
        return view;
    }
}
