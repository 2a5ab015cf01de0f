/*
 * Handles phone country-code selection. It queues a job to fetch country data, opens the chooser
 * activity for a result, and hands the picked code back to the caller by finishing the chooser
 * with an intent extra.
 */
package com.path.base.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.path.base.activities.PhoneCountryChooser;
import com.path.base.fragments.PhoneCountryChooserFragment;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.nux.CountriesInformationJob;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PhoneCountryCodeController {
    private final JobManager jobManager;

    @Inject
    public PhoneCountryCodeController(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void fetchCountries(int locale) {
        jobManager.addJob(new CountriesInformationJob(locale));
    }

    public void setCountryResult(PhoneCountryChooserFragment fragment, int requestCode, String countryCode) {
        // setting the result for the intent.
        final Activity activity = fragment.getActivity();

        final Intent data = new Intent();
        data.putExtra("EXTRA_SELECT_COUNTRY", countryCode);
        // requestCode is passed as the result code, so the receiving onActivityResult sees it as
        // resultCode.
        activity.setResult(requestCode, data);

        // finish the activity
        activity.finish();
    }

    public void startCountryChooser(Fragment fragment, int requestCode, String locale) {
        final Activity activity = fragment.getActivity();
        Intent intent = PhoneCountryChooser.createIntent(activity, requestCode, locale);
        // requestCode goes only into the chooser's intent; the activity is always started with
        // request code 101, so the result must be matched on 101.
        activity.startActivityForResult(intent, 101);
    }
}
