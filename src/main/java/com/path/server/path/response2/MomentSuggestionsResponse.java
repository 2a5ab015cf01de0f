/*
 * Holds a moment-suggestions payload: top-level moments, a nested Recommends block, and id-keyed
 * maps of locations, music and stickers that those moments refer to. parse fills each field by its
 * JSON name, and unparse writes the same five fields back. postProcess runs fillDatas over both
 * moment lists, then prunes invalid moments. It depends on the maps already being parsed, because
 * each lookup leaves a moment untouched when its map is null.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Moment;
import com.path.server.path.response.RequiresPostProcessing;
import com.path.stickers.GenericSticker;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MomentSuggestionsResponse implements JsonSerializable, RequiresPostProcessing {
    public List<Moment> moments;

    /**
     * Carries its own moment list, which postProcess fills and prunes exactly like the top-level
     * moments.
     */
    public MomentSuggestionsResponse.Recommends recommends;

    /**
     * These three maps are keyed by id; fillDatas resolves comment location ids, sticker ids and
     * music ids against them.
     */
    public Map<String, LocationSnapshot> locations;

    public Map<String, ItunesMusic> music;

    public Map<String, GenericSticker> stickers;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "moments":
                moments = parser.readObjectList(Moment.class);
                return true;
            case "recommends":
                recommends = parser.readObject(MomentSuggestionsResponse.Recommends.class);
                return true;
            case "locations":
                locations = parser.readObjectMap(LocationSnapshot.class);
                return true;
            case "music":
                music = parser.readObjectMap(ItunesMusic.class);
                return true;
            case "stickers":
                stickers = parser.readObjectMap(GenericSticker.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
           .writeField("moments", moments)
           .writeField("recommends", recommends)
           .writeField("locations", locations)
           .writeField("music", music)
           .writeField("stickers", stickers)
        ;
    }

    @Override
    public void postProcess() {
        // Each list is filled before removeInvalid runs, so the validity check sees the rewritten
        // moments, for example a video already turned into a photo.
        if (moments != null) {
            for (Moment moment : moments)
                fillDatas(moment);
            ModelUtils.removeInvalid(moments);
        }
        if (recommends != null) {
            if (recommends.moments != null) {
                for (Moment moment : recommends.moments) {
                    fillDatas(moment);
                }
                ModelUtils.removeInvalid(recommends.moments);
            }
        }
    }

    /**
     * Mutates one moment in place using the shared maps. Each step is skipped when its map or id
     * is null, and that part of the moment is left unchanged. Only comments with a non-null
     * locationId get a snapshot.
     */
    private void fillDatas(Moment moment) {
        for (Comment comment : moment.getComments())
            if (locations != null && comment.locationId != null)
                comment.locationSnapshot = locations.get(comment.locationId);

        if (moment.getStickerId() != null && stickers != null ) {
            GenericSticker sticker = stickers.get(moment.getStickerId());
            // A sticker found in the map is attached only if it validates; otherwise
            // moment.sticker keeps its previous value.
            if (sticker != null && sticker.validate())
                moment.sticker = sticker;
        }
        // an unplayable video is shown as its photo instead
        if (moment.type == Moment.MomentType.video && moment.serverVideoData!=null
                && moment.serverVideoData.photo != null && moment.serverVideoData.video != null) {
            // Both the photo and the video parts must be present. A video that is not playable
            // turns the moment into a photo moment, whose new serverPhotoData wraps the video's
            // photo.
            if (!moment.serverVideoData.video.isPlayable()) {
                moment.type = Moment.MomentType.photo;
                Moment.Photo photo = new Moment.Photo();
                photo.photo = moment.serverVideoData.photo;
                moment.serverPhotoData = photo;
            }
        }
        // Replaces musicId with the trackId of the mapped entry. A musicId of "a" with music {"a":
        // entry whose trackId is "123"} becomes "123"; an id missing from the map is kept.
        if (moment.type == Moment.MomentType.music && moment.musicId != null && this.music != null) {
            String id = moment.musicId;
            ItunesMusic music = this.music.get(id);
            if (music != null) {
                moment.musicId = music.trackId;
            }
        }
    }

/**
 * Recommended moments together with the bucket, title and source strings sent with them; the
 * bucket uses the JSON name suggestion_bucket both ways.
 */
public static class Recommends implements JsonSerializable {
    public List<Moment> moments;
    public String suggestionBucket;
    public String title;
    public String source;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "moments":
                moments = parser.readObjectList(Moment.class);
                return true;
            case "suggestion_bucket":
                suggestionBucket = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "source":
                source = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("moments", moments)
                .writeField("suggestion_bucket", suggestionBucket)
                .writeField("title", title)
                .writeField("source", source)
        ;
    }
}
}
