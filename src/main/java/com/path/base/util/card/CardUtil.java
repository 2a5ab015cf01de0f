/*
 * Holds one shared instance of each card layout; both implementations are stateless.
 */
package com.path.base.util.card;

public class CardUtil {

    public static final CardLayoutInformation BASIC_WHITE_CARD = new BasicWhiteCardLayout();
    public static final CardLayoutInformation COLORED_CARD = new ColoredCardLayout();
}
