package com.path.internaluri.providers.shop;

/**
 * The string values are what appear in URIs, so LENSES maps to "filters"; changing them breaks
 * existing links.
 */
public enum ShopUri$ShopType {
    LENSES("filters"),
    STICKERS("stickers"),
    PREMIUM("premium"),
    PRODUCT("product");

    String value;

    private ShopUri$ShopType(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match; returns null for unknown or null input instead of throwing.
     */
    static ShopUri$ShopType fromValue(String value) {
        for (ShopUri$ShopType shopType : ShopUri$ShopType.values()) {
            if (shopType.value.equals(value)) {
                return shopType;
            }
        }
        return null;
    }
}
