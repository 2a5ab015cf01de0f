package com.path.server.path.model2;

import com.path.common.util.guava.Lists;
import com.path.paymentv3.AppFeature;

import java.util.List;

/**
 * The features list is a new mutable list for each constant; free has none.
 */
public enum User$AccountType {
    free,
    premium_v1(AppFeature.all_stickers_filters, AppFeature.early_access);

    public final List<AppFeature> features;

    private User$AccountType(final AppFeature... features) {
        this.features = Lists.newArrayList(features);
    }
}
