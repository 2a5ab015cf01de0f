package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Pairs a video with its cover photo; the JSON key "frame_sec" maps to videoCoverSec, so the field
 * name and wire name differ.
 */
public class Moment$VideoWithPhoto implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public PhotoInfo photo;
    public Video video;
    public double videoCoverSec;
    public String viralHashtag;
    public boolean forceAutoplay;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "viral_hashtag" :
                viralHashtag = parser.getString();
                return true;

            case "photo" :
                photo = parser.readObject(PhotoInfo.class);
                return true;

            case "video" :
                video = parser.readObject(Video.class);
                return true;

            case "frame_sec" :
                videoCoverSec = parser.getDouble();
                return true;
            case "force_autoplay" :
                forceAutoplay = parser.getBoolean();
                return true;

        }
        // Returning false tells the parser the key was not consumed by this class.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("viral_hashtag", viralHashtag)
            .writeField("photo", photo)
            .writeField("frame_sec", videoCoverSec)
            .writeField("video", video)
            .writeField("force_autoplay", forceAutoplay);
    }
}
