/*
 * Base for jobs that write moment data from the server into the local database and notify the app
 * of the changes. Each subclass runs inside a job group chosen by the networkBound flag, and its
 * execute is reached only through onRun. One path applies per-moment update maps (comments, text,
 * emotions, nudges, counts) to stored moments inside a transaction, then caches view data, posts
 * MomentUpdatedEvent and refreshes activities. Another stores feed responses: edited moments are
 * saved first, then each server moment is linked to the current user's local copy where one
 * exists, its comments are merged into the comment cache, and the feed is updated. Helpers
 * classify not-found errors, test feed paging bounds and drop moments that fail validation.
 */
package com.path.jobs.moment;

import android.util.Pair;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.activities.feed.dataAdapters.TimedItem;
import com.path.base.UserSession;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ImageUtils;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.Logger;
import com.path.controllers.ActivityController;
import com.path.controllers.MomentController;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.CommentCache;
import com.path.model.FeedModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.SupportsEqualityHash;
import com.path.server.path.response.ErrorResponse;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.server.path.response2.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

public abstract class MomentUpdateJob extends PathBaseJob {
    /**
     * Pause in milliseconds that shouldWaitForSlaves sleeps before reporting a not-found error as
     * worth retrying.
     */
    private static final long WAIT_TIMEOUT_FOR_SERVER_SLAVE = 1000l;

    protected static final String NETWORK_BOUND_GROUP_ID = "moment_network_query";
    protected static final String DISK_BOUND_GROUP_ID = "moment_disk_query";

    protected MomentUpdateJob(Params params, boolean networkBound) {
        // The group id is the only record of networkBound; isNetworkBound reads it back through
        // getRunGroupId, and the job queue runs jobs sharing a group id one after another.
        super(params.setGroupId(networkBound ? NETWORK_BOUND_GROUP_ID : DISK_BOUND_GROUP_ID));
    }

    @Override
    public final void onRun() throws ImageUtils.ImageException, MissingDataException, IOException {
        execute();
    }

    abstract void execute() throws ImageUtils.ImageException, MissingDataException, IOException;

    protected boolean isNetworkBound() {
        return NETWORK_BOUND_GROUP_ID.equals(getRunGroupId());
    }

    public static class MissingDataException extends Exception {
        protected MissingDataException(String expectedToExist) {
            super(expectedToExist);
        }
    }

    protected boolean isMomentPending(String momentId) {
        // True when the controller lists the id as deleted, or when the stored moment for that id
        // counts as deleted.
        return MomentController.getInstance().isDeleted(momentId) ||
                MomentController.getInstance().isMomentDeleted(MomentModel.getInstance().get(momentId));
    }

    protected Collection<Moment> updateMoment(String momentId, MomentUpdateResponse updateResponse, Map<String, ?> lastVisiblePositions, Runnable afterBatchMode, boolean reportToBus) {
        // Only a map with exactly one entry is used: its key becomes the remote id for this moment
        // and its value is ignored. Any other size, or null, leaves the lookup map null so the
        // moment's own id is used as the remote id.
        String remoteId = lastVisiblePositions != null && lastVisiblePositions.size() == 1 ? lastVisiblePositions.entrySet().iterator().next().getKey() : null;
        Map<String, String> localAbstractIdToRemoteIdMap = lastVisiblePositions != null && lastVisiblePositions.size() == 1 ? ImmutableMap.of(momentId, remoteId) : null;
        return updateMoments(Lists.newArrayList(new String[]{momentId}), updateResponse, localAbstractIdToRemoteIdMap, afterBatchMode, reportToBus);
    }

    /**
     * @param afterBatchMode runs at the end of the database transaction, after the moments have been updated
     */
    protected Collection<Moment> updateMoments(Collection<String> momentIds, final MomentUpdateResponse updateResponse, final Map<String, String> localAbstractIdToRemoteIdMap, final Runnable afterBatchMode, boolean reportToBus) {
        final Map<String, Moment> updatedMoments = new HashMap<>();
        // updatedMoments is filled inside the transaction and read after it, so view caching,
        // events and the activity refresh happen only after the writes are done.
        DatabaseHelper.getInstance().runInTransaction(() -> applyServerResponse(momentIds, localAbstractIdToRemoteIdMap, updateResponse, updatedMoments, afterBatchMode));

        for (Moment updateMoment : updatedMoments.values()) {
            updateMoment.cacheViewData();
            if (reportToBus) {
                EventBus.getDefault().post(new MomentUpdatedEvent(updateMoment, MomentUpdatedEvent.Reason.SERVER_RESPONSE));
            }
        }

        // The activity refresh is skipped when no field of any moment changed.
        if(updatedMoments.size() > 0) {
            App.get(ActivityController.class).fetchActivities(true);
        }
        return updatedMoments.values();
    }

    /**
     * Response maps are keyed by the server id while stored moments are read by the local id, so
     * each id is translated before any lookup. A moment is added to updatedMoments only when a
     * field changed (text is always marked), and repeated puts for one id keep a single entry.
     */
    private void applyServerResponse(Collection<String> momentIds, Map<String, String> localAbstractIdToRemoteIdMap, MomentUpdateResponse updateResponse, Map<String, Moment> updatedMoments, Runnable afterBatchMode) {
        MomentModel momentModel = MomentModel.getInstance();
        for (String originalMomentId : momentIds) {
            Moment existingMoment = momentModel.get(originalMomentId);
            if (existingMoment == null) {
                Logger.error("received a moment update but moment is not on disk :/");
                // A missing moment is skipped; the rest of the batch is still applied and saved.
                continue;
            }

            String remoteMomentId;

            if(localAbstractIdToRemoteIdMap!=null && localAbstractIdToRemoteIdMap.get(originalMomentId)!=null) {
                remoteMomentId = localAbstractIdToRemoteIdMap.get(originalMomentId);
            } else {
                // Without a mapping for this id the server is assumed to use the same id.
                remoteMomentId = originalMomentId;
            }

            // Dropping the local photo is saved only if a later step marks this moment as updated.
            if (existingMoment.localPhotoData != null && existingMoment.shouldUseServerPhoto()) {
                existingMoment.localPhotoData = null;
            }
            if (updateResponse.comments != null) {
                List<Comment> lastCommentsFromServer = updateResponse.comments.get(remoteMomentId);
                // A moment absent from the comment map, or with an empty list, is compared as
                // having no comments.
                if (lastCommentsFromServer == null || lastCommentsFromServer.size() == 0) {
                    lastCommentsFromServer = new ArrayList<>(0);
                }
                // Comments are merged when the lists differ, or when the rendered comment count
                // disagrees with the stored count even though the lists match.
                if (!SupportsEqualityHash.Helper.equals(existingMoment.getComments(), lastCommentsFromServer) || (existingMoment.getComments()!=null && existingMoment.renderedComments!=null && existingMoment.getComments().size()!=existingMoment.renderedComments.size())) {
                    mergeComments(originalMomentId, lastCommentsFromServer, remoteMomentId);
                    existingMoment.clearCommentCaches();
                    updatedMoments.put(originalMomentId, existingMoment);
                }
            }
            if (updateResponse.texts != null) {
                Comment updatedText = updateResponse.texts.get(remoteMomentId);
                // With a text map present, a moment lacking a text entry with a creation time and
                // a non-empty body has its text cleared.
                if(updatedText!=null && updatedText.created!=null && StringUtils.isNotEmpty(updatedText.body)) {
                    existingMoment.text = updatedText;
                    updatedMoments.put(existingMoment.id, existingMoment);
                } else {
                    existingMoment.text = null;
                    updatedMoments.put(existingMoment.id, existingMoment);
                }
            }
            if (updateResponse.commentTotal != null) {
                Integer updateTotal = updateResponse.commentTotal.get(remoteMomentId);
                // Only a total that differs from the stored one marks the moment as changed.
                if (updateTotal != null && !updateTotal.equals(existingMoment.commentTotal)) {
                    existingMoment.commentTotal = updateTotal;
                    updatedMoments.put(existingMoment.id, existingMoment);
                }
            }
            if (updateResponse.emotions != null) {
                List<Emotion> lastEmotionsFromServer = updateResponse.emotions.get(remoteMomentId);
                // A moment missing from the emotion map is treated as having none, so its emotions
                // are cleared and totalEmotionCount becomes 0.
                if (lastEmotionsFromServer == null) {
                    lastEmotionsFromServer = new ArrayList<>(0);
                }
                if (!SupportsEqualityHash.Helper.equals(existingMoment.emotions, lastEmotionsFromServer)) {
                    existingMoment.updateEmotions(lastEmotionsFromServer);
                    existingMoment.totalEmotionCount = lastEmotionsFromServer.size();
                    existingMoment.updateCurrentReactionTypeFromEmotionsAndReactions();
                    updatedMoments.put(originalMomentId, existingMoment);
                }
            }
            // Open-moment emotions apply only to open moments, and unlike the plain emotion map a
            // missing entry leaves the moment untouched; the total comes from the server field,
            // not from the list size.
            if (updateResponse.omEmotions != null && existingMoment.isOpenMoment()) {
                Response.OMEmotion lastEmotionsFromServer = updateResponse.omEmotions.get(remoteMomentId);
                if (lastEmotionsFromServer != null) {
                    if (!SupportsEqualityHash.Helper.equals(existingMoment.emotions, lastEmotionsFromServer.users)) {
                        // The current reaction is cleared first and set again only when the server
                        // names one.
                        existingMoment.clearCurrentReactionType();
                        existingMoment.updateEmotions(lastEmotionsFromServer.users);
                        existingMoment.totalEmotionCount = lastEmotionsFromServer.totalEmotionCount;
                        if(lastEmotionsFromServer.current != null) {
                            existingMoment.setCurrentReaction(lastEmotionsFromServer.current);
                        }
                        updatedMoments.put(originalMomentId, existingMoment);
                    }
                }
            }
            if (updateResponse.nudges != null) {
                List<Nudge> lastNudgesFromServer = updateResponse.nudges.get(remoteMomentId);
                // As with emotions, a missing entry clears the moment's nudges.
                if (lastNudgesFromServer == null) {
                    lastNudgesFromServer = new ArrayList<>(0);
                }
                if (!SupportsEqualityHash.Helper.equals(existingMoment.nudges, lastNudgesFromServer)) {
                    existingMoment.updatedNudges(lastNudgesFromServer);
                    existingMoment.updateCurrentReactionTypeFromEmotionsAndReactions();
                    updatedMoments.put(originalMomentId, existingMoment);
                }
            }
            // seenItTotals wins over viewCounts; view counts are read only when no seen-it map
            // came back. Counts only go up: a stored 5 with a server 3 stays 5, while a server 8
            // becomes 8.
            if (updateResponse.seenItTotals != null) {
                    Integer cnt = updateResponse.seenItTotals.get(remoteMomentId);
                    if(cnt != null && existingMoment.getSeenItOrViewCount() < cnt) {
                        existingMoment.setSeenItsTotal(cnt);
                        updatedMoments.put(existingMoment.id, existingMoment);
                    }
            } else if (updateResponse.viewCounts != null) {
                Integer cnt = updateResponse.viewCounts.get(remoteMomentId);
                if(cnt != null && existingMoment.getSeenItOrViewCount() < cnt) {
                    existingMoment.setSeenItsTotal(cnt);
                    updatedMoments.put(existingMoment.id, existingMoment);
                }
            }
        }

        if (updatedMoments.size() > 0) {
            // All changed moments are written in one call after the loop.
            momentModel.saveAll(updatedMoments.values());
        }
        // afterBatchMode runs inside the same transaction even when nothing changed.
        if(afterBatchMode!=null) {
            afterBatchMode.run();
        }
    }

    private String mergeComments(String localAbstractMomentId, List<Comment> lastCommentsFromServer, String serverMomentId) {
        // The comment cache lookup takes both ids, so comments stored under the local or the
        // server id can be found.
        List<Comment> shownComments = CommentCache.getInstance().getComments(localAbstractMomentId, serverMomentId);
        // second value is true when the server list shares at least one comment with the local one
        final Pair<List<Comment>, Boolean> commentCompareResult = diffComments(lastCommentsFromServer, shownComments);
        List<Comment> commentsMissingLocally = commentCompareResult.first;
        // Runs the diff the other way to find shown comments the server no longer lists.
        List<Comment> commentsToGetRidOf = diffComments(shownComments, lastCommentsFromServer).first;
        boolean mightBeMore = Boolean.TRUE.equals(commentCompareResult.second);

        // With no difference and equal ids there is nothing to relink or store, so it returns
        // early; when the ids differ it goes on so the new comments get the local id.
        if (commentsMissingLocally.size() == 0 && commentsToGetRidOf.size() == 0) {
            if (StringUtils.equals(localAbstractMomentId, serverMomentId)) {
                return localAbstractMomentId;
            }
        }

        for (Comment commentToLinkWithWhatWeHaveInLocal : commentsToGetRidOf) {
            if (localAbstractMomentId.equals(commentToLinkWithWhatWeHaveInLocal.id)) {
                // A local comment whose id equals the moment id is linked to the first new server
                // comment. For the current user, that comment keeps its local creation time.
                // Nothing is linked when there is no new server comment.
                Comment comment = commentsMissingLocally.isEmpty() ? null : commentsMissingLocally.get(0);
                if (comment != null && getUserId() != null && getUserId().equals(comment.userId)) {
                    comment.created = commentToLinkWithWhatWeHaveInLocal.created;
                }
            } else if (StringUtils.isNotBlank(commentToLinkWithWhatWeHaveInLocal.customId)) {
                String customId = commentToLinkWithWhatWeHaveInLocal.customId;
                boolean matched = false;
                for (Comment comment : commentsMissingLocally) {
                    if (customId.equals(comment.customId)) {
                        comment.created = commentToLinkWithWhatWeHaveInLocal.created;
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    Logger.debug("how come i don't find it? ");
                }
            }
        }

        if (!StringUtils.equals(localAbstractMomentId, serverMomentId)) {
            // New server comments are re-tagged with the local moment id so they are stored under
            // the moment the app shows.
            for (Comment comment : commentsMissingLocally) {
                comment.momentId = localAbstractMomentId;
            }
        }

        // Stores the merge result in its own transaction after the timestamps above have been
        // copied onto the new comments.
        DatabaseHelper.getInstance().runInTransaction(() -> persistComments(commentsMissingLocally, mightBeMore, commentsToGetRidOf, localAbstractMomentId));

        return localAbstractMomentId;
    }

    private static void persistComments(List<Comment> commentsMissingLocally, boolean mightBeMore, List<Comment> commentsToGetRidOf, String localAbstractMomentId) {
        CommentCache commentCache = CommentCache.getInstance();
        // New server comments are stored; local-only comments are deleted only when the lists
        // share no comment.
        commentCache.saveAll(commentsMissingLocally);
        if (!mightBeMore) {
            for (Comment commentToRemove : commentsToGetRidOf) {
                // Locally created comments are kept, except the one whose id equals the moment id;
                // all others not on the server are removed.
                if (!commentToRemove.isCreatedLocally() || commentToRemove.id.equals(localAbstractMomentId)) {
                    commentCache.remove(commentToRemove);
                }
            }
        }
    }

    /**
     * Returns the comments of source whose id is missing from other, and whether any id matched.
     * Example: source [a, b] and other [b, c] give delta [a] and true. Lookups are by id only,
     * with a linear scan of other for each source comment.
     */
    private Pair<List<Comment>, Boolean> diffComments(List<Comment> source, List<Comment> other) {
        final List<Comment> delta = new ArrayList<Comment>();
        boolean mightBeMore = false;
        for (Comment existingComment : source) {
            boolean existingCommentParsed = false;
            for (Comment newComment : other) {
                if (newComment.id.equals(existingComment.id)) {
                    if (!existingCommentParsed) {
                        existingCommentParsed = true;
                        mightBeMore = true;
                    }
                    break;
                }
            }
            if (!existingCommentParsed) {
                delta.add(existingComment);
            }
        }
        return new Pair<>(delta, mightBeMore);
    }

    protected Collection<Moment> cacheResponse(Response response, Feed feedToUpdate, Runnable afterBatchMode) {
        // me is read once before the transaction, so every moment in this response is matched
        // against the same user.
        List<Moment> momentsFromServer = new ArrayList<Moment>(response.moments.size());
        final String me = UserSession.getInstance().getUserId();

        final Map<String, String> updatedMoments = response.updatedMoments;
        // Edited moments go through editMoments in a transaction of their own before the main one,
        // so they are saved, added to the feed and reported as edits first.
        if(updatedMoments!=null && !updatedMoments.isEmpty()) {
            List<Moment> toBeEdited = new ArrayList<>();
            Set<String> ids = updatedMoments.keySet();
            for(Moment m : response.moments) {
                if(ids.contains(m.id)) {
                    toBeEdited.add(m);
                }
            }
            if(toBeEdited.size() >  0) {
                editMoments(toBeEdited, feedToUpdate, null);
            }
        }

        DatabaseHelper.getInstance().runInTransaction(() -> {
            // afterBatchMode runs in the same transaction, after the feed has been saved.
            applyResponseUpdates(updatedMoments, response, me, momentsFromServer, feedToUpdate);
            if (afterBatchMode != null) {
                afterBatchMode.run();
            }
        });

        // Events are posted only after the transaction, one per saved moment, after comment caches
        // are cleared and view data rebuilt.
        for (Moment moment : momentsFromServer) {
            moment.clearCommentCaches();
            moment.cacheViewData();
            EventBus.getDefault().post(new MomentUpdatedEvent(moment, MomentUpdatedEvent.Reason.SERVER_RESPONSE));
        }

        return momentsFromServer;
    }

    private void applyResponseUpdates(Map<String, String> updatedMoments, Response response, String me, List<Moment> momentsFromServer, Feed feedToUpdate) {
        MomentModel momentModel = MomentModel.getInstance();

        if(updatedMoments!=null && !updatedMoments.isEmpty()) {
            List<Moment> existingModels = momentModel.getByIds(updatedMoments.keySet());
            if(existingModels!=null) {
                for(Moment existingModel : existingModels) {
                    String updated = updatedMoments.get(existingModel.id);
                    // A stored moment whose last update time differs from the server's is dropped
                    // from the model's cache, given the new time and saved; equal times are
                    // skipped.
                    if(updated!=null && !updated.equals(existingModel.updated)) {
                        Logger.debug("moment edit pre final : " + existingModel.headline + ", " + updated);
                        momentModel.invalidate(existingModel.id);
                        existingModel.setLastUpdated(updated);
                        momentModel.save(existingModel);
                    }
                }
            }
        }

        final FeedModel feedModel = FeedModel.getInstance();
        List<String> momentIdsFromServer = new ArrayList<>(response.moments.size());

        for (Moment associatedMoment : response.moments) {
            List<Comment> associatedComments = associatedMoment.getComments();
            String originMomentId = associatedMoment.id;
            String remoteMomentId = associatedMoment.id;
            // Only the current user's own moments can have a local copy to link.
            if (me != null && me.equals(associatedMoment.userId)) {
                String localAbstractMomentId = linkLocalMoment(me, associatedMoment);
                if (localAbstractMomentId != null) {
                    // The feed entry moves from the local id to the server id, and comments for
                    // this moment are then merged under the local id.
                    feedModel.replaceMomentId(localAbstractMomentId, associatedMoment.id);
                    momentModel.get(localAbstractMomentId);
                    remoteMomentId = localAbstractMomentId;
                }
            }
            // The variable names are swapped here: remoteMomentId holds the local id when a link
            // was found, and originMomentId holds the server id.
            mergeComments(remoteMomentId, associatedComments, originMomentId);
            momentIdsFromServer.add(associatedMoment.id);

            if (associatedMoment.localPhotoData != null && associatedMoment.shouldUseServerPhoto()) {
                associatedMoment.localPhotoData = null;
            }
            // The object returned by save is what the caller gets and what events are posted for.
            Moment updatedMoment = momentModel.save(associatedMoment);
            momentsFromServer.add(updatedMoment);
        }

        if (feedToUpdate != null) {
            feedModel.addMoments(feedToUpdate, momentsFromServer);
            // Deleted ids in the response are removed from the feed only when a feed is given; a
            // null feed skips both steps.
            List<String> deletedMoments = response.deletedMoments;
            if (deletedMoments != null) {
                feedModel.deleteFeedMomentsByMomentIds(deletedMoments);
            }
        }

        if (feedToUpdate != null) {
            feedModel.save(feedToUpdate);
        }
    }

    protected Collection<Moment> cacheResponseMoments(Response response, Feed feedToUpdate, Runnable afterBatchMode) {
        // Stores every moment in the response as an edit, with no comment merge or local linking.
        return editMoments(response.moments, feedToUpdate, afterBatchMode);
    }

    protected List<Moment> cacheTimehopMoments(final List<Moment> moments) {
        final List<Moment> momentsFromServer = new ArrayList<>(moments.size());
        // Timehop moments are only saved: no feed change, no comment work and no events.
        DatabaseHelper.getInstance().runInTransaction(() -> storeTimehopMoments(moments, momentsFromServer));
        return momentsFromServer;
    }

    private static void storeTimehopMoments(List<Moment> moments, List<Moment> momentsFromServer) {
        MomentModel momentModel = MomentModel.getInstance();

        for (Moment associatedMoment : moments) {
            Logger.debug("cache moment from timehop moments: " + associatedMoment.headline + ", " + associatedMoment.updated);
            Moment updatedMoment = momentModel.save(associatedMoment);
            momentsFromServer.add(updatedMoment);
        }
    }

    protected Collection<Moment> editMoments(final List<Moment> moments, Feed feedToUpdate, final Runnable afterBatchMode) {
        final List<Moment> momentsFromServer = new ArrayList<>(moments.size());
        DatabaseHelper.getInstance().runInTransaction(() -> {
            applyMomentEdits(moments, momentsFromServer, feedToUpdate);
            if (afterBatchMode != null) {
                afterBatchMode.run();
            }
        });
        return momentsFromServer;
    }

    private static void applyMomentEdits(List<Moment> moments, List<Moment> momentsFromServer, Feed feedToUpdate) {
        MomentModel momentModel = MomentModel.getInstance();

        for (Moment associatedMoment : moments) {
            Logger.debug("moment edit: " + associatedMoment.headline + ", " + associatedMoment.updated);
            List<Comment> associatedComments = associatedMoment.getComments();
            momentModel.get(associatedMoment.id);
            // When the first comment is by the moment's author, it is removed from the comment
            // cache before the moment is saved and stored again afterward. A moment whose comment
            // list is empty skips this.
            boolean potentiallyNeedsCommentRefresh = associatedComments.size() > 0 && associatedMoment.userId.equals(associatedComments.get(0).userId);
            if (potentiallyNeedsCommentRefresh) {
                CommentCache.getInstance().remove(associatedComments.get(0));
            }
            // Copies the server's update time into the last-updated value before saving.
            associatedMoment.setLastUpdated(associatedMoment.updated);

            Moment updatedMoment = momentModel.save(associatedMoment);
            if (potentiallyNeedsCommentRefresh) {
                CommentCache.getInstance().save(associatedComments.get(0));
            }
            momentsFromServer.add(updatedMoment);
            // Unlike cacheResponse, the edit event is posted inside the transaction and carries
            // the moment as received, not the one save returned.
            EventBus.getDefault().post(new MomentUpdatedEvent(associatedMoment, MomentUpdatedEvent.Reason.EDIT_MOMENT));
        }

        if (feedToUpdate != null) {
            FeedModel.getInstance().addMoments(feedToUpdate, momentsFromServer);
        }

        if (feedToUpdate != null) {
            FeedModel.getInstance().save(feedToUpdate);
        }
    }


    /**
     * Looks up the current user's local moment with the same custom id and copies its local state
     * onto the server moment. Returns the local id, or null when there is no custom id or no local
     * match.
     */
    private String linkLocalMoment(String meId, Moment updatedMoment) {
        if (StringUtils.isBlank(updatedMoment.customId)) {
            // if customId is blank, then I am not expecting a local moment for this moment, no need for even looking for it
            return null;
        }
        final Moment localMoment = MomentModel.getInstance().findMoment(updatedMoment.customId, meId);
        if (localMoment == null) {
            return null;
        }

        // The local moment keeps a reference to its server twin.
        localMoment.setTwinServerMoment(updatedMoment);
        final String returnResult = localMoment.id;

        Logger.debug("found a local moment that arrived from server. lets update its related data.");
        // The user's own emotions and nudges and the local creation times are carried over, so a
        // linked moment keeps its reactions and its place in time order.
        updatedMoment.addEmotions(meId, localMoment.emotions);
        updatedMoment.addNudges(meId, localMoment.nudges);
        updatedMoment.setCreated(localMoment.createdInSeconds);
        updatedMoment.setCreatedOnServer(localMoment.createdOnServerInSeconds);
        updatedMoment.deletedLocally = localMoment.deletedLocally;

        if (localMoment.localPhotoData != null) {
            updatedMoment.localPhotoData = localMoment.localPhotoData;
        }
        // The local video is copied unless the server's original video file ends in .gif, ignoring
        // case; for example clip.GIF leaves the server moment's local video as it was.
        if (localMoment.localVideoData != null &&
                (updatedMoment.serverVideoData == null ||
                 updatedMoment.serverVideoData.video == null ||
                 updatedMoment.serverVideoData.video.original == null ||
                 updatedMoment.serverVideoData.video.original.file == null ||
                 !updatedMoment.serverVideoData.video.original.file.toLowerCase().endsWith(".gif"))) {
            // keep the local video unless the server video is a gif
            updatedMoment.localVideoData = localMoment.localVideoData;
        }
        // A set cover time replaces the local video's cover photo. This applies only when
        // localVideoData is set.
        if (updatedMoment.serverVideoData != null && updatedMoment.serverVideoData.videoCoverSec > 0 && updatedMoment.localVideoData != null) {
            updatedMoment.localVideoData.photo = updatedMoment.serverVideoData.photo;
        }

        return returnResult;
    }

    protected void cacheViewDataForAll(Collection<Moment> momentModels) {
        for (Moment m : momentModels) {
            m.cacheViewData();
        }
    }

    /**
     * Returns true for a not-found error on a moment the server may not know yet,
     * after waiting briefly for the server replicas to pick it up.
     */
    public boolean shouldWaitForSlaves(String momentId, Throwable throwable) {
        // A deleted moment never waits.
        if (MomentController.getInstance().isDeleted(momentId)) {
            return false;
        }
        // Only a recently posted moment can be missing on the server for this reason.
        if (throwable == null || !MomentController.getInstance().isRecentlyPosted(momentId)) {
            return false;
        }

        boolean possiblyNotFoundError = false;
        if (throwable instanceof HttpResponseException) {
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            // Either a plain 404 or a parsed MOMENT_NOT_FOUND error counts; UNAUTHORIZED does not,
            // unlike isMissingMomentError.
            if (httpResponseException.getStatusCode() == 404) {
                possiblyNotFoundError = true;
            }
        }

        if (throwable instanceof HttpResponseExceptionWithBody) {
            HttpResponseExceptionWithBody bodyException = (HttpResponseExceptionWithBody) throwable;
            ErrorResponse errorResponse = bodyException.getParsedError(ErrorResponse.class);
            if (errorResponse != null && (ErrorResponse.ErrorType.MOMENT_NOT_FOUND.equals(errorResponse.errorType))) {
                possiblyNotFoundError = true;
            }
        }

        if (possiblyNotFoundError) {
            try {
                Logger.debug("decided to wait for slaves to pick up new moment");
                // Blocks the calling thread for one second before returning true.
                Thread.sleep(WAIT_TIMEOUT_FOR_SERVER_SLAVE);
            } catch (InterruptedException e) {
            }
        }
        return possiblyNotFoundError;
    }

    /**
     * True for a 404 or for a parsed MOMENT_NOT_FOUND or UNAUTHORIZED error, with no waiting and
     * no recent-post check.
     */
    public static boolean isMissingMomentError(Throwable th) {
        if (th instanceof HttpResponseException) {
            HttpResponseException httpResponseException = (HttpResponseException) th;
            if (httpResponseException.getStatusCode() == 404) {
                return true;
            }
        }

        if (th instanceof HttpResponseExceptionWithBody) {
            HttpResponseExceptionWithBody bodyException = (HttpResponseExceptionWithBody) th;
            ErrorResponse errorResponse = bodyException.getParsedError(ErrorResponse.class);
            if (errorResponse != null && (ErrorResponse.ErrorType.MOMENT_NOT_FOUND.equals(errorResponse.errorType) || ErrorResponse.ErrorType.UNAUTHORIZED.equals(errorResponse.errorType))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list is false and a null bottom with any rows is true. Otherwise it is true as soon
     * as one row, wrapped as a stub for the adapter's comparator, compares to the bottom with
     * exactly the expected result.
     */
    protected boolean hasMatchingMoment(List<? extends FeedMomentRow> feedItems, FeedDataAdapter feedDataAdapter, MomentModelStub bottom, int expectedComparatorResult) {
        if (feedItems.size() < 1) {
            return false;
        }
        if (bottom == null) {
            return true;
        }
        boolean lastLocalMomentFoundOnServer = false;
        Comparator<TimedItem> comparator = feedDataAdapter.getComparator();
        for (FeedMomentRow listMomentModel : feedItems) {
            MomentModelStub listMomentModelStub = new MomentModelStub(listMomentModel);
            int result = comparator.compare(listMomentModelStub, bottom);
            if (result  == expectedComparatorResult) {
                lastLocalMomentFoundOnServer = true;
                break;
            }
        }
        return lastLocalMomentFoundOnServer;
    }

    /**
     * Removes null moments and moments that fail validation, in place, through the iterator; the
     * collection passed in must allow removal.
     */
    public static void removeInvalidMoments(Collection<Moment> moments) {
        if (moments == null) {
            return;
        }
        Iterator<Moment> momentIterator = moments.iterator();
        while (momentIterator.hasNext()) {
            Moment m = momentIterator.next();
            if (m == null || !m.validate()) {
                if (m != null) {
                    // Analytics gets only moments that are on disk and not deleted locally; a
                    // failure while tracking is logged so the cleanup goes on.
                    if (m.isOnDisk() && !m.isDeletedLocally()) {
                        try {
                            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event._CannotValidateMomentFromDatabase, "momentId", m.id, "moment_type", m.type);
                        } catch (Throwable th) {
                            Logger.error(th, "error while reporting broken moment from db");
                        }
                    }
                    // Every invalid non-null moment is logged and sent to error reporting before
                    // it is removed.
                    Logger.error("could not validate moment that came from database :/ moment id: %s", m.id);
                    ErrorReporting.report("could not validate moment that came from database :/ moment id: " + m.id);
                }
                momentIterator.remove();
            }
        }
    }

}
