package com.path.views.observable;

import com.path.R;
import com.path.base.views.observable.ActivityResultListener;
import com.path.base.views.observable.ValueObserver;

import java.io.Serializable;

/**
 * Watches for a SocialNetwork value and also receives activity results.
 */
public abstract class SocialNetworkObserver extends ValueObserver<SocialNetworkObserver.SocialNetwork> implements ActivityResultListener {

    /**
     * Each constant bundles the Android resource ids for its icon, label, undo message and info
     * dialog, plus an apiFieldName string. Several constants share the foursquare undo and info
     * strings, so editing those resources changes TUMBLR, TWITTER, GMAIL and WORDPRESS too.
     */
    public enum SocialNetwork implements Serializable {
        FACEBOOK(R.drawable.network_icon_facebook, R.string.nux_import_network_facebook,
                R.string.nux_import_network_facebook_undo, R.string.nux_import_network_facebook_info_title,
                R.string.nux_import_network_facebook_info_message, "facebook"),
        /**
         * The apiFieldName here is "swarm", not the lowercased constant name, so matching by key
         * must use apiFieldName rather than name().
         */
        FOURSQUARE(R.drawable.network_icon_foursquare, R.string.nux_import_network_swarm,
            R.string.nux_import_network_foursquare_undo, R.string.nux_import_network_foursquare_info_title,
            R.string.nux_import_network_foursquare_info_message, "swarm"),
        TUMBLR(R.drawable.network_icon_tumblr, R.string.settings_sharing_tumblr,
                R.string.nux_import_network_foursquare_undo, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "tumblr"),
        TWITTER(R.drawable.network_icon_twitter, R.string.settings_sharing_twitter,
                R.string.nux_import_network_foursquare_undo, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "twitter"),
        GMAIL(R.drawable.network_icon_gmail, R.string.settings_sharing_gmail,
                R.string.settings_sharing_gmail, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "gmail"),
        WORDPRESS(R.drawable.network_icon_wordpress, R.string.settings_sharing_wordpress,
                R.string.settings_sharing_wordpress, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "wordpress");

        public final int iconId;
        public final int textId;
        public final int undoMessageId;
        public final int infoTitleId;
        public final int infoMessageId;
        public final String apiFieldName;

        private SocialNetwork(int iconId, int textId, int undoMessageId, int infoTitleId, int infoMessageId, String apiFieldName) {
            this.iconId = iconId;
            this.textId = textId;
            this.undoMessageId = undoMessageId;
            this.infoTitleId = infoTitleId;
            this.infoMessageId = infoMessageId;
            this.apiFieldName = apiFieldName;
        }
    }
}
