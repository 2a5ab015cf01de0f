/*
 * Posts a reaction to a moment optimistically: onAdded applies it locally at once, execute sends
 * it to the server, and onCancel rolls the local change back. The skip flag set in onAdded carries
 * into both later callbacks. So when the user has already sheeped the moment, or no user id is
 * available, the whole job does nothing. The suggestion bucket, suggestion source and location are
 * captured when the job is built, not when it runs.
 */
package com.path.jobs.moment;

import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentUpdateResponse;

import de.greenrobot.event.EventBus;

import org.apache.http.client.HttpResponseException;

public class PostOMEmotionJob extends MomentUpdateJob {

  public Moment moment;

  private final EmotionType emotionType;
  private final Location location;
  private String suggestionBucket;
  private String suggestionSource;
  /**
   * Set only in onAdded; when true, execute and onCancel return without touching the moment or the
   * server.
   */
  private boolean skip;

  public PostOMEmotionJob(Moment moment, EmotionType emotionType) {
    super(new JobParamsBuilder(JobPriority.FEED_MOMENT_EDIT).persist().build(), true);

    this.moment = moment;
    // Suggestion fields are copied now, so the request carries the values present when the
    // reaction was made.
    suggestionBucket = moment.suggestionBucket;
    suggestionSource = moment.suggestionSource;
    this.emotionType = emotionType;
    this.location = Location.getLocationMetadata();
  }

  @Override
  public void onAdded() {
    if (moment != null) {
      String userId = getUserId();
      if (moment.isSheepMyMe() || userId == null) {
        skip = true;
        return;
      }
      // Sheep is the only type that changes the sheep flag and counter; a null total starts at 1
      // instead of being incremented.
      if (emotionType == EmotionType.sheep) {
        moment.setSheepByMe(true);
        if (moment.sheepTotal == null) {
          moment.sheepTotal = 1;
        } else {
          moment.sheepTotal++;
        }
      }
      // The local-model flag is what execute and onCancel look for in moment.emotions to tell this
      // pending reaction apart from server ones.
      Emotion localEmotion = (Emotion) new Emotion().withEmotionType(emotionType)
        .withUserId(userId)
        .withTimestamp(System.currentTimeMillis())
        .withLocalModel(true);
      moment.setCurrentReaction(localEmotion);
      MomentModel.getInstance().save(moment);
      EventBus.getDefault().post(new MomentUpdatedEvent(moment, MomentUpdatedEvent.Reason.POST_REACTION));
    }
  }

  @Override
  public void execute() {
    if (skip) {
      return;
    }
    // Any other reaction is dropped once the user has sheeped the moment; a sheep job gets past
    // this check because onAdded itself set the flag.
    if (moment != null && moment.isSheepMyMe() && emotionType != EmotionType.sheep) {
      return;
    }
    Emotion localEmotion = null;
    // The loop keeps the last local emotion it meets, and that emotion's type is sent; emotionType
    // is the fallback when none is found.
    if (moment != null && moment.emotions != null) {
      for (Emotion emotion : moment.emotions) {
        if (emotion.isLocalModel()) {
          localEmotion = emotion;
        }
      }
    }
    MomentUpdateResponse momentUpdateResponse = PathApiClient.getInstance().
      addEmotionWithSuggestion(moment,
          localEmotion == null ? emotionType : localEmotion.getReactionType(),
          location,
          suggestionBucket,
          suggestionSource);
    // The local flag is cleared only after the request returns, so a request that throws leaves
    // the emotion marked for onCancel to find.
    if (localEmotion != null) {
      localEmotion.withLocalModel(false);
    }
    super.updateMoment(moment.id, momentUpdateResponse, momentUpdateResponse.emotions, null, false);
  }

  @Override
  protected void onCancel() {
    if (skip) {
      return;
    }
    MomentModel momentModel = MomentModel.getInstance();
    if (moment != null) {
      // Undoes the sheep change from onAdded; the counter is decremented only when it is non-null.
      if (emotionType == EmotionType.sheep) {
        moment.setSheepByMe(false);
        if (moment.sheepTotal != null) {
          moment.sheepTotal--;
        }
        momentModel.save(moment);
      }
      if (moment.emotions != null) {
        // Only the first local emotion is removed, and the break is required, because continuing a
        // for-each over a standard Java list after remove would throw
        // ConcurrentModificationException.
        for (Emotion emotion : moment.emotions) {
          if (emotion.isLocalModel()) {
            moment.emotions.remove(emotion);
            momentModel.save(moment);
            EventBus.getDefault().post(new MomentUpdatedEvent(moment.id, MomentUpdatedEvent.Reason.POST_REACTION));
            break;
          }
        }
      }
    }
  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable e) {
    // A 400 response stops retries for every type except sheep, and a MissingDataException never
    // retries; every other error is retried.
    if (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 400 && emotionType != EmotionType.sheep) {
      return false;
    }
    return !(e instanceof MissingDataException);
  }

}
