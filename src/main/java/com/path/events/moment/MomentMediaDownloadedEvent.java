/*
 * Application-bus event pairing a Moment with the Uri of its downloaded media; the fields are not
 * final but have no setters, so they stay fixed.
 */
package com.path.events.moment;

import android.net.Uri;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.Moment;

public class MomentMediaDownloadedEvent extends ApplicationBusEvent {
    private Moment moment;
    private Uri uri;

    public MomentMediaDownloadedEvent(Moment moment, Uri uri){
        this.moment = moment;
        this.uri = uri;
    }

    public Moment getMoment() {
        return moment;
    }

    public Uri getUri() {
        return uri;
    }
}
