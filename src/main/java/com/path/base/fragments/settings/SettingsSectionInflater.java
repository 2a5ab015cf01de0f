/*
 * Builds one section of the settings screen from the section layout: an optional title, an
 * optional footer with an optional icon, and a container holding each item's view in order. A
 * resource id of zero or less hides the title, the footer or the icon. The bubble flag keeps or
 * strips the container's padding, background and top margin.
 */
package com.path.base.fragments.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.settings.bubble.SettingView;
import com.path.base.util.BaseViewUtils;

import java.util.Collection;
import java.util.Iterator;

public class SettingsSectionInflater {
    public static View createSectionView(LayoutInflater inflater, int titleRes, int footer, int icon, boolean bubble, Collection<? extends SettingView> items, ViewGroup rootView) {
        View v = inflater.inflate(R.layout.settings_fragment_section, rootView, false);
        ViewGroup itemsContainer = (ViewGroup)v.findViewById(R.id.settings_bubble);
        TextView sectionNameView = (TextView) v.findViewById(R.id.settings_section_name);
        TextView sectionFooterView = (TextView) v.findViewById(R.id.settings_section_footer);
        ImageView footerImageView = (ImageView) v.findViewById(R.id.settings_section_footer_icon);
        // Without the bubble look the items sit flush, because padding, background and top margin
        // are all removed.
        if (!bubble) {
            itemsContainer.setPadding(0, 0, 0, 0);
            itemsContainer.setBackgroundDrawable(null);
            ((ViewGroup.MarginLayoutParams) itemsContainer.getLayoutParams()).topMargin = 0;
        }
        if (titleRes > 0) {
            sectionNameView.setText(titleRes);
            sectionNameView.setVisibility(View.VISIBLE);
        } else {
            sectionNameView.setVisibility(View.GONE);
        }

        if (footer > 0){
            sectionFooterView.setText(footer);
            sectionFooterView.setVisibility(View.VISIBLE);
            if (icon > 0) {
                footerImageView.setImageResource(icon);
                footerImageView.setVisibility(View.VISIBLE);
            } else {
                footerImageView.setVisibility(View.GONE);
                // With no icon, the footer text gets 15dp more left padding on top of its existing
                // padding.
                int leftPadding = sectionFooterView.getPaddingLeft() + BaseViewUtils.dpToPx(15.0F);
                sectionFooterView.setPadding(
                        leftPadding,
                        sectionFooterView.getPaddingTop(),
                        sectionFooterView.getPaddingRight(),
                        sectionFooterView.getPaddingBottom()
                );
            }
        } else {
            sectionFooterView.setVisibility(View.GONE);
        }

        // Dividers go only between items and only after clickable ones. For example, with A
        // clickable, B not clickable, then C, one divider follows A; none follows B or the last
        // item.
        for (Iterator<? extends SettingView> iterator = items.iterator(); iterator.hasNext(); ) {
            SettingView view = iterator.next();
            itemsContainer.addView(view.getView(inflater, itemsContainer));
            if (iterator.hasNext() && view.isClickable()) {
                view.addDivider(inflater, itemsContainer);
            }
        }
        return v;
    }
}
