/*
 * Supplies one lazily built XML pull-parser adapter for each of fourteen message payload kinds,
 * each nested class caching its adapter in a static field. Every adapter names its element through
 * an ExtensionType value's toXML() with a null namespace, creates a fresh payload and reads the
 * start tag's attributes in onStart, handles recognised child elements in parseElement, takes
 * element text in onText, and hands the finished payload back from getResult. The payload under
 * construction lives in the adapter's tmp field, so onStart must run before parseElement, onText
 * or getResult for the same element. Because getParser returns the same instance after the first
 * call, one parse through an adapter has to finish before another begins.
 */
package com.path.messaging.payloads;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.InvitationPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.ReadPayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.TextPayload;
import com.path.messagebase.payloads.TypingPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.common.util.Ln;
import com.path.messaging.xml.XmlFormUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no state of its own; each nested class owns its cached adapter, and the adapters share
 * nothing with each other.
 */
public class PathParsers {

    /**
     * Builds a TypingPayload from nothing but the status attribute of its element.
     */
    public static class Typing {
        /**
         * Set on the first getParser call and returned unchanged afterwards, so every caller gets
         * this same adapter and its tmp field.
         */
        private static PathPayloadParserAdapter<TypingPayload> parser;

        public static PathPayloadParserAdapter<TypingPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<TypingPayload>() {
                    // Payload under construction: created by onStart and cleared by getResult, so
                    // calling getResult twice, or before any onStart, gives null.
                    TypingPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.TYPING.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        // A null namespace is returned by every adapter here, so elements are
                        // matched by name alone.
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new TypingPayload();

                        // Comparing against the literal "1" first keeps a missing attribute (null)
                        // from throwing; "0", "true" or no attribute at all all give a status of
                        // false.
                        String state = xpp.getAttributeValue(null, "status");
                        tmp.setStatus("1".equals(state));
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        // Typing has no child elements, so every child name is reported as not
                        // handled.
                        return false;
                    }

                    @Override
                    protected TypingPayload getResult() {
                        // Clearing tmp hands the finished payload over to the caller and leaves
                        // the shared adapter holding nothing until the next onStart.
                        TypingPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds an AudioPayload from its element's attributes, taking the element's text as the audio
     * URL.
     */
    public static class Audio {
        private static PathPayloadParserAdapter<AudioPayload> parser;

        public static PathPayloadParserAdapter<AudioPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<AudioPayload>() {
                    AudioPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.AUDIO.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new AudioPayload();

                        // Stored as read; a missing itemID attribute leaves the item id null.
                        tmp.setItemId(xpp.getAttributeValue(null, "itemID"));

                        // Anything thrown while reading duration or streamable is logged rather
                        // than passed on, so onStart still leaves a payload in tmp.
                        try {
                            String duration = xpp.getAttributeValue(null, "duration");
                            if(duration != null) {
                                // A malformed duration such as "abc" or "1,5" is dropped without
                                // logging, keeping the payload's default duration and still
                                // letting streamable be read.
                                try {
                                    tmp.setDuration(Float.parseFloat(duration));
                                } catch (Throwable t1) {
                                    // ignore
                                }
                            }

                            String streamable = xpp.getAttributeValue(null, "streamable");
                            if(streamable != null) {
                                // Lower-casing first means "TRUE" or "True" count as true, as does
                                // "1"; any other value gives false, and a missing attribute leaves
                                // the default untouched.
                                streamable = streamable.toLowerCase();
                                tmp.setStreamable("true".equals(streamable) || "1".equals(streamable));
                            }

                        } catch (Throwable t) {
                            Ln.e(t, "AudioPayload cannot parse");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected AudioPayload getResult() {
                        AudioPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // Dereferences tmp, so text must arrive after onStart and before getResult
                        // clears the field.
                        tmp.setUrl(text);
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a VideoPayload from thumbnail attributes, image and movie child elements, and a URL
     * taken from text.
     */
    public static class Video {
        private static PathPayloadParserAdapter<VideoPayload> parser;

        public static PathPayloadParserAdapter getParser() {
            if (parser == null) {
                parser = new PathPayloadParserAdapter<VideoPayload>() {

                    VideoPayload tmp;

                    @Override
                    protected String getElementName() {
                        return ExtensionType.VIDEO.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xmlPullParser) {
                        tmp = new VideoPayload();

                        tmp.setItemId(xmlPullParser.getAttributeValue(null, "itemID"));
                        // The tinyThumbnail attribute is stored as the raw string; nothing here
                        // decodes it.
                        tmp.setBase64photo(xmlPullParser.getAttributeValue(null, "tinyThumbnail"));

                        String thumbnailWidth = xmlPullParser.getAttributeValue(null, "thumbnailWidth");
                        String thumbnailHeight = xmlPullParser.getAttributeValue(null, "thumbnailHeight");
                        // Height is parsed before width, so a missing or non-numeric height
                        // (Integer.parseInt throws on null too) also leaves width unset, and the
                        // failure is logged.
                        try {
                            tmp.setThumbnailHeight(Integer.parseInt(thumbnailHeight));
                            tmp.setThumbnailWidth(Integer.parseInt(thumbnailWidth));
                        } catch (Throwable t) {
                            Ln.e(t, "cannot read thumbnail values in photo");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        boolean result = false;

                        // Each image child becomes a PhotoPayload.Image filled from the current
                        // element; only images passing validate are kept, but the element counts
                        // as handled either way.
                        if ("image".equals(name)) {
                            PhotoPayload.Image img = new PhotoPayload.Image();
                            img.fillFromXml(xpp);

                            if (img.validate()) {
                                tmp.addImage(img);
                            }

                            result = true;
                        } else if ("movie".equals(name)) {
                            // Duration, width and height sit in separate try blocks so one bad
                            // value does not block the others; duration is parsed as a double and
                            // narrowed, e.g. "12.5" gives 12.5f.
                            try {
                                tmp.setDuration((float) Double.parseDouble(xpp.getAttributeValue(null, "duration")));
                            } catch (Throwable t) {/*nothing*/}
                            try {
                                tmp.setWidth(Integer.parseInt(xpp.getAttributeValue(null, "width")));
                            } catch (Throwable t) {/*nothing*/}
                            try {
                                tmp.setHeight(Integer.parseInt(xpp.getAttributeValue(null, "height")));
                            } catch (Throwable t) {/*nothing*/}
                            // Same rule as audio: "true" in any case or "1" gives true, other
                            // values false, absence leaves the default.
                            String streamable = xpp.getAttributeValue(null, "streamable");

                            if (streamable != null) {
                                streamable = streamable.toLowerCase();
                                tmp.setStreamable("true".equals(streamable) || "1".equals(streamable));
                            }
                            // Reports the movie element as handled; any other child name falls
                            // through with false.
                            result = true;
                        }

                        return result;
                    }

                    @Override
                    protected VideoPayload getResult() {
                        // Unlike most adapters here, tmp is not cleared, so the returned payload
                        // stays referenced by the adapter until the next onStart replaces it.
                        return tmp;
                    }

                    @Override
                    protected void onText(String text) {
                        // Only text starting with "http" becomes the URL, which covers "https"
                        // too; whitespace between child elements or any other text is ignored.
                        if (text != null && text.startsWith("http")) {
                            tmp.setUrl(text);
                        }
                    }
                };
            }
            return parser;
        }
    }

    /**
     * Builds a PhotoPayload from the same thumbnail attributes and image children as video, with
     * no movie element and no use of text.
     */
    public static class Photo {
        private static PathPayloadParserAdapter<PhotoPayload> parser;

        public static PathPayloadParserAdapter getParser() {
            if (parser == null) {
                parser = new PathPayloadParserAdapter<PhotoPayload>() {

                    PhotoPayload tmp;

                    @Override
                    protected String getElementName() {
                        return ExtensionType.PHOTO.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xmlPullParser) {
                        tmp = new PhotoPayload();

                        tmp.setItemId(xmlPullParser.getAttributeValue(null, "itemID"));
                        // Kept as the raw attribute string, or null when the attribute is absent.
                        tmp.setBase64photo(xmlPullParser.getAttributeValue(null, "tinyThumbnail"));

                        String thumbnailWidth = xmlPullParser.getAttributeValue(null, "thumbnailWidth");
                        String thumbnailHeight = xmlPullParser.getAttributeValue(null, "thumbnailHeight");
                        // As with video, a bad or missing height is logged and also stops width
                        // from being set.
                        try {
                            tmp.setThumbnailHeight(Integer.parseInt(thumbnailHeight));
                            tmp.setThumbnailWidth(Integer.parseInt(thumbnailWidth));
                        } catch (Throwable t) {
                            Ln.e(t, "cannot read thumbnail values in photo");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        boolean result = false;

                        // Invalid images are dropped yet the element is still reported as handled,
                        // so callers see true for every image child.
                        if ("image".equals(name)) {
                            PhotoPayload.Image img = new PhotoPayload.Image();
                            img.fillFromXml(xpp);

                            if (img.validate()) {
                                tmp.addImage(img);
                            }

                            result = true;
                        }

                        return result;
                    }

                    @Override
                    protected PhotoPayload getResult() {
                        // Returns tmp without clearing it, so the adapter keeps the payload until
                        // the next onStart.
                        return tmp;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }
            return parser;
        }
    }

    /**
     * Builds a ReadPayload carrying only an item id.
     */
    public static class Read {
        private static PathPayloadParserAdapter<ReadPayload> parser;

        public static PathPayloadParserAdapter getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<ReadPayload>() {
                    ReadPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.READ.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new ReadPayload();
                        // Walks every attribute by index and keeps only itemID's value; when it is
                        // absent the item id is never set.
                        int count = xpp.getAttributeCount();

                        for(int i=0; i<count; i++){
                            String key = xpp.getAttributeName(i);

                            if("itemID".equals(key)) {
                                tmp.setItemId(xpp.getAttributeValue(i));
                            }
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected ReadPayload getResult() {
                        ReadPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a MetadataPayload from location, city and timestamp child elements; the start tag's
     * attributes are not read.
     */
    public static class Metadata {
        private static PathPayloadParserAdapter<MetadataPayload> parser = null;

        public static PathPayloadParserAdapter<MetadataPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<MetadataPayload>() {
                    MetadataPayload tmp = null;

                    @Override
                    protected String getElementName() {
                        return ExtensionType.METADATA.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        // Starts each element with an empty payload, so fields whose child element
                        // never appears keep their defaults.
                        tmp = new MetadataPayload();
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        // Dispatches on the parser's current element name; each recognised child's
                        // text is read with XmlFormUtil.readElementText.
                        if("location".equals(xpp.getName())){
                            tmp.setLocation(XmlFormUtil.readElementText(xpp));
                        } else if("city".equals(xpp.getName())){
                            tmp.setCity(XmlFormUtil.readElementText(xpp));
                        } else if("timestamp".equals(xpp.getName())){
                            // The timestamp text goes through MetadataPayload.parseDate before
                            // being stored as a date.
                            tmp.setTimestampFromDate(MetadataPayload.parseDate(XmlFormUtil.readElementText(xpp)));
                        } else {
                            // Unrecognised children are reported as not handled; the three known
                            // ones return true.
                            return false;
                        }

                        return true;
                    }

                    @Override
                    protected MetadataPayload getResult() {
                        MetadataPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a TextPayload whose text can come from a text child element or straight from the
     * element's own text.
     */
    public static class Text {
        private static PathPayloadParserAdapter<TextPayload> parser;

        public static PathPayloadParserAdapter<TextPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<TextPayload>() {
                    TextPayload tmp;

                    @Override
                    protected String getElementName() {
                        return ExtensionType.TEXT.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new TextPayload();

                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        // A text child's content is read with XmlFormUtil.readElementText and
                        // stored; other child names are not handled.
                        if("text".equals(name)) {
                            tmp.setText(XmlFormUtil.readElementText(xpp));
                            return true;
                        }

                        return false;
                    }

                    @Override
                    protected TextPayload getResult() {
                        TextPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text){
                        // Overwrites any text set from a child element, so whichever of the two
                        // arrives later wins; this also dereferences tmp and needs onStart first.
                        tmp.setText(text);
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a StickerPayload from its element's attributes, taking the element's text as a base
     * URL.
     */
    public static class Sticker {
        private static PathPayloadParserAdapter<StickerPayload> parser;

        public static PathPayloadParserAdapter<StickerPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<StickerPayload>() {
                    StickerPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.STICKER.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xmlPullParser) {
                        tmp = new StickerPayload();
                        // Scans every attribute by index; unknown names are skipped without
                        // logging.
                        int c = xmlPullParser.getAttributeCount();

                        for(int i=0; i<c; i++){
                            String key = xmlPullParser.getAttributeName(i);
                            if("stickerID".equals(key)) {
                                tmp.setStickerId(xmlPullParser.getAttributeValue(i));
                            } else if("packID".equals(key)){
                                tmp.setPackId(xmlPullParser.getAttributeValue(i));
                            } else if("width".equals(key)) {
                                try {
                                    tmp.setWidth(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                                } catch (Throwable t){/*ignore*/}
                            } else if("height".equals(key)) {
                                try {
                                    tmp.setHeight(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                                } catch (Throwable t){/*ignore*/}
                            } else if("isDirectional".equals(key)) {
                                try {
                                    String test = xmlPullParser.getAttributeValue(i);
                                    // Only exactly "1" or lower-case "true" give true; unlike the
                                    // audio and video streamable check, "TRUE" gives false here.
                                    tmp.setIsDirectional("1".equals(test) || "true".equals(test));
                                } catch (Throwable t){/*ignore*/}
                            }
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected StickerPayload getResult() {
                        StickerPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text){
                        // Null or empty text leaves the base URL unset.
                        if(text != null && !"".equals(text)) {
                            // Removes a single trailing slash, e.g. "a/b/" becomes "a/b"; only one
                            // is removed, so "a//" becomes "a/".
                            if(text.charAt(text.length() - 1) == '/'){
                                text = text.substring(0, (text.length() - 1));
                            }

                            tmp.setBaseUrl(text);
                        }
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a PlacePayload from id, title and coordinate attributes.
     */
    public static class Place {
        private static PathPayloadParserAdapter<PlacePayload> parser;

        public static PathPayloadParserAdapter<PlacePayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<PlacePayload>() {
                    PlacePayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.PLACE.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new PlacePayload();
                        // The outer catch logs any other failure while reading attributes, so
                        // onStart still leaves a payload in tmp.
                        try{
                            tmp.setPlaceId(xpp.getAttributeValue(null, "placeID"));
                            tmp.setTitle(xpp.getAttributeValue(null, "title"));

                            String latS = xpp.getAttributeValue(null, "latitude");
                            String lngS = xpp.getAttributeValue(null, "longitude");

                            // Each coordinate has its own try, so a bad latitude does not block
                            // longitude; values are parsed as double and narrowed to float, which
                            // keeps about seven significant digits, and failures are logged with
                            // the raw string.
                            if(latS != null) {
                                try {
                                    tmp.setLat((float) Double.parseDouble(latS));
                                } catch (Throwable e) {
                                    Ln.e(e, "error while parsing lat float %s", latS);
                                }
                            }

                            if(lngS != null) {
                                try {
                                    tmp.setLng((float) Double.parseDouble(lngS));
                                } catch (Throwable e){
                                    Ln.e(e, "error while parsing lng float %s", lngS);
                                }
                            }


                        } catch (Throwable t) {
                            Ln.e(t, "PlacePayload cannot get attribute placeID");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected PlacePayload getResult() {
                        PlacePayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a MusicPayload by copying five string attributes as read; absent attributes give null
     * fields.
     */
    public static class Music {
        private static PathPayloadParserAdapter<MusicPayload> parser;

        public static PathPayloadParserAdapter<MusicPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<MusicPayload>() {
                    MusicPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.MUSIC.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new MusicPayload();
                        // A failure partway through the setters is logged, and attributes already
                        // copied stay on the payload.
                        try{
                            tmp.setMusicId(xpp.getAttributeValue(null, "musicID"));
                            tmp.setLocale(xpp.getAttributeValue(null, "locale"));
                            tmp.setCountry(xpp.getAttributeValue(null, "country"));
                            tmp.setTitle(xpp.getAttributeValue(null, "title"));
                            tmp.setSubTitle(xpp.getAttributeValue(null, "subtitle"));
                        } catch (Throwable t) {
                            Ln.e(t, "boPayload cannot get attribute musicID");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected MusicPayload getResult() {
                        MusicPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a MoviePayload from four string attributes, copied as read.
     */
    public static class Movie {
        private static PathPayloadParserAdapter<MoviePayload> parser;

        public static PathPayloadParserAdapter<MoviePayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<MoviePayload>() {
                    MoviePayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.MOVIE.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new MoviePayload();
                        // A failure partway through is logged, and the fields set before it are
                        // kept.
                        try{
                            tmp.setMovieId(xpp.getAttributeValue(null, "movieID"));
                            tmp.setLocale(xpp.getAttributeValue(null, "locale"));
                            tmp.setTitle(xpp.getAttributeValue(null, "title"));
                            tmp.setSubTitle(xpp.getAttributeValue(null, "subtitle"));
                        } catch (Throwable t) {
                            Ln.e(t, "MoviePayload cannot get attribute movieID");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected MoviePayload getResult() {
                        MoviePayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a MapPayload from an itemID attribute plus one entry per person child element.
     */
    public static class Map {
        private static PathPayloadParserAdapter<MapPayload> parser;

        public static PathPayloadParserAdapter<MapPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<MapPayload>() {
                    MapPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.MAP.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new MapPayload();
                        // Only itemID is read from the map element's own attributes; the others
                        // are ignored.
                        int count = xpp.getAttributeCount();

                        for(int i = 0; i < count; i++){
                            String attrName = xpp.getAttributeName(i);
                            if("itemID".equals(attrName)){
                                tmp.setItemId(xpp.getAttributeValue(i));
                            }
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        // Starts as handled and becomes false only for child names other than
                        // person.
                        boolean result = true;

                        // Latitude and longitude stay strings here; unknown attributes are logged
                        // but do not stop the remaining attributes from being read.
                        if("person".equals(name)) {
                            MapPayload.Person p = new MapPayload.Person();
                            int count = xpp.getAttributeCount();

                            for(int i = 0; i < count; i++){
                                String attrName = xpp.getAttributeName(i);
                                if("latitude".equals(attrName)) {
                                    p.setLatitude(xpp.getAttributeValue(i));
                                } else if("longitude".equals(attrName)) {
                                    p.setLongitude(xpp.getAttributeValue(i));
                                } else if("personID".equals(attrName)) {
                                    p.setPersonId(xpp.getAttributeValue(i));
                                } else {
                                    Ln.e("MAP_PAYLOAD uknown attribute for person %s ", attrName);
                                }
                            }

                            // Moves the parser one event past the person start tag before
                            // returning; for an empty person element that event is its end tag.
                            xpp.next();

                            // Appending keeps the person entries in document order.
                            tmp.getPersonList().add(p);
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    @Override
                    protected MapPayload getResult() {
                        MapPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds an InvitationPayload from a node attribute and a list of participant usernames.
     */
    public static class Invitation {
        private static PathPayloadParserAdapter<InvitationPayload> parser;

        public static PathPayloadParserAdapter getParser() {
            if (parser == null) {
                parser = new PathPayloadParserAdapter<InvitationPayload>() {
                    InvitationPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.INVITE.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xmlPullParser) {
                        tmp = new InvitationPayload();

                        // Only the node attribute is read; it becomes the node id and every other
                        // attribute is ignored.
                        int count = xmlPullParser.getAttributeCount();
                        for(int i=0; i<count; i++){
                            String name = xmlPullParser.getAttributeName(i);
                            if("node".equals(name)){
                                tmp.setNodeId(xmlPullParser.getAttributeValue(i));
                            }
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        // Reads events until next() returns an END_TAG; each START_TAG met on the
                        // way adds that element's text, read with XmlFormUtil.readElementText, as
                        // a username in document order, and text events between children are
                        // skipped.
                        if("participants".equals(name)){
                            while (true) {
                                int event = xpp.next();

                                if(event == XmlPullParser.END_TAG) {
                                    break;
                                }

                                if(event == XmlPullParser.START_TAG) {
                                    tmp.getUsernames().add(XmlFormUtil.readElementText(xpp));
                                }
                            }

                            return true;
                        }


                        // Any child other than participants is reported as not handled.
                        return false;
                    }

                    @Override
                    protected InvitationPayload getResult() {
                        InvitationPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }

    /**
     * Builds a BookPayload by copying four string attributes as read.
     */
    public static class Book {
        private static PathPayloadParserAdapter<BookPayload> parser;

        public static PathPayloadParserAdapter<BookPayload> getParser() {
            if(parser == null) {
                parser = new PathPayloadParserAdapter<BookPayload>() {
                    BookPayload tmp;
                    @Override
                    protected String getElementName() {
                        return ExtensionType.BOOK.toXML();
                    }

                    @Override
                    protected String getElementNamespace() {
                        return null;
                    }

                    @Override
                    protected void onStart(XmlPullParser xpp) {
                        tmp = new BookPayload();
                        // A failure partway through is logged, and the fields already set on the
                        // payload are kept.
                        try{
                            tmp.setBookId(xpp.getAttributeValue(null, "bookID"));
                            tmp.setLocale(xpp.getAttributeValue(null, "locale"));
                            tmp.setTitle(xpp.getAttributeValue(null, "title"));
                            tmp.setSubTitle(xpp.getAttributeValue(null, "subtitle"));
                        } catch (Throwable t) {
                            Ln.e(t, "BookPayload cannot get attribute bookID");
                        }
                    }

                    @Override
                    protected boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException {
                        return false;
                    }

                    @Override
                    protected BookPayload getResult() {
                        BookPayload result = tmp;
                        tmp = null;
                        return result;
                    }

                    @Override
                    protected void onText(String text) {
                        // nothing
                    }
                };
            }

            return parser;
        }
    }
}
