/*
 * Carries an audio message: a duration in seconds, a remote URL, an optional local file and an
 * item id. Only the duration is written to XML, as an empty audio element, while the other fields
 * travel only through the Parcel. As a PayloadWithFile it hands out localFile for upload, and it
 * counts as processed once a non-empty URL is set.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class AudioPayload extends PathPayload implements PayloadWithFile {

    public static final Parcelable.Creator<AudioPayload> CREATOR = creatorCreator(AudioPayload.class);
    private static final int MS_PER_SECOND = 1000;
    private float duration;
    private boolean streamable;
    private String url;
    private File localFile;
    private String itemId;

    public AudioPayload() {
        super(ExtensionType.AUDIO);
    }

    @Override
    public void addAttributesToParent(XmlSerializer serializer) {
        // no attributes
    }

    @Override
    public void toXML(XmlSerializer serializer) throws IOException {
        // Emits an audio element whose only attribute is duration, formatted by Float.toString, so
        // 1.23f becomes "1.23"; streamable, url, itemId and localFile are not written.
        new XMLBuilderNode(serializer, ExtensionType.AUDIO.toXML()).attr("duration", duration).end();
    }

    /**
     * Whether this audio message can be played back.
     *
     * @return Return true if either the local file is present, or a url is present
     */
    public boolean isReadyForPlayback() {
        return (null != url && !"".equals(url)) || (null != localFile && localFile.exists());
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {
        // No attributes
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        // Fields are read in exactly the order onWriteToParcel writes them: duration, the
        // streamable byte, url, itemId, then the file path.
        duration = in.readFloat();
        streamable = in.readByte() == 1;
        url = in.readString();
        itemId = in.readString();

        String absoluteFilePath = in.readString();
        // An empty path is how onWriteToParcel encodes a missing file, so in that case localFile
        // stays null.
        if (null != absoluteFilePath && !"".equals(absoluteFilePath)) {
            localFile = new File(absoluteFilePath);
        }
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeFloat(duration);
        out.writeByte((byte) (streamable ? 1 : 0));
        out.writeString(url);
        out.writeString(itemId);
        out.writeString(null == localFile ? "" : localFile.getAbsolutePath());
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    @Override
    public boolean validate() {
        // Any duration above -1 passes, so zero and fractional negatives such as -0.5 are
        // accepted.
        return duration > -1;
    }

    @Override
    public File getPostFile() {
        return localFile;
    }

    @Override
    public PayloadWithFile.Type getType() {
        return PayloadWithFile.Type.audio;
    }

    @Override
    public boolean isProcessed() {
        // Unlike isReadyForPlayback, this ignores the local file, so a local file alone does not
        // count.
        return (null != url && !"".equals(url));
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setDurationInMilliseconds(long duration) {
        // Truncate the duration to hundredths of a second.
        float duration_secs = (duration / 10) / (float) (MS_PER_SECOND / 10);
        setDuration(duration_secs);
    }
}
