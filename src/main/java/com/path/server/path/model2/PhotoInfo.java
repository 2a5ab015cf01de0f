/*
 * Holds the server's description of one photo: a shared URL prefix with per-size file suffixes and
 * dimensions, a base64 grayscale thumbnail, and capture and filter strings. It also builds the
 * same record for a picture on the device. Incoming JSON goes through parse, which fills the
 * fields key by key and hands nested objects to FileInfo, Ios and UserPhotoSpec; unparse writes
 * them back under the same keys. The URL getters join prefix and suffix, or fall back to full URLs
 * in smallUrl and mediumUrl when no prefix is set. For local images, createForLocalImage writes a
 * temp copy and setFromLocal points every size at that one file.
 */
package com.path.server.path.model2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.path.base.util.BaseViewUtils;
import com.path.base.util.GifDecoder;
import com.path.base.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.codec.Base64Codec;
import com.path.model.PhotoAndFilter;
import com.path.nativebitmap.NativeBitmapLruCache.NativeBitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import static com.path.common.util.guava.Preconditions.checkNotNull;

/**
 * The class is Java-serializable as well as JSON-serializable. The two bitmap caches are
 * transient, so after deserialization they are rebuilt from grayscaleBytes on first use.
 */
public class PhotoInfo  implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Base URL shared by the suffix fields. When it is empty or null, the getters use smallUrl,
     * mediumUrl or the bare suffix instead.
     */
    public String prefix;
    public String smallUrlSuffix;
    public int smallWidth;
    public int smallHeight;
    public String mediumUrlSuffix;
    public int mediumWidth;
    public int mediumHeight;
    public String originalUrlSuffix;
    public int originalWidth;
    public int originalHeight;
    public int webWidth;
    public String webUrlSuffix;
    public int webHeight;
    public int smallThumbWidth;
    public String smallThumbUrlSuffix;
    public int smallThumbHeight;
    public int mediumThumbWidth;
    public String mediumThumbUrlSuffix;
    public int mediumThumbHeight;
    /**
     * Raw image bytes decoded from the base64 "thumbnail" key; the two grayscale getters decode
     * them lazily.
     */
    public byte[] grayscaleBytes;
    public String captured;
    public String filter;

    /**
     * Set only by setFromLocal and never written by unparse.
     */
    public int localWidth;
    public int localHeight;

    private transient Bitmap grayscaleBitmap;
    private transient NativeBitmap grayscaleNativeBitmap;
    /**
     * Full URLs, filled from the "smallUrl"/"mediumUrl" keys or the "47_47"/"160_160" objects, and
     * used by the getters only while prefix is empty.
     */
    private String smallUrl;
    private String mediumUrl;

    /**
     * Converts each entry's file string to a Uri and builds one PhotoInfo per entry, in input
     * order. The first failure throws, and no partial list is returned.
     */
    public static List<PhotoInfo> createForLocalImages(Context applicationContext, List<PhotoAndFilter> photoAndFilters) throws ImageUtils.ImageException, IOException {
        List<PhotoInfo> photoInfos = new ArrayList<>();
        for (int i = 0; i < photoAndFilters.size(); ++i) {
            photoInfos.add(createForLocalImage(applicationContext, Uri.parse(photoAndFilters.get(i).file)));
        }
        return photoInfos;
    }

    public static PhotoInfo createForLocalImage(Context applicationContext, Uri localUri) throws ImageUtils.ImageException, IOException {
        boolean animatedGif = false;
        // Only GIFs are probed for animation; every other type goes straight to the JPEG path.
        if ("image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(localUri.getPath()))) {
            File imageFile = new File(localUri.getPath());
            if (imageFile.exists()) {
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                try {
                    fis = new FileInputStream(imageFile);
                    bis = new BufferedInputStream(fis);
                    // The boolean from readFrames decides whether the GIF bytes are kept as they
                    // are. Any exception while decoding is swallowed below, so an unreadable GIF
                    // is treated as a still image and re-encoded as JPEG.
                    animatedGif = new GifDecoder().readFrames(bis);
                } catch (Exception ex) {
                    // Just pass along
                } finally {
                    FileUtils2.closeQuietly(bis);
                    FileUtils2.closeQuietly(fis);
                }
            }
        }

        // kept for two weeks (in milliseconds)
        ManagedTempFile tempFileOfType = ManagedTempFileUtil.getInstance().createTempFileOfType(animatedGif ? "gif" : "jpg", 1209600000);
        // The extension follows the animation check, so the temp file ends in gif or jpg.
        File file = tempFileOfType.getFile();

        if (animatedGif) {
            // Animated GIFs are copied byte for byte so every frame survives. The bitmap below is
            // decoded only to learn the dimensions, with Integer.MAX_VALUE passed as the size
            // limit.
            FileUtils2.copyUriToPath(applicationContext, localUri, tempFileOfType.getAbsolutePath());
            Bitmap bitmap = ImageUtils.loadScaledBitmap(applicationContext, localUri, Integer.MAX_VALUE);

            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setFromLocal(file, bitmap.getWidth(), bitmap.getHeight());

            // adjust the prefix (strip File.separator)
            int lastIndex = photoInfo.prefix.length() - 1;
            // Removes a trailing separator so that the getters' prefix + '/' + suffix joins don't
            // produce a doubled slash such as "dir//x.gif".
            if (File.separatorChar == photoInfo.prefix.charAt(lastIndex))
                photoInfo.prefix = photoInfo.prefix.substring(0, lastIndex);

            return photoInfo;
        } else {
            BufferedOutputStream os = null;
            try {
                // The limit is the screen's shorter side, for example 1080 on a 1080x1920 screen.
                int maxSize = Math.min(BaseViewUtils.getScreenWidth(applicationContext), BaseViewUtils.getScreenHeight(applicationContext));
                Bitmap bitmap = ImageUtils.loadScaledBitmap(applicationContext, localUri, maxSize);

                // scale this down if needed
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                // Only width is checked. For example, maxSize 1080 and a 2160x1440 bitmap give a
                // ratio of 0.5 and a 1080x720 result. Height is scaled by the same ratio to keep
                // the aspect, and the int casts truncate.
                if (width > maxSize) {
                    float ratio = maxSize / (float) width;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), true);
                }

                os = new BufferedOutputStream(new FileOutputStream(file), 8192);
                // Quality 100 is the highest JPEG setting. The stream is closed in finally even if
                // compression or a later step throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                PhotoInfo photoInfo = new PhotoInfo();
                // Dimensions are taken after scaling, so they match the JPEG actually written.
                photoInfo.setFromLocal(file, bitmap.getWidth(), bitmap.getHeight());

                // adjust the prefix (strip File.separator)
                int lastIndex = photoInfo.prefix.length() - 1;
                if (File.separatorChar == photoInfo.prefix.charAt(lastIndex))
                    photoInfo.prefix = photoInfo.prefix.substring(0, lastIndex);

                return photoInfo;
            } finally {
                FileUtils2.closeQuietly(os);
            }
        }
    }

    private File localImageFile;
    /**
     * Points every size variant at the same local file: all suffixes become the file name, and all
     * widths and heights become the given size. Each URL getter therefore resolves to prefix + '/'
     * + filename. The factory methods strip any trailing separator from the prefix afterwards.
     */
    public void setFromLocal(File localImageFile, int width, int height) {
        this.localImageFile = localImageFile;

        String filename = localImageFile.getName();
        webUrlSuffix = mediumThumbUrlSuffix = smallThumbUrlSuffix = originalUrlSuffix = mediumUrlSuffix = smallUrlSuffix = filename;
        prefix = localImageFile.getParent();

        mediumThumbWidth = smallThumbWidth = webWidth = originalWidth = mediumWidth = smallWidth = localWidth = width;
        mediumThumbHeight = smallThumbHeight = webHeight = originalHeight = mediumHeight = smallHeight = localHeight = height;
    }

    public File getLocalImageFile() {
        return localImageFile;
    }

    @Override
    public boolean validate() {
        try {
            checkNotNull(smallUrlSuffix);
            checkNotNull(mediumUrlSuffix);
            checkNotNull(originalUrlSuffix);
            checkNotNull(prefix);
            checkNotNull(smallThumbUrlSuffix);
            checkNotNull(mediumThumbUrlSuffix);
            return true;
        } catch (RuntimeException re) {
            return false;
        }
    }

    /**
     * Decodes grayscaleBytes once and caches the result. If decoding throws, the error is logged
     * and null is returned; the cache stays null, so the next call tries again. Returns null when
     * no bytes are set.
     */
    public Bitmap getGrayscaleBitmap() {
        if (grayscaleBitmap == null && grayscaleBytes != null) {
            try {
                grayscaleBitmap = BitmapFactory.decodeByteArray(grayscaleBytes, 0, grayscaleBytes.length);
            } catch (Throwable t) {
                Logger.error(t, "error while decoding grayscale bytes");
            }
        }
        return grayscaleBitmap;
    }

    /**
     * Same lazy caching as getGrayscaleBitmap, but into a NativeBitmap with the bytes read as
     * JPEG. The two caches are independent of each other.
     */
    public NativeBitmap getGrayscaleNativeBitmap() {
        if (grayscaleNativeBitmap == null && grayscaleBytes != null) {
            try {
                grayscaleNativeBitmap = NativeBitmap.fromBytes(grayscaleBytes, Bitmap.CompressFormat.JPEG);
            } catch (Throwable t) {
                Logger.error(t, "error while decoding grayscale bytes");
            }
        }
        return grayscaleNativeBitmap;
    }

    public String getSmallUrl() {
        // With a prefix, the URL is joined from the suffix; without one, the full smallUrl is
        // returned, which may be null. getMediumUrl works the same way.
        return StringUtils.isEmpty(prefix) ? smallUrl : prefix + '/' + smallUrlSuffix;
    }

    public String getMediumUrl() {
        return StringUtils.isEmpty(prefix) ? mediumUrl : prefix + '/' + mediumUrlSuffix;
    }

    public String getOriginalUrl() {
        // Unlike the small and medium getters, this has no full-URL fallback. An empty prefix
        // returns the suffix alone, which is how withOriginalUrl stores a complete URL.
        return StringUtils.isNotEmpty(prefix) ? prefix + '/' + originalUrlSuffix : originalUrlSuffix;
    }

    public String getMediumThumbUrl() {
        // A null thumb suffix falls back to getMediumUrl. An empty one does not, so
        // withOriginalUrl's "" is returned as it is.
        return mediumThumbUrlSuffix != null ? (StringUtils.isNotEmpty(prefix) ? prefix + '/' + mediumThumbUrlSuffix : mediumThumbUrlSuffix) : getMediumUrl();
    }

    public String getSmallThumbUrl() {
        return smallThumbUrlSuffix != null ? (StringUtils.isNotEmpty(prefix) ? prefix + '/' + smallThumbUrlSuffix : smallThumbUrlSuffix) : getSmallUrl();
    }

    
	/**
	 * Called once per JSON key, with the reader positioned at that key. Returns true when the key
	 * was consumed and false for unknown keys. Later keys overwrite earlier ones, so "smallUrl"
	 * and "47_47" (likewise "mediumUrl" and "160_160") compete for one field, and the last one
	 * read wins.
	 */
	@Override
    public boolean parse(final Parser reader) {
        String name = reader.getName();
        switch (name) {
            // The key is accepted but nothing is stored.
            case "version": return true;
            case "web":
                // The nested object is read through FileInfo's own parse, which fills file, width
                // and height.
                FileInfo fi = reader.readObject(FileInfo.class);
                webUrlSuffix = fi.file;
                webWidth = fi.width;
                webHeight = fi.height;
                return true;
            case "url":
                prefix = reader.getString();
                return true;
            case "original":
                fi = reader.readObject(FileInfo.class);
                originalUrlSuffix = fi.file;
                originalWidth = fi.width;
                originalHeight = fi.height;
                return true;
            case "smallUrl": smallUrl = reader.getString(); return true;
            case "mediumUrl": mediumUrl = reader.getString(); return true;
            case "47_47": smallUrl = reader.readObject(UserPhotoSpec.class).url; return true;
            case "160_160": mediumUrl = reader.readObject(UserPhotoSpec.class).url; return true;
            case "ios":
                Ios ios = reader.readObject(Ios.class);
                // Each iOS variant overwrites its fields only when present, so absent variants
                // keep any earlier values.
                if (ios.small != null) {
                    smallUrlSuffix = ios.small.file;
                    smallWidth = ios.small.width;
                    smallHeight = ios.small.height;
                }
                if (ios.medium != null) {
                    mediumUrlSuffix = ios.medium.file;
                    mediumWidth = ios.medium.width;
                    mediumHeight = ios.medium.height;

                }
                if (ios.smallThumb != null) {
                    smallThumbUrlSuffix = ios.smallThumb.file;
                    smallThumbWidth = ios.smallThumb.width;
                    smallThumbHeight = ios.smallThumb.height;
                }
                if (ios.mediumThumb != null) {
                    mediumThumbUrlSuffix = ios.mediumThumb.file;
                    mediumThumbWidth = ios.mediumThumb.width;
                    mediumThumbHeight = ios.mediumThumb.height;
                }
                return true;
            case "thumbnail":
                // The thumbnail arrives as base64 text and is kept as raw bytes.
                grayscaleBytes = Base64Codec.decode(reader.getString());
                return true;
            case "captured": captured = reader.getString(); return true;
            case "filter": filter = reader.getString(); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser writer) throws IOException {
        // Writes the same keys that parse reads, so the output parses back into the same fields.
        // smallUrl and mediumUrl are each written twice: once plainly and once wrapped in a
        // UserPhotoSpec. FileInfo.create returns null for a null suffix, and UserPhotoSpec.create
        // returns null for a null URL. The thumbnail is re-encoded to base64 as a UTF-8 string.
        // The local size and file are not written.
        writer.writeField("url", prefix)
                .writeField("captured", captured)
                .writeField("filter", filter)
                .writeField("thumbnail", grayscaleBytes != null ? new String(Base64Codec.encode(grayscaleBytes), "UTF-8") : null)
                .writeField("smallUrl", smallUrl)
                .writeField("mediumUrl", mediumUrl)
                .writeField("web", FileInfo.create(webWidth, webHeight, webUrlSuffix))
                .writeField("original", FileInfo.create(originalWidth, originalHeight, originalUrlSuffix))
                .writeField("47_47", UserPhotoSpec.create(smallUrl))
                .writeField("160_160", UserPhotoSpec.create(mediumUrl))
                .writeField("ios", Ios.create(FileInfo.create(smallWidth, smallHeight, smallUrlSuffix),
                        FileInfo.create(smallThumbWidth, smallThumbHeight, smallThumbUrlSuffix),
                        FileInfo.create(mediumWidth, mediumHeight, mediumUrlSuffix),
                        FileInfo.create(mediumThumbWidth, mediumThumbHeight, mediumThumbUrlSuffix)));
    }

    /**
     * Wraps a complete URL. The empty prefix makes getOriginalUrl return it unchanged, and the
     * empty strings in the other required fields let validate pass.
     */
    public static PhotoInfo withOriginalUrl(String url) {
        PhotoInfo photo = new PhotoInfo();
        photo.originalUrlSuffix = url;
        photo.smallUrlSuffix = "";
        photo.mediumUrlSuffix = "";
        photo.prefix = "";
        photo.smallThumbUrlSuffix = "";
        photo.mediumThumbUrlSuffix = "";
        return photo;
    }

    /**
     * One image variant: a file name or URL suffix plus its width and height.
     */
    public static class FileInfo implements JsonSerializable, ValidateIncoming, Serializable {
        public String file;
        public int width;
        public int height;

        /**
         * The parameters are boxed, but every caller here passes ints, so only a null filename
         * yields a null result.
         */
        public static FileInfo create(Integer width, Integer height, String filename) {
            FileInfo fi = null;
            if (width != null && height != null && filename != null) {
                fi = new FileInfo();
                fi.width = width;
                fi.height = height;
                fi.file = filename;
            }

            return fi;
        }

        @Override
        public boolean validate() {
            // A variant is valid only when its file is non-blank; zero width or height is
            // accepted.
            return StringUtils.isNotBlank(file);
        }

        @Override
        public boolean parse(final Parser reader) {
            String name = reader.getName();
            switch (name) {
                case "width": width = reader.getInt(); return true;
                case "height": height = reader.getInt(); return true;
                case "file": file = reader.getString(); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser writer) throws IOException {
            writer.writeField("file", file)
                    .writeField("width", width)
                    .writeField("height", height);
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Groups the four iOS size variants, any of which may be null. The package-private fields are
     * read directly by PhotoInfo.parse and setSmallAndMedium.
     */
    public static class Ios implements JsonSerializable, Serializable {

        private static final long serialVersionUID = 1L;

        FileInfo small;

        FileInfo smallThumb;

        FileInfo medium;

        FileInfo mediumThumb;

        /**
         * "1x" maps to small and "2x" to medium; each has its own thumb variant.
         */
        public static Ios create(FileInfo small, FileInfo smallThumb, FileInfo medium, FileInfo mediumThumb) {
            Ios ios = new Ios();
            ios.small = small;
            ios.smallThumb = smallThumb;
            ios.medium = medium;
            ios.mediumThumb = mediumThumb;
            return ios;
        }

        @Override
        public boolean parse(final Parser reader) {
            String name = reader.getName();
            switch (name) {
                case "1x": small = reader.readObject(FileInfo.class); return true;
                case "1x_thumb": smallThumb = reader.readObject(FileInfo.class); return true;
                case "2x": medium = reader.readObject(FileInfo.class); return true;
                case "2x_thumb": mediumThumb = reader.readObject(FileInfo.class); return true;
                default: return false;
            }
        }
        @Override
        public void unparse(Unparser writer) throws IOException {
            // Mirrors parse's key mapping, so a written Ios reads back into the same fields.
            writer.writeField("1x", small)
                    .writeField("1x_thumb", smallThumb)
                    .writeField("2x", medium)
                    .writeField("2x_thumb", mediumThumb);
            
        }

        public FileInfo getMedium() {
            return medium;
        }

        public void setMedium(FileInfo medium) {
            this.medium = medium;
        }

        public FileInfo getMediumThumb() {
            return mediumThumb;
        }

        public void setMediumThumb(FileInfo mediumThumb) {
            this.mediumThumb = mediumThumb;
        }

        public FileInfo getSmall() {
            return small;
        }

        public void setSmall(FileInfo small) {
            this.small = small;
        }

        public FileInfo getSmallThumb() {
            return smallThumb;
        }

        public void setSmallThumb(FileInfo smallThumb) {
            this.smallThumb = smallThumb;
        }
    }

    /**
     * Wraps a single full URL under the "url" key, as found in the "47_47" and "160_160" objects.
     */
    public static class UserPhotoSpec implements JsonSerializable {

        public String url;

        /**
         * Returns null for a null URL, so unparse passes null when a full URL is absent.
         */
        public static UserPhotoSpec create(String url) {
            if (url == null)
                return null;

            UserPhotoSpec photo = new UserPhotoSpec();
            photo.url = url;
            return photo;
        }

        @Override
        public boolean parse(final Parser reader) {
            String name = reader.getName();
            switch (name) {
                case "url": url = reader.getString(); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser writer) throws IOException {
            writer.writeField("url", url);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    /**
     * Decodes base64 text into grayscaleBytes, as the "thumbnail" key does in parse.
     */
    public void setBase64Thumbnail(String base64Thumbnail) {
        grayscaleBytes = Base64Codec.decode(base64Thumbnail);
    }

    /**
     * Stores a full URL, used only while prefix is empty. A null argument throws.
     */
    public void setMedium(UserPhotoSpec medium) {
        mediumUrl = medium.url;
    }

    /**
     * Copies all three values, overwriting the suffix, width and height even when the file is
     * null.
     */
    public void setOriginal(FileInfo original) {
        originalUrlSuffix = original.file;
        originalWidth = original.width;
        originalHeight = original.height;
    }

    public void setSmall(UserPhotoSpec small) {
        smallUrl = small.url;
    }

    public void setWeb(FileInfo web) {
        webUrlSuffix = web.file;
        webWidth = web.width;
        webHeight = web.height;
    }

    /**
     * Applies the same null-skipping copy as the "ios" case in parse; the two must stay in step
     * for parsed and set values to agree.
     */
    public void setSmallAndMedium(Ios ios) {
        if (ios.small != null) {
            smallUrlSuffix = ios.small.file;
            smallWidth = ios.small.width;
            smallHeight = ios.small.height;
        }
        if (ios.medium != null) {
            mediumUrlSuffix = ios.medium.file;
            mediumWidth = ios.medium.width;
            mediumHeight = ios.medium.height;
        }
        if (ios.smallThumb != null) {
            smallThumbUrlSuffix = ios.smallThumb.file;
            smallThumbWidth = ios.smallThumb.width;
            smallThumbHeight = ios.smallThumb.height;
        }
        if (ios.mediumThumb != null) {
            mediumThumbUrlSuffix = ios.mediumThumb.file;
            mediumThumbWidth = ios.mediumThumb.width;
            mediumThumbHeight = ios.mediumThumb.height;
        }
    }
}
