/*
 * Lets the user pick a country for a phone calling code and returns it to the hosting activity.
 * newInstance stores the preselected code and country in the arguments. onViewCreated builds the
 * adapter and takes the country-to-code mapping from a sticky CountryCallMappingEvent if one
 * exists, or else shows the progress bar and queues CountriesInformationJob, whose event arrives
 * in onEventMainThread. Both paths end in updateList, which pins the preselected country to the
 * top. A tap looks up the country's code and, when positive, sets the activity result and finishes
 * it.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.path.R;
import com.path.base.events.nux.CountryCallMappingEvent;
import com.path.base.jobs.nux.CountriesInformationJob;
import com.path.jobs.NormalJobManager;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

public class PhoneCountryChooserFragment extends RxBaseFragment {
    //region init
    public static PhoneCountryChooserFragment newInstance(int selectedCallingCode, String selectedCountry, int requestCode) {
        PhoneCountryChooserFragment countryChooserFragment = new PhoneCountryChooserFragment();
        Bundle bundle = createArguments(countryChooserFragment);
        bundle.putInt("SELECTED_CODE", selectedCallingCode);
        bundle.putInt("REQUEST_SELECTED_CODE", requestCode);
        if(selectedCountry != null) {
            bundle.putString("SELECTED_COUNTRY", selectedCountry);
        }
        return countryChooserFragment;
    }

    /**
     * The bundle is attached before it is filled, so the puts that follow land in the fragment's
     * arguments.
     */
    private static Bundle createArguments(PhoneCountryChooserFragment countryChooserFragment) {
        Bundle bundle = new Bundle();
        countryChooserFragment.setArguments(bundle);
        return bundle;
    }
    //endregion
    PhoneCountryChooserAdapter adapter;
    @BindView(R.id.phone_chooser) ListView listView;
    @BindView(R.id.phone_chooser_progress_bar) ProgressBar prgBar;

    /**
     * Country name to calling code, in key order; null until an event arrives, and updateList and
     * lookupCallCode read it unchecked.
     */
    private SortedMap<String, Integer> mapping = null;
    private String simCountry;
    private int countryCallCode;
    /**
     * Set to the tapped item's index on selection and reset to 0 after each rebuild, where the
     * pinned country sits.
     */
    int selectedIndex = -1;
    boolean selectionPinned = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the mapping and selection survive configuration changes.
        this.setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_country_chooser, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PhoneCountryChooserAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onCountrySelected);
        eventBus.register(this, CountryCallMappingEvent.class);
        // A mapping already posted as a sticky event is used at once; otherwise the queued job
        // must produce one before the list can fill.
        CountryCallMappingEvent existing = eventBus.getStickyEvent(CountryCallMappingEvent.class);
        if (existing != null) {
            mapping = existing.getSortedMapping();
            simCountry = existing.getSimCountry();
            countryCallCode = existing.getCountryCallCode();
            updateList();
        } else {
            prgBar.setVisibility(View.VISIBLE);
            NormalJobManager.getInstance().addJob(new CountriesInformationJob(1));
        }

        getActivity().getActionBar().setTitle(R.string.phone_select_country);
    }

    private void onCountrySelected(AdapterView adapterView, View view, int position, long rowId) {
        // indexOf returns the first equal entry, so the stored index is that of the first row with
        // this name.
        String countryName = (String) adapter.getItem(position);
        this.selectedIndex = adapter.getItems().indexOf(countryName);
        int code = lookupCallCode(countryName);
        adapter.notifyDataSetChanged();
        // A code of 0 (unknown or null name) keeps the chooser open; otherwise the calling code
        // itself is passed as the result code and the country name travels in the intent.
        if (code > 0) {
            getArguments().putInt("SELECTED_CODE", code);
            Activity activity = getActivity();
            Intent intent = new Intent();
            intent.putExtra("EXTRA_SELECT_COUNTRY", countryName);
            activity.setResult(code, intent);
            activity.finish();
        }
    }

    public void onEventMainThread(CountryCallMappingEvent event) {
        // If this arrives before onViewCreated, the fields are kept but updateList returns early
        // because the adapter is still null.
        this.mapping = event.getSortedMapping();
        this.simCountry = event.getSimCountry();
        this.countryCallCode = event.getCountryCallCode();
        updateList();
    }

    private void updateList() {
        if (adapter == null) {
            // list not set up yet
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            args = createArguments(this);
        }
        int initialSelectedCallingCode = args.getInt("SELECTED_CODE", 0);
        String initialSelectedCountry = args.getString("SELECTED_COUNTRY");
        String deviceCountry = Locale.getDefault().getDisplayCountry();
        String selectedCountry = initialSelectedCountry;
        // Preference order for the country to pin: the argument, then the SIM country, then the
        // locale's display country.
        if (initialSelectedCountry == null) {
            if (this.simCountry != null) {
                selectedCountry = this.simCountry;
            } else {
                selectedCountry = deviceCountry;
            }
        }

        int selectedIndex1 = -1;
        int selectedIndex2 = -1;
        String[] sortedCountries = new String[mapping.size()];
        String[] countries = new String[mapping.size()];
        int index = 0;
        for (java.util.Map.Entry<String, Integer> entry : mapping.entrySet()) {
            String country = entry.getKey();
            int callCode = entry.getValue();
            // selectedIndex1 is the first name match; selectedIndex2 is the first entry with the
            // initial calling code, moved later only to an entry that also matches the name. For
            // example, with code 1 on "Canada" and "United States" and no name match, Canada,
            // being first in key order, is chosen.
            if (selectedIndex1 < 0 && selectedCountry != null &&
                    selectedCountry.equals(country)) {
                selectedIndex1 = index;
            }
            if (callCode == initialSelectedCallingCode && (selectedIndex2 < 0 ||
                    selectedCountry != null && selectedCountry.equals(country))) {
                selectedIndex2 = index;
            }
            countries[index++] = country;
        }
        // A name match wins over a code match; with neither, nothing is pinned and the list keeps
        // key order.
        if (selectedIndex1 < 0) {
            selectedIndex1 = selectedIndex2;
        }

        // the selected country is pinned to the top of the list
        int targetIndex = 0;
        if (selectedIndex1 >= 0) {
            sortedCountries[targetIndex++] = countries[selectedIndex1];
            // Nulling the slot makes the copy loop skip it; for example [A, B, C] with index 2
            // becomes [C, A, B].
            countries[selectedIndex1] = null;
            selectionPinned = true;
        }
        for (String country : countries) {
            if (country != null && targetIndex < sortedCountries.length) {
                sortedCountries[targetIndex++] = country;
            }
        }
        selectedIndex = 0;
        adapter.setItems(Arrays.asList(sortedCountries));
        prgBar.setVisibility(View.GONE);
    }

    int lookupCallCode(String countryName) {
        // Returns 0 for a null name or a country missing from the mapping, which onCountrySelected
        // treats as no usable code.
        if (countryName == null) {
            return 0;
        }
        Integer i = mapping.get(countryName);
        if (i == null) {
            return 0;
        }
        return i;
    }
}
