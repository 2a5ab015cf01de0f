/*
 * Describes one explore item: its kind, icon, headline texts, images, landing target and optional
 * music, place, stream, YouTube landing and feedback details. parse maps one JSON key per call
 * onto these fields. Nested objects are read through their own parse and enum keys through
 * getEnum, and unknown keys return false. unparse writes back only part of what parse reads. The
 * nested enums list the allowed values of the enum fields, and Feedback holds a reaction summary.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ExploreData implements JsonSerializable, Serializable {

    public String id;
    public ExploreData.ExploreType type;
    public ExploreData.ExploreIconType iconType;
    public String imageUrl;
    public String subImageUrl;
    public String landingUrl;
    public String headline;
    public String subHeadline;
    public ItunesMusic music;
    public FoursquarePlace place;
    public String streamingUrl;
    public ExploreData.YoutubePlayType youtubePriority;
    /**
     * Starts as an empty instance instead of null; a landings key replaces it with the parsed
     * object.
     */
    public YoutubeLanding landings = new YoutubeLanding();
    public ExploreData.ExploreLandingTarget landingTarget;
    public String landingTargetId;
    /**
     * Primitive fields such as showPlay and ratio stay false or 0 when their key is absent.
     */
    public boolean showPlay;
    public float ratio;
    public ExploreData.Feedback feedback;

    @Override
    public boolean parse(Parser p) {
        switch(p.getName()) {
            case "id":
                this.id = p.getString();
                break;
            case "img":
                this.imageUrl = p.getString();
                break;
            case "sub_img":
                this.subImageUrl = p.getString();
                break;
            case "type":
                this.type = p.getEnum(ExploreData.ExploreType.class);
                break;
            case "icon_type":
                this.iconType = p.getEnum(ExploreData.ExploreIconType.class);
                break;
            case "landing_target":
                this.landingTarget = p.getEnum(ExploreData.ExploreLandingTarget.class);
                break;
            case "landing_target_id":
                this.landingTargetId = p.getString();
                break;
            case "landing_url":
                this.landingUrl = p.getString();
                break;
            case "landing_preference":
                this.youtubePriority = p.getEnum(ExploreData.YoutubePlayType.class);
                break;
            case "landings":
                this.landings = p.readObject(YoutubeLanding.class);
                break;
            case "headline":
                this.headline = p.getString();
                break;
            case "subheadline":
                this.subHeadline = p.getString();
                break;
            case "music_info":
                this.music = p.readObject(ItunesMusic.class);
                break;
            case "place_info":
                this.place = p.readObject(FoursquarePlace.class);
                break;
            case "stream_url":
                this.streamingUrl = p.getString();
                break;
            case "ratio":
                this.ratio = p.getFloat();
                break;
            case "feedback":
                this.feedback = p.readObject(ExploreData.Feedback.class);
                break;
            case "show_play_icon":
                this.showPlay = p.getBoolean();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        // Writes eleven fields only. place_info, landings, landing_target, landing_target_id,
        // landing_preference, feedback and show_play_icon are left out, so parsing this output
        // leaves those fields at their defaults.
        p.writeField("id", this.id)
                .writeField("type", this.type)
                .writeField("icon_type", this.iconType)
                .writeField("landing_url", this.landingUrl)
                .writeField("headline", this.headline)
                .writeField("subheadline", this.subHeadline)
                .writeField("img", this.imageUrl)
                .writeField("sub_img", this.subImageUrl)
                .writeField("music_info", this.music)
                .writeField("stream_url", this.streamingUrl)
                .writeField("ratio", this.ratio);
    }

/**
 * Values accepted for the icon_type key.
 */
public enum ExploreIconType {
    photo, video, place, shopping, gif, youtube
}

public enum ExploreLandingTarget {
    video, youtube, user, music, moment, hashtag, shopping, inappweb, custom, place
}

public enum ExploreType {
    user, music, photo, video, place, hashtag
}

/**
 * Reaction summary for an explore item: a total count and a list of emotions, read from
 * total_emotion_count and emotions and written back under the same keys. The count is parsed on
 * its own, and nothing here ties it to the list size.
 */
public static class Feedback implements JsonSerializable, Serializable {

    public int totalEmotionCount;
    public List<SimpleEmotion> emotions;

    @Override
    public boolean parse(Parser p) {
        switch (p.getName()) {
            case "total_emotion_count":
                this.totalEmotionCount = p.getInt();
                break;
            case "emotions":
                this.emotions = p.readObjectList(SimpleEmotion.class);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("total_emotion_count", this.totalEmotionCount)
                .writeField("emotions", this.emotions);
    }
}

/**
 * Values of the landing_preference key, held in youtubePriority.
 */
public enum YoutubePlayType {
    sdk, webview
}
}
