/*
 * Turns a video element into a VideoPayload. readAttributes records a version taken from the
 * namespace, the item id, inline thumbnail data and the thumbnail size. Image children add
 * validated images. A movie child supplies the duration, width, height and streamable flag, and
 * the media URL comes from its text.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.messaging.providers.PathMessageProvider;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class VideoPayloadParser extends PathPayloadParser<VideoPayload> {
    VideoPayload payload;

    @Override
    protected VideoPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.VIDEO.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        payload = new VideoPayload();
        // The version is set before any children are read, because handleChild uses it to decide
        // which images to keep.
        payload.setVersionFromNamespace(parser.getNamespace());

        payload.setItemId(parser.getAttributeValue(null, "itemID"));
        payload.setBase64photo(parser.getAttributeValue(null, "tinyThumbnail"));
        String thumbnailWidth = parser.getAttributeValue(null, "thumbnailWidth");
        String thumbnailHeight = parser.getAttributeValue(null, "thumbnailHeight");

        try {
            // Both values share one try: if thumbnailHeight is missing, Integer.parseInt(null)
            // throws, and thumbnailWidth is then not set either, even when present.
            payload.setThumbnailHeight(Integer.parseInt(thumbnailHeight));
            payload.setThumbnailWidth(Integer.parseInt(thumbnailWidth));
        } catch (Throwable t) {
            Logger.error(t, "cannot read thumbnail values in photo");
        }
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        if("image".equals(tagName)) {
            PhotoPayload.Image image = new PhotoPayload.Image();
            image.fillFromXml(parser);
            if(image.validate()) {
                // A V1 payload keeps every valid image; any other version keeps only images of the
                // original size and drops the rest.
                if(payload.getVersion() == PathPayload.Version.V1 || image.getSize() == PhotoPayload.Size.original) {
                    payload.addImage(image);
                }
            }
            return true;
        }
        if("movie".equals(tagName)) {
            // Confirms the parser is still on the movie start tag before reading its attributes.
            parser.require(XmlPullParser.START_TAG, null, "movie");
            try{
                // Each numeric attribute has its own try, so a missing or malformed duration
                // leaves it unset without blocking width and height; the duration is parsed as a
                // double and narrowed to float.
                payload.setDuration((float)Double.parseDouble(parser.getAttributeValue(null, "duration")));
            }catch(Throwable t){
                //attribute not available or parse error
            }

            try{
                payload.setWidth(Integer.parseInt(parser.getAttributeValue(null, "width")));
            }catch(Throwable t){
                //attribute not available or parse error
            }

            try{
                payload.setHeight(Integer.parseInt(parser.getAttributeValue(null, "height")));
            }catch(Throwable t){
                //attribute not available or parse error
            }

            String streamable = parser.getAttributeValue(null, "streamable");
            if(streamable != null){
                // Case-insensitive check: "True" or "1" gives true, any other present value gives
                // false, and an absent attribute leaves the flag untouched.
                streamable = streamable.toLowerCase(Locale.getDefault());
                payload.setStreamable("true".equals(streamable) || "1".equals(streamable) );
            }

            // Walks the movie's contents until its end tag, skipping nested elements whole; a text
            // event starting with "http" becomes the URL, and when there are several such chunks,
            // the last one wins.
            while(true){
                int type = parser.next();
                if(type == XmlPullParser.END_TAG){
                    break;
                }
                
                switch(type){
                    case XmlPullParser.START_TAG:
                        PathMessageProvider.skipElement(parser);
                        break;

                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if (text!=null&&text.startsWith("http")){
                            payload.setUrl(parser.getText());
                        }
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        // Reaching the end of the document inside movie aborts the whole parse.
                        throw new XmlPullParserException("premature end of xml document");
                }
            }

            return true;
        }
        return false;
    }

    @Override
    protected void handleText(String text) {

    }

    protected VideoPayload takePayload() {
        return payload;
    }
}
