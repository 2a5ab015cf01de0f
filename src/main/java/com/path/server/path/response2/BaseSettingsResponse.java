package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.model2.Features;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * The user settings reply of either app. Each app's response supplies its own settings class;
 * the part the shared code reads (sharing tokens, features, the linked networks and the flag for
 * built-in defaults) is declared here.
 */
public abstract class BaseSettingsResponse implements JsonSerializable {

    public abstract BaseSettings getSettings();

    public abstract static class BaseSettings implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;
        public static final DateObserver.TheDate CLEAR_BIRTHDAY = new DateObserver.TheDate(-1, -1, -1);

        /** True while these are built-in defaults rather than settings read from the server. */
        public boolean defaultSettings;
        private UserNetworks userNetworks;

        public boolean isDefaultSettings() {
            return defaultSettings;
        }

        public void setDefaultSettings(boolean defaultSettings) {
            this.defaultSettings = defaultSettings;
        }

        public UserNetworks getUserNetworks() {
            return userNetworks;
        }

        public void setUserNetworks(UserNetworks userNetworks) {
            this.userNetworks = userNetworks;
        }

        public abstract Features getFeatures();
        public abstract SettingsResponse.Settings.AppSettings getAppSettings();
        public abstract String getUserPrimaryEmail();
        public abstract String getFacebookToken();
        public abstract String getFacebookTokenExpires();
        public abstract List<String> getFacebookTokenScope();
        public abstract String getFoursquareToken();
        public abstract String getInstagramToken();
        public abstract String getTumblrId();
        public abstract String getTumblrToken();
        public abstract String getTumblrTokenSecret();
        public abstract String getTwitterToken();
        public abstract String getTwitterTokenSecret();
        public abstract String getWordPressAccessToken();
        public abstract String getWordPressBlogId();
        public abstract String getWordPressBlogUrl();
        public abstract String getWordPressTokenType();

        @Override
        public boolean parse(Parser parser) throws IOException {
            if ("user_networks".equals(parser.getName())) {
                userNetworks = parser.readObject(UserNetworks.class);
                return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("user_networks", userNetworks);
        }
    }

    /**
     * Networks linked to the account by the server; only their presence is read.
     */
    public static class UserNetworks implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        private DT dt;

        public DT getDt() {
            return dt;
        }

        public void setDt(DT dt) {
            this.dt = dt;
        }

        @Override
        public boolean parse(Parser parser) {
            if ("dt".equals(parser.getName())) {
                dt = parser.readObject(DT.class);
                return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("dt", dt);
        }

        public static class DT implements JsonSerializable, Serializable {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean parse(Parser parser) {
                return false;
            }

            @Override
            public void unparse(Unparser unparser) {
            }
        }
    }
}
