/*
 * Purchasable app features, each binding the resource ids of a shop icon drawable, a title string
 * and a description string. Account types list these features, and a product counts as granted
 * when it falls inside one of them.
 */
package com.path.paymentv3;

import com.path.R;

public enum AppFeature {
    all_stickers_filters(R.drawable.stickers_icon,R.string.app_feature_all_items_title, R.string.app_feature_all_items_desc),
    early_access(R.drawable.earlyaccess_icon,R.string.app_feature_early_access_title,R.string.app_feature_early_access_desc),
    ad_free(R.drawable.adfree_icon,R.string.app_feature_ad_free_title,R.string.app_feature_ad_free_desc);

    public final int shopIcon,title,description;

    AppFeature(int shopIcon, int title, int description) {
        this.shopIcon = shopIcon;
        this.title = title;
        this.description = description;
    }
}
