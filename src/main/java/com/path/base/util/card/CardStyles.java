/*
 * Holds one shared instance of each card style.
 */
package com.path.base.util.card;

public class CardStyles {
    public static final CardStyle basicWhiteStyle = new BasicWhiteCardStyle();
    public static final CardStyle coloredStyle = new ColoredCardStyle();
}
