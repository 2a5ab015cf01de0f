/*
 * Runs the country-list loading as a queued job: the job carries one int and, when run, passes it
 * to CountriesLoader.postCountryCallEvents, which does the work.
 */
package com.path.base.jobs.nux;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.util.CountriesLoader;

public class CountriesInformationJob extends PathBaseJob {
    int privateCallBackInfo;
    public CountriesInformationJob(int privateCallBackInfo) {
        // Queued at user-facing priority under the group name "LoadCountriesInformation"; no
        // network requirement is set.
        super(new JobParamsBuilder(JobPriority.USER_FACING).groupBy("LoadCountriesInformation"));
        this.privateCallBackInfo = privateCallBackInfo;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        CountriesLoader.postCountryCallEvents(privateCallBackInfo);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A thrown error ends the job without a retry.
        return false;
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }
}
