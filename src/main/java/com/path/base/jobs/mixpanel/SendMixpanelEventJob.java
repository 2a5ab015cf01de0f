/*
 * Carries one analytics event, its JSON properties and a suffix to AnalyticsReporter.dispatchEvent
 * when the queue runs the job. It sits in the "mixpanel" group with the other analytics jobs, is
 * retried after any throwable and may run without a user.
 */
package com.path.base.jobs.mixpanel;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;

import org.json.JSONObject;

public class SendMixpanelEventJob extends PathBaseJob {
    private final AnalyticsReporter.Event event;
    /**
     * The caller's JSONObject reference is stored as given, so changes made to it before the job
     * runs reach the dispatched event.
     */
    private final JSONObject jsonObject;
    private final String eventSuffix;
    public SendMixpanelEventJob(AnalyticsReporter.Event event, JSONObject jsonObject, String eventSuffix) {
        super(new JobParamsBuilder(JobPriority.MIXPANEL_EVENT).groupBy("mixpanel"));
        this.event = event;
        this.jsonObject = jsonObject;
        this.eventSuffix = eventSuffix;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        AnalyticsReporter.getInstance().dispatchEvent(event, jsonObject, eventSuffix);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }
}
