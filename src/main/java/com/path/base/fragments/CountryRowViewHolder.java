/*
 * Caches the code, country name and checkbox views of one phone country row, so
 * PhoneCountryRowAdapter can rebind a recycled row without looking them up again.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;

class CountryRowViewHolder {
    TextView code;
    TextView country;
    CheckBox checkbox;

    public CountryRowViewHolder(View view) {
        code = (TextView) view.findViewById(R.id.phone_chooser_code);
        country = (TextView) view.findViewById(R.id.phone_chooser_country);
        checkbox = (CheckBox) view.findViewById(R.id.phone_chooser_checker);
    }
}
