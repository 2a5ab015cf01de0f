/*
 * Extends the photo payload with movie details: duration, width, height, a streamable flag and a
 * playback URL. XML output is the photo form unchanged, while the parcel appends the movie fields
 * after everything the photo part writes. A video passes validate when either the photo part is
 * valid or complete movie data is present, but counts as processed only when the photo part is
 * processed and the movie data is complete. The URL also serves as the path of the file returned
 * by getPostFile.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public class VideoPayload extends PhotoPayload implements Parcelable, Serializable {
    private float duration = 0.0f;
    /**
     * Width starts at 1 and height at -1; since hasMovieData needs a positive height, a new video
     * has no movie data until height, duration and url are all set.
     */
    private int width = 1, height = -1;
    private boolean streamable;
    private String url;
    
    public VideoPayload() {
        super(ExtensionType.VIDEO);
    }

    @Override
    public void toXML(XmlSerializer xs) throws IOException {
        super.toXML(xs);
    }
    
    public float getDuration() {
        return duration;
    }
    
    @Override
    protected void onWriteToParcel(Parcel out) {
        // The base class's fields go first so that onReadFromParcel, which also calls super first,
        // finds each value at the same position; streamable travels as a byte, 1 for true.
        super.onWriteToParcel(out);
        out.writeFloat(duration);
        out.writeInt(width);
        out.writeInt(height);
        out.writeByte((byte) (streamable ? 1 : 0));
        out.writeString(url);
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        super.onReadFromParcel(in);
        duration = in.readFloat();
        width = in.readInt();
        height = in.readInt();
        streamable = in.readByte() == 1;
        url = in.readString();
    }
    
    /**
     * Copies only the movie fields; photo data held by the base class is left as it is.
     */
    public void copyMovieInfoFrom(VideoPayload video) {
    	duration = video.getDuration();
    	width = video.getWidth();
    	height = video.getHeight();
    	streamable = video.isStreamable();
    	url = video.getUrl();
    }
    
    public boolean isReadyForPlayback() {
    	return url != null && !"".equals(url);
    }
    
    public String getUrl() {
    	return url;
    }
    
    public void setUrl(String url) {
    	this.url = url;
    }
    
    @Override
    public boolean validate() {
        return super.validate() || validateMovie();
    }
    
    private boolean validateMovie() {
        return hasMovieData();
    }
    
    private boolean hasMovieData() {
        // All four must hold: e.g. duration 3.5, width 640, height 360 and a non-null url qualify,
        // and an empty url passes here even though isReadyForPlayback rejects it.
        return duration > 0 && width > 0 && height > 0 && url != null;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public boolean isProcessed() {
        return super.isProcessed() && hasMovieData();
    }
    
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
    
    public boolean isStreamable() {
		return streamable;
	}
    
    public void setStreamable(boolean streamable) {
		this.streamable = streamable;
	}

    @Override
    public File getPostFile() {
        return url != null ? new File(url) : null;
    }
    
    @Override
    public Type getType() {
        return Type.video;
    }

    public static final Parcelable.Creator<PhotoPayload> CREATOR = PathPayload.creatorCreator(VideoPayload.class);
}
