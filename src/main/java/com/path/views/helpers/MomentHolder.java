/*
 * Holds the moment a picker is showing; subclasses may extend setMoment.
 */
package com.path.views.helpers;

import com.path.server.path.model2.Moment;

class MomentHolder {
    public Moment moment;

    public void setMoment(Moment moment) {
        this.moment = moment;
    }
}
