/*
 * Hosts PhoneCountryChooserFragment, passing it the selected phone code and ISO country from the
 * intent extras; without an intent it finishes in onStart.
 */
package com.path.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.path.R;
import com.path.base.fragments.PhoneCountryChooserFragment;

public class PhoneCountryChooser extends BaseActivity{
    /**
     * Set in onCreate and read in onStart, so a missing intent ends the activity after it has
     * started rather than during creation.
     */
    boolean finishOnStart = false;

    public static Intent createIntent(Context context, int selectedCountryPhoneCode, String isoCode) {
        return new Intent(context, PhoneCountryChooser.class)
                .putExtra("SELECTED_COUNTRY_PHONE_CODE", selectedCountryPhoneCode)
                .putExtra("SELECTED_COUNTRY", isoCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nux_basic_screen);

        Intent intent = getIntent();

        if (intent != null) {
            // A missing phone-code extra reads as 0.
            int phoneCode = intent.getIntExtra("SELECTED_COUNTRY_PHONE_CODE", 0);
            String country = intent.getStringExtra("SELECTED_COUNTRY");
            // The fragment is added only on first creation; after recreation the fragment manager
            // restores the one already added, so adding again would stack a second copy.
            if (savedInstanceState == null) {
                PhoneCountryChooserFragment phoneCountryFragment = PhoneCountryChooserFragment.newInstance(phoneCode, country, 101);
                getSupportFragmentManager().beginTransaction().add(R.id.nux_basic_container, phoneCountryFragment).commit();
            }
        } else {
            finishOnStart = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // finish here when there was no intent to read
        if (finishOnStart) {
            finish();
        }
    }
}
