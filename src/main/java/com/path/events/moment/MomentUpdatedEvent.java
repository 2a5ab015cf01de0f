/*
 * Reports a moment change and its Reason, built from either an id or a Moment; when only the id
 * was given, getMoment fills in the Moment from MomentModel.
 */
package com.path.events.moment;

import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;

public class MomentUpdatedEvent {

    public static enum Reason {
        POST_COMMENT, POST_REACTION, DELETE_COMMENT, SEEN_IT, DELETE_SEEN_IT, SERVER_RESPONSE, POST_MOMENT, EDIT_MOMENT
    }

    private final String momentId;
    private final Reason reason;
    private Moment moment;

    public MomentUpdatedEvent(String momentId, Reason reason) {
        this.momentId = momentId;
        this.reason = reason;
    }

    public MomentUpdatedEvent(Moment moment, Reason reason) {
        this.momentId = moment.id;
        this.reason = reason;
        this.moment = moment;
    }

    public Moment getMoment(){
        // A found moment is cached in the field, but a null lookup is not, so later calls query
        // the model again.
        if (null == moment){
            moment = MomentModel.getInstance().get(momentId);;
        }
        return moment;
    }

    public Reason getReason() {
        return reason;
    }

    public String getMomentId() {
        return momentId;
    }
}
