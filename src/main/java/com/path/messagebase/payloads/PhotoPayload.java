/*
 * Photo message payload that holds Image renditions keyed by Size, plus thumbnail dimensions, an
 * item id and an optional base64 tiny thumbnail. Images are stored with addImage and picked for
 * display by getFirstAvailable, which walks a preference order given by the caller;
 * getBestAvailable builds that order from the screen density. When tinyPreview is picked, the
 * image loader's disk cache is first seeded from the base64 thumbnail, so a file exists under the
 * preview's URL. The parcel form stores the images in a Bundle keyed by each size's XML name,
 * followed by the scalar fields.
 */
package com.path.messagebase.payloads;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.codec.Base64Codec;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;
import com.path.messageservice.XmppServiceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PhotoPayload extends PathPayload implements PayloadWithFile {
    /**
     * Built from the no-argument constructor, which sets PHOTO before readParcel overwrites it
     * with the stored extension type.
     */
    public static final Creator<PhotoPayload> CREATOR = creatorCreator(PhotoPayload.class);
    public static enum Size implements Serializable {
        /**
         * Each XML name appears in an image's name attribute and keys the parcel Bundle; parceled
         * Image entries store the ordinal, so the constants should keep their order.
         */
        mdpi("1x"), hdpi("1_5x"), xhdpi("2x"), original("original"), localOriginal("localOriginal"), localPreview("localPreview"), tinyPreview("tinyPreview");

        Size(String xmlName) {
            this.xml = xmlName;
            // Registers the XML name so fillFromXml can turn a name attribute back into a
            // constant.
            sizeXmlMap.put(this.xml, this);
        }

        public static Size getScaledSize(Resources resources) {
            int dpi = resources.getDisplayMetrics().densityDpi;
            // DENSITY_HIGH is 240 and DENSITY_MEDIUM is 160, so a 320 dpi screen gives xhdpi,
            // exactly 240 gives hdpi, and 160 or lower gives mdpi.
            if(dpi > DisplayMetrics.DENSITY_HIGH)
                return xhdpi;
            else if(dpi > DisplayMetrics.DENSITY_MEDIUM) {
                return hdpi;
            }
            return mdpi;
        }

        String xml;
    }
    static Map<String, Size> sizeXmlMap = new HashMap<String, PhotoPayload.Size>();


    /**
     * Sent as the tinyThumbnail attribute and decoded into the disk cache when tinyPreview is
     * chosen.
     */
    private String base64photo;
    private String itemId;
    /**
     * Zero means unknown; validateThumbnail needs both to be above zero.
     */
    private int thumbnailWidth = 0, thumbnailHeight = 0;

    /**
     * At most one Image per Size; adding another image of the same size replaces the first.
     */
    Map<Size, Image> images = new HashMap<Size, PhotoPayload.Image>();

    public PhotoPayload() {
        super(ExtensionType.PHOTO);
    }

    protected PhotoPayload(ExtensionType extensionType) {
        super(extensionType);
    }

    @Override
    public void parseParentAttributes(Map<String, String> xmlAttributes) {

    }

    @Override
    public void addAttributesToParent(XmlSerializer xmlSerializer) {

    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V2;
    }

    @Override
    public void toXML(XmlSerializer xmlSerializer) throws IOException {
        // Only the versioned namespace, the thumbnail size and the tiny thumbnail are written
        // here; itemId and the images map are not.
        XMLBuilderNode node = new XMLBuilderNode(xmlSerializer, getExtensionType().toXML());
        node.attr("xmlns", getNamespaceForVersion(getVersion()));
        node.attr("thumbnailWidth", thumbnailWidth);
        node.attr("thumbnailHeight", thumbnailHeight);

        if(base64photo != null) {
            node.attr("tinyThumbnail", base64photo);
        }

        node.end();
    }


    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    @Override
    protected void onReadFromParcel(Parcel parcel) {
        // Cleared first so that only entries read from the parcel remain.
        images.clear();
        Bundle bundle = parcel.readBundle();
        // Bundle entries are unparceled lazily with the bundle's class loader, so it is set before
        // any getParcelable call yields an Image.
        bundle.setClassLoader(XmppServiceResponse.getClassLoader());
        for(Size size : Size.values()) {
            Image image = bundle.getParcelable(size.xml);
            if(image != null) {
                images.put(size, image);
            }
        }
        // Read order must match onWriteToParcel: bundle, width, height, itemId, base64photo.
        thumbnailWidth = parcel.readInt();
        thumbnailHeight = parcel.readInt();
        itemId = parcel.readString();
        base64photo = parcel.readString();
    }

    /**
     * Returns the first of the given sizes that has an image, in argument order, or null if none
     * has one or no sizes are passed.
     */
    public Image getFirstAvailable(Size ... sizes) {
        for(Size size : sizes) {
            if (images.containsKey(size)) {
                Image image = images.get(size);
                // A tinyPreview is only returned once its file is in the disk cache under the
                // image URL; if not cached, base64photo is decoded and saved there. With no
                // base64photo, or if decoding or saving throws, this size is skipped and the next
                // is tried.
                if(size == Size.tinyPreview) {
                    // special handling for tinypreviews
                    DiskCache diskCache =  HttpCachedImageLoader.getInstance().getDiskCache();
                    String inputUrl = image.getUrl();
                    File cachedFile = diskCache.get(inputUrl);
                    if(cachedFile == null || !cachedFile.exists()) {
                        if(base64photo != null) {
                            ByteArrayInputStream inputStream = null;
                            try {
                                inputStream = new ByteArrayInputStream(Base64Codec.decode(base64photo));
                                diskCache.save(inputUrl, inputStream, null);
                            } catch(Throwable t) {
                                t.printStackTrace();
                                continue;
                            } finally {
                                FileUtils2.closeQuietly(inputStream);
                            }
                        } else {
                            continue;
                        }
                    }
                }
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }

    public Image getBestAvailable(Resources resources) {
        Size scaledSize = Size.getScaledSize(resources);
        // Previews come first, then the density's own size, then the rest; on xhdpi the order is
        // tinyPreview, localPreview, xhdpi, original, hdpi, mdpi, localOriginal.
        switch(scaledSize) {
            case hdpi:
                return getFirstAvailable(Size.tinyPreview, Size.localPreview, Size.hdpi, Size.xhdpi, Size.original, Size.mdpi, Size.localOriginal);
            case xhdpi:
                return getFirstAvailable(Size.tinyPreview, Size.localPreview, Size.xhdpi, Size.original, Size.hdpi, Size.mdpi, Size.localOriginal);
            default:
                return getFirstAvailable(Size.tinyPreview, Size.localPreview, Size.mdpi, Size.hdpi, Size.xhdpi, Size.original, Size.localOriginal);
        }
    }

    public String getBase64photo() {
        return base64photo;
    }

    public void setBase64photo(String base64photo) {
        this.base64photo = base64photo;
    }

    @Override
    protected void onWriteToParcel(Parcel parcel) {
        Bundle bundle = new Bundle();
        for(Map.Entry<Size, Image> entry : images.entrySet()) {
            bundle.putParcelable(entry.getKey().xml, entry.getValue());
        }
        parcel.writeBundle(bundle);
        parcel.writeInt(thumbnailWidth);
        parcel.writeInt(thumbnailHeight);
        parcel.writeString(itemId);
        parcel.writeString(base64photo);
    }

    @Override
    public boolean validate() {
        // Valid if the thumbnail dimensions are known, or otherwise if a complete set of images is
        // present.
        return validateThumbnail() || validateImages();
    }

    public static int getOneXHeightDp(Version version) {
        // Every version, UNKNOWN included, falls through to 128.
        switch (version) {
            default:
            case V2:
                return 128;
        }
    }

    public static int getPayloadThumbMaxEdge(Version version) {
        // V1 and UNKNOWN both get 43.
        switch (version) {
            case V2:
                return 175;
            default:
                return 43;
        }
    }

    public boolean hasThumbnailInfo() {
        return validateThumbnail();
    }

    private boolean validateThumbnail() {
        return thumbnailHeight > 0 && thumbnailWidth > 0;
    }

    private boolean validateImages() {
        // A complete set is xhdpi, mdpi and original together, or localOriginal with original;
        // original alone is not enough.
        return images != null && ((images.containsKey(Size.xhdpi) && images.containsKey(Size.mdpi) && images.containsKey(Size.original)) || (images.containsKey(Size.localOriginal) && images.containsKey(Size.original)));
    }

    public void addImage(Image image) {
        // Keyed by the image's own size, so an image whose size is null is stored under the null
        // key.
        images.put(image.size, image);
    }

    @Override
    public boolean isProcessed() {
        // Processed once any scaled rendition exists; original or local sizes alone don't count,
        // and none of these sizes triggers tinyPreview cache work.
        return getFirstAvailable(Size.xhdpi, Size.mdpi, Size.hdpi) != null;
    }

    @Override
    public File getPostFile() {
        // The localOriginal URL is treated as a file path on this device.
        Image image = images.get(Size.localOriginal);
        if (image != null) {
            return new File(image.url);
        }
        return null;
    }

    @Override
    public Type getType() {
        return Type.photo;
    }

    public Map<Size, Image> getImages() {
        // The live map is returned, so changes made through it alter this payload.
        return images;
    }

    public void deleteImage(Image image) {
        // Removes whatever image is stored under this image's size, even a different instance.
        images.remove(image.size);
    }

    public static Size densityDpiToPhotoPayloadSize(CommonsViewUtils.DisplayDensityDpi densityDpiEnum) {
        Size size;
        // mdpi maps to mdpi, xhdpi and xxhdpi both map to xhdpi, and any other density maps to
        // hdpi.
        switch (densityDpiEnum) {
            case mdpi:
                size = Size.mdpi;
                break;
            case xhdpi:
            case xxhdpi:
                size = Size.xhdpi;
                break;
            default:
                size = Size.hdpi;
                break;
        }
        return size;
    }

    /**
     * One rendition of the photo, with its size, pixel dimensions, type string and URL, read from
     * and written to an image element or a parcel.
     */
    public static class Image implements Parcelable, Serializable {
        public static final String TYPE_ORIGINAL = "full";
        public static final String TYPE_TINY_THUB = "tinythub";

        public Image(Size size, int width, int height, String type, String url) {
            this.size = size;
            this.width = width;
            this.height = height;
            this.type = type;
            this.url = url;
        }
        public Image(Parcel parcel) {
            initFromParcel(parcel);
        }

        public Image() {}

        public void fillFromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "image");

            try {
                // A missing or non-numeric width leaves the current value, which is 0 on a new
                // Image; height below is handled the same way.
                this.width = Integer.parseInt(xmlPullParser.getAttributeValue(null, "width"));
            } catch(Exception e) {}

            try {
                this.height = Integer.parseInt(xmlPullParser.getAttributeValue(null, "height"));
            } catch(Exception e) {}

            this.type = xmlPullParser.getAttributeValue(null, "type");

            // Tells you what size type this image is, xhd, hd, md etc.
            String sizeName = xmlPullParser.getAttributeValue(null, "name");
            Logger.debug(Size.hdpi.name());
            // An unrecognised name only prints a message and leaves size as it was, so validate
            // fails on a new Image.
            if(sizeName != null) {
                size = sizeXmlMap.get(sizeName);
                if(size == null) {
                    System.out.println("MSG_PROBLEM could not find size for name " + sizeName);
                }
            }

            // Reads until this element's end tag: nested elements are skipped whole, and text
            // becomes the url, with the last text chunk winning.
            while(true) {
                int token = xmlPullParser.next();
                if(token == XmlPullParser.END_TAG) {
                    return;
                } else if(token == XmlPullParser.START_TAG) {
                    consumeUnknownNode(xmlPullParser);
                    continue;
                } else if(token == XmlPullParser.TEXT) {
                    this.url = xmlPullParser.getText();
                    continue;
                } else if(token == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("premature end of xml document");
                }
            }
        }

        /**
         * Skips the current element's whole subtree, recursing into children, and returns with the
         * parser on its matching end tag.
         */
        public static void consumeUnknownNode(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, null);
            while(true) {
                int token = xmlPullParser.next();
                if(token == XmlPullParser.START_TAG) {
                    consumeUnknownNode(xmlPullParser);
                } else if(token == XmlPullParser.END_TAG) {
                    return;
                } else if(token == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("premature end of xml file");
                }
            }
        }

        public void toXML(XmlSerializer xmlSerializer) throws IOException {
            // Mirrors fillFromXml: name carries the size's XML name and the url is the element
            // text.
            new XMLBuilderNode(xmlSerializer, "image")
                    .attr("width", width)
                    .attr("height", height)
                    .attr("type", type)
                    .attr("name", size.xml)
                    .text(url)
                    .end();
        }

        /* << parcel start */

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Field order must match initFromParcel, with size written last as its ordinal.
            parcel.writeInt(width);
            parcel.writeInt(height);
            parcel.writeString(type);
            parcel.writeString(url);
            parcel.writeInt(size.ordinal());
        }

        private void initFromParcel(Parcel parcel) {
            this.width = parcel.readInt();
            this.height = parcel.readInt();
            this.type = parcel.readString();
            this.url = parcel.readString();
            int sizeOrdinal = parcel.readInt();
            // An out-of-range ordinal leaves size null instead of throwing.
            if(sizeOrdinal > -1 && sizeOrdinal < Size.values().length) {
                size = Size.values()[sizeOrdinal];
            }
        }

        public static Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<PhotoPayload.Image>() {
            @Override
            public Image createFromParcel(Parcel parcel) {
                return new Image(parcel);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[Math.max(size, 0)];
            }
        };

        /* parcel end >> */

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Size getSize() {
            return size;
        }

        public void setSize(Size size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        Size size;
        int width, height;


        public boolean validate() {
            // True only when both dimensions are positive, type and url are non-empty, and size is
            // set.
            return width > 0
                    && height > 0
                    && type != null && !"".equals(type)
                    && url != null && !"".equals(url)
                    && size != null;
        }

        String type, url;
    }
}
