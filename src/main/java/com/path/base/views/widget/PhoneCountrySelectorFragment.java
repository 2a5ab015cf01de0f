package com.path.base.views.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.PhoneCountryChooser;
import com.path.base.controllers.PhoneCountryCodeController;
import com.path.base.events.nux.CountryCallMappingEvent;
import com.path.base.fragments.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * The phone country code button as a fragment: it shows "+code" for the phone's country and opens
 * the country chooser on a tap.
 */
public class PhoneCountrySelectorFragment extends BaseFragment {
    private static final int REQUEST_COUNTRY = 101;

    TextView phoneCountryView;
    PhoneCountryCodeController phoneCountryCodeController;

    private int callCode = 1;
    private String countryCode = Locale.US.getCountry();

    @Override
    protected int getLayoutResId() {
        return R.layout.generic_phone_country_selector;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (phoneCountryView == null) {
            phoneCountryView = (TextView) view.findViewById(R.id.generic_phone_country);
        }
        CountryCallMappingEvent mapping = EventBus.getDefault().getStickyEvent(CountryCallMappingEvent.class);
        if (mapping != null) {
            updateCountry(mapping.getCountryCallCode(), mapping.getSimCountry());
        } else if (phoneCountryCodeController != null) {
            phoneCountryCodeController.fetchCountries(1);
        }
        phoneCountryView.setOnClickListener(v -> startActivityForResult(
                PhoneCountryChooser.createIntent(getActivity(), callCode, countryCode), REQUEST_COUNTRY));
    }

    /**
     * The chooser returns the call code as the result code and the country under EXTRA_SELECT_COUNTRY.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && data != null && data.getStringExtra("EXTRA_SELECT_COUNTRY") != null) {
            updateCountry(resultCode, data.getStringExtra("EXTRA_SELECT_COUNTRY"));
        }
    }

    private void updateCountry(Integer newCallCode, String newCountryCode) {
        if (newCallCode != null && newCallCode > 0) {
            callCode = newCallCode;
            phoneCountryView.setText(String.format(Locale.US, "+%d", callCode));
        }
        if (newCountryCode != null) {
            countryCode = newCountryCode;
        }
    }
}
