/*
 * Mutes or unmutes one moment on the server as a low-priority, persisted job that needs the
 * network. onAdded saves the moment locally. onRun sends the flag, then writes it to the local
 * copy and tracks an analytics event. onCancel writes the opposite flag and posts an error dialog
 * event. Moments whose id passes Moment.isIdLocal are neither saved nor sent.
 */
package com.path.jobs.moment;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.R;
import com.path.base.events.error.ErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;
import com.path.PathApiClient;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.apache.http.client.HttpResponseException;

import de.greenrobot.event.EventBus;

public class MuteMomentJob extends PathBaseJob implements Serializable {
    private final String momentId;
    private final boolean mute;
    /**
     * Transient, so a job restored from persistence has null here and getMoment returns null;
     * applyMute then reloads the moment from MomentModel by momentId.
     */
    private transient WeakReference<Moment> momentRef;

    public MuteMomentJob(Moment moment, boolean mute) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().persist());
        this.momentRef = new WeakReference<>(moment);
        this.momentId = moment.id;
        this.mute = mute;
    }

    private Moment getMoment() {
        if(momentRef != null)
            return momentRef.get();
        return null;
    }

    @Override
    public void onAdded() {
        if(Moment.isIdLocal(momentId)) {
            return;
        }
        Moment moment = getMoment();
        if(moment != null) {
            MomentModel.getInstance().save(moment);
        }
    }

    @Override
    public void onRun() {
        if(Moment.isIdLocal(momentId))
            return;
        PathApiClient.getInstance().setMomentMuted(momentId, mute);
        // Runs only after setMomentMuted returns; if that call throws, the local flag is left as
        // it was and shouldReRunOnThrowable decides on a retry.
        applyMute(mute);
    }

    protected void applyMute(boolean mute) {
        Moment moment = getMoment();
        if(moment == null) {
            moment = MomentModel.getInstance().get(momentId);
        }
        if(moment != null) {
            moment.muted = mute;
            MomentModel.getInstance().save(moment);
        }

        if(mute)
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MomentMuted);
        else
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MomentUnmuted);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        // Retries anything that is not an HTTP error, and HTTP errors of 500 or more: a 503 is
        // retried, a 404 is not.
        return !(t instanceof HttpResponseException) || ((HttpResponseException)t).getStatusCode() >= 500;
    }

    @Override
    protected void onCancel() {
        // Writes the inverse of the requested flag, so a cancelled mute leaves the moment unmuted;
        // it also tracks the inverse analytics event.
        applyMute(!mute);
        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.mute_moment_canceled_title, R.string.mute_moment_canceled_message));
    }
}
