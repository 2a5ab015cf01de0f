/*
 * Gives display code a single view of a TV entry, with identifiers, title lines, image URLs and a
 * validity check, on top of a card picture source.
 */
package com.path.server.path.model2;

import com.path.base.views.helpers.CardPictureSource;

public interface TvItem extends CardPictureSource {
    String getId();
    String getItemTitle();
    String getSubTitle();
    String getPosterUrl();
    boolean validate();
    String getThumbnailUrl();
    String getThirdPartyId();
}
