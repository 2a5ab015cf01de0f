/*
 * Holds the stored fields of a cover: its id, two image URLs, two counts, a processing state and
 * two local time values. updateNotNull merges another Cover into these fields, and onBeforeSave is
 * an empty hook for subclasses.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

public abstract class CoverBase implements JsonSerializable, SupportsUpdateNotNull<Cover>, ValidateIncoming, Serializable {
    /*DO-NOT-MODIFY:NODE-START*/
    public String id;

    public String smallUrl;

    public String mediumUrl;

    public Integer commonFriends;

    public Integer totalMoments;

    public ServerProcessingState state;

    public Long localCreatedNanotime;

    public Long localUpdatedMillis;

    /*DO-NOT-MODIFY:NODE-END*/

    public CoverBase() {

    }

    public CoverBase(String id) {
        this.id = id;
    }

    /**
     * Assigns each field as given, nulls included.
     */
    public CoverBase(String id, String smallUrl, String mediumUrl, Integer commonFriends, Integer totalMoments, ServerProcessingState state, Long localCreatedNanotime, Long localUpdatedMillis) {
        this.id = id;
        this.smallUrl = smallUrl;
        this.mediumUrl = mediumUrl;
        this.commonFriends = commonFriends;
        this.totalMoments = totalMoments;
        this.state = state;
        this.localCreatedNanotime = localCreatedNanotime;
        this.localUpdatedMillis = localUpdatedMillis;
    }

    /**
     * Every field follows one rule: the source value replaces this one when non-null. A count of
     * zero therefore counts as set, and a null never clears anything. Returns at once when merging
     * with itself.
     */
    @Override
    public void updateNotNull(Cover srcObj) {
        if (this == srcObj) {
            return;
        }
        if (srcObj.id != null) {
            id = srcObj.id;
        }
        if (srcObj.smallUrl != null) {
            smallUrl = srcObj.smallUrl;
        }
        if (srcObj.mediumUrl != null) {
            mediumUrl = srcObj.mediumUrl;
        }
        if (srcObj.commonFriends != null) {
            commonFriends = srcObj.commonFriends;
        }
        if (srcObj.totalMoments != null) {
            totalMoments = srcObj.totalMoments;
        }
        if (srcObj.state != null) {
            state = srcObj.state;
        }
        if (srcObj.localCreatedNanotime != null) {
            localCreatedNanotime = srcObj.localCreatedNanotime;
        }
        if (srcObj.localUpdatedMillis != null) {
            localUpdatedMillis = srcObj.localUpdatedMillis;
        }
    }

    public void onBeforeSave() {

    }
}
