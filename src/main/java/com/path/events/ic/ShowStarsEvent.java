/*
 * A marker with no data; the explicit public no-argument constructor is its only member.
 */
package com.path.events.ic;

public class ShowStarsEvent {

    public ShowStarsEvent(){}
}
