/*
 * Holds the stored fields of a cover story and the rule for merging another copy into it. The
 * constructors either set only id or copy every field as given; Coverstory adds JSON parsing and
 * validation on top. updateNotNull folds another instance in field by field. Most fields take the
 * other's value when it is non-null. last_updated and the two local media fields keep this
 * instance's value and are filled only while still null here.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;
import java.util.List;

public abstract class CoverstoryBase implements JsonSerializable, SupportsUpdateNotNull<Coverstory>,
        ValidateIncoming, Serializable {

    public CoverstoryBase() {
    }

    public CoverstoryBase(String id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name with no checks or conversion, so
     * createDateMillis is not derived from createdInSeconds here.
     */
    public CoverstoryBase(String id, String customId, String userId, String createdInSeconds, String updated, String last_updated,
                          String createdOnServerInSeconds, Long createDateMillis, Long createdOnServerDateMillis, Boolean createdLocally,
                          Long writtenToDbNanos, Boolean deletedLocally, ServerProcessingState state, List<PersonMetadata> peopleMetadata,
                          Moment.StoryInfo storyInfo, Moment.Photo serverPhotoData, Moment.VideoWithPhoto serverVideoData, Moment.Photo localPhotoData,
                          Moment.VideoWithPhoto localVideoData, Moment.TemplateType template, Boolean muted, Boolean noCover) {
        this.id = id;
        this.customId = customId;
        this.userId = userId;
        this.createdInSeconds = createdInSeconds;
        this.updated = updated;
        this.last_updated = last_updated;
        this.createdOnServerInSeconds = createdOnServerInSeconds;
        this.createDateMillis = createDateMillis;
        this.createdOnServerDateMillis = createdOnServerDateMillis;
        this.createdLocally = createdLocally;
        this.writtenToDbNanos = writtenToDbNanos;
        this.deletedLocally = deletedLocally;
        this.state = state;
        this.peopleMetadata = peopleMetadata;
        this.storyInfo = storyInfo;
        this.serverPhotoData = serverPhotoData;
        this.serverVideoData = serverVideoData;
        this.localPhotoData = localPhotoData;
        this.localVideoData = localVideoData;
        this.template = template;
        this.muted = muted;
        this.noCover = noCover;
    }


    public String id;
    public String customId;
    public String userId;
    /**
     * Created time as a decimal-seconds string kept next to createDateMillis;
     * Coverstory.setCreated keeps both in step, but direct assignment or updateNotNull can change
     * one without the other.
     */
    public String createdInSeconds;
    public String updated;
    public String last_updated;
    public String createdOnServerInSeconds;
    public Long createDateMillis;
    public Long createdOnServerDateMillis;
    public Boolean createdLocally;
    public Long writtenToDbNanos;
    /**
     * Boxed Boolean: null means not set, and Coverstory.isDeletedLocally treats null as false.
     */
    public Boolean deletedLocally;

    public ServerProcessingState state;
    public List<PersonMetadata> peopleMetadata;
    public Moment.StoryInfo storyInfo;
    public Moment.Photo serverPhotoData;
    public Moment.VideoWithPhoto serverVideoData;
    public Moment.Photo localPhotoData;
    public Moment.VideoWithPhoto localVideoData;
    public Moment.TemplateType template;
    public Boolean muted;
    /**
     * Inverse of the show_as_cover JSON flag; null counts as shown.
     */
    public Boolean noCover;

    @Override
    public void updateNotNull(Coverstory other) {
        // Merging an instance into itself would change nothing, so it returns early.
        if (this == other) {
            return;
        }

        // For these fields a non-null value in other overwrites this one and a null leaves the
        // current value, so a partial update cannot erase data.
        if (other.id != null) {
            this.id = other.id;
        }

        if (other.customId != null) {
            this.customId = other.customId;
        }

        if (other.userId != null) {
            this.userId = other.userId;
        }

        if (other.createdInSeconds != null) {
            this.createdInSeconds = other.createdInSeconds;
        }

        if (other.updated != null) {
            this.updated = other.updated;
        }

        // Reversed rule: last_updated keeps this instance's value and is taken from other only
        // while still null here.
        if (this.last_updated == null) {
            this.last_updated = other.last_updated;
        }

        if (other.createdOnServerInSeconds != null) {
            this.createdOnServerInSeconds = other.createdOnServerInSeconds;
        }

        if (other.createDateMillis != null) {
            this.createDateMillis = other.createDateMillis;
        }

        if (other.createdOnServerDateMillis != null) {
            this.createdOnServerDateMillis = other.createdOnServerDateMillis;
        }

        if (other.createdLocally != null) {
            this.createdLocally = other.createdLocally;
        }

        if (other.writtenToDbNanos != null) {
            this.writtenToDbNanos = other.writtenToDbNanos;
        }

        if (other.deletedLocally != null) {
            this.deletedLocally = other.deletedLocally;
        }

        if (other.state != null) {
            this.state = other.state;
        }

        if (other.peopleMetadata != null) {
            this.peopleMetadata = other.peopleMetadata;
        }

        if (other.storyInfo != null) {
            this.storyInfo = other.storyInfo;
        }

        if (other.serverPhotoData != null) {
            this.serverPhotoData = other.serverPhotoData;
        }

        if (other.serverVideoData != null) {
            this.serverVideoData = other.serverVideoData;
        }

        // Local media follow the reversed rule too, so media already on this instance win over
        // other's, while the server photo and video above are overwritten.
        if (this.localPhotoData == null) {
            this.localPhotoData = other.localPhotoData;
        }

        if (this.localVideoData == null) {
            this.localVideoData = other.localVideoData;
        }

        if (other.template != null) {
            this.template = other.template;
        }

        if (other.muted != null) {
            this.muted = other.muted;
        }

        if (other.noCover != null) {
            this.noCover = other.noCover;
        }
    }

    /**
     * Empty body, so calling it has no effect unless a subclass overrides it.
     */
    public void onBeforeSave() {

    }

}
