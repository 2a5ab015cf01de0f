/*
 * Refreshes the sentences and tag suggestions that App holds in static fields, at low data-refresh
 * priority. Three sentence ids each fill one of App's default, current and previous sentence
 * fields. The tag suggestions are fetched afterwards, whatever the first call returned.
 */
package com.path.jobs;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.Sentence;
import com.path.server.path.response2.SentencesResponse;
import com.path.server.path.response2.SuggestionsResponse;

public class FetchSentencesJob extends PathBaseJob {
    public FetchSentencesJob() {
        super(new JobParamsBuilder(JobPriority.DATA_REFRESH_LOW).build());
    }

    @Override
    public void onRun() {
        SentencesResponse sentencesResponse = PathApiClient.getInstance().getSentences();
        if (sentencesResponse != null && sentencesResponse.sentences != null) {
            for (Sentence sentence : sentencesResponse.sentences) {
                if (sentence == null || sentence.id == null)
                    continue;

                // Ids other than the three below are ignored. If the response repeats one of them,
                // the later entry wins.
                switch (sentence.id) {
                    case "moment_add_thought_viral_winter":
                        App.defaultSentence = sentence;
                        break;

                    case "moment_add_place_with_photo":
                        App.currentSentence = sentence;
                        break;

                    case "moment_add_photo_pathparty":
                        App.previousSentence = sentence;
                        break;
                }
            }
        }

        SuggestionsResponse response = PathApiClient.getInstance().getTagSuggestions();

        // A null response leaves the earlier suggestions in place.
        if (response != null) {
            App.suggestions = response;
        }
    }

    @Override
    public boolean canRunWithoutUser() {
        return super.canRunWithoutUser();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throw ends the job without a rerun, leaving App's fields as far as they were set.
        return false;
    }

    @Override
    public void onAdded() {

    }
}
