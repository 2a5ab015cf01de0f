/*
 * Supplies the picture URL that identifies an item's media card.
 */
package com.path.base.views.helpers;

public interface CardPictureSource {
    public String getCardPictureUrl();
}
