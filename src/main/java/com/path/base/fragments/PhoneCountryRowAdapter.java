/*
 * Renders one phone country chooser row: the country name, its calling code looked up through the
 * fragment, and a selection checkbox. Rows come from the phone_country_chooser_row layout and keep
 * a CountryRowViewHolder in their ViewTags tag for reuse.
 */
package com.path.base.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.common.util.ViewTags;

class PhoneCountryRowAdapter extends StringListAdapter {
    final PhoneCountryChooserFragment fragment;

    public PhoneCountryRowAdapter(PhoneCountryChooserFragment phoneCountryChooserFragment, Context context) {
        super(context, 0);
        this.fragment = phoneCountryChooserFragment;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryRowViewHolder holder = null;

        // A fresh row is inflated against the fragment's list view without being attached to it; a
        // recycled row reuses its stored holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getBaseActivity()).inflate(R.layout.phone_country_chooser_row, fragment.listView, false);
            holder = new CountryRowViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (CountryRowViewHolder) ViewTags.getTag(convertView);
        }

        String country = getItem(position);
        int code = fragment.lookupCallCode(country);

        // A positive code gets a plus prefix, so 44 shows "+44"; zero or less leaves the code
        // blank.
        holder.code.setText(code > 0 ? "+" + code : "");
        holder.country.setText(country);

        holder.checkbox.setChecked(country.equals(fragment.adapter.getSectionSize(fragment.selectedIndex)));

        return convertView;
    }
}
