/*
 * Formats the price field as the user types and keeps the related views up to date. Each change
 * strips everything but digits and rewrites the field with English-locale digit grouping. After
 * each change it refreshes the action button's enabled state and shows the currency field unless
 * the price field is empty and has no focus.
 */
package com.path.activities.composers;

import android.text.Editable;
import android.view.View;

import com.path.base.util.TextWatcherAdapter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

class PriceTextWatcher extends TextWatcherAdapter {
    final ShareMomentActivity activity;

    final NumberFormat numberFormat;

    PriceTextWatcher(ShareMomentActivity shareMomentActivity) {
        activity = shareMomentActivity;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.actionButton != null) {
            activity.actionButton.setEnabled(activity.shouldConfirmBack());
        }
        // The currency field is hidden only when both conditions hold, for example after focus
        // leaves a field that holds nothing but spaces.
        if (!activity.priceInput.hasFocus() && s.toString().trim().length() <= 0) {
            activity.currencyInput.setVisibility(View.GONE);
        } else {
            activity.currencyInput.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detached while reformatting so setText does not re-enter this watcher.
        activity.priceInput.removeTextChangedListener(this);

        try {
            String givenString = s.toString().trim();
            // For example, "$1,2a34" becomes "1234", which is parsed and then written back as
            // "1,234".
            givenString = givenString.replaceAll("[^0-9]", "");
            // If no digits are left, the string is empty and BigDecimal throws. The catch then
            // leaves the field as typed.
            BigDecimal parsed = new BigDecimal(givenString);
            String formatted = numberFormat.format(parsed);
            activity.priceInput.setText(formatted);
            // setText moves the cursor, so it is put back at the end of the new text.
            activity.priceInput.setSelection(activity.priceInput.getText().length(), activity.priceInput.getText().length());
        } catch (Exception nfe) {
            nfe.printStackTrace();
        }

        // Re-added after the try, so the watcher comes back even when parsing fails.
        activity.priceInput.addTextChangedListener(this);
    }
}
