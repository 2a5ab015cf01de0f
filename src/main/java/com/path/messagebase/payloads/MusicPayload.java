/*
 * Holds a music reference made of an id, a locale, a country, a title and a subtitle. Each
 * constructor chains to the one with one fewer argument and adds its own fields, ending at the
 * MUSIC extension type. toXML writes one element named by the MUSIC type's XML name, with five
 * attributes. validate needs only the music id. The parcel methods use the same field order in
 * both directions.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MusicPayload extends PathPayload {
    private String musicId;
    private String locale;
    private String country;
    private String title;
    private String subTitle;

    public MusicPayload() {
        super(ExtensionType.MUSIC);
    }

    public MusicPayload(final String musicId) {
        this();
        this.musicId = musicId;
    }

    public MusicPayload(final String musicId, final String locale) {
        this(musicId);
        this.locale = locale;
    }

    public MusicPayload(final String musicId, final String locale, final String country) {
        this(musicId, locale);
        this.country = country;
    }

    /**
     * The full constructor goes through all the shorter ones, so the id, locale and country are
     * set before the title and subtitle.
     */
    public MusicPayload(final String musicId, final String locale, final String country, final String title, final String subTitle) {
        this(musicId, locale, country);
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
    }

    public void setMusicId(final String id) {
        this.musicId = id;
    }

    public void setLocale(final String l) {
        this.locale = l;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getLocale() {
        return locale;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public void toXML(final XmlSerializer xmlRoot) throws IOException {
        // A null field becomes an empty string, so all five attributes are always written, even
        // for a payload built with only an id.
        new XMLBuilderNode(xmlRoot, ExtensionType.MUSIC.toXML()).
                attr("musicID", musicId == null ? "" : musicId).
                attr("locale", locale == null ? "" : locale).
                attr("country", country == null ? "" : country).
                attr("title", title == null ? "" : title).
                attr("subtitle", subTitle == null ? "" : subTitle).
                end();
    }

    @Override
    public boolean validate() {
        // Locale, country, title and subtitle may be null in a valid payload.
        return (musicId != null);
    }

    @Override
    protected void onReadFromParcel(final Parcel source) {
        // The reads follow the order of onWriteToParcel, and a new field must be added at the same
        // place in both methods.
        musicId = source.readString();
        locale = source.readString();
        country = source.readString();
        title = source.readString();
        subTitle = source.readString();
    }

    @Override
    protected void onWriteToParcel(final Parcel dest) {
        dest.writeString(musicId);
        dest.writeString(locale);
        dest.writeString(country);
        dest.writeString(title);
        dest.writeString(subTitle);
    }

    public static final Parcelable.Creator<MusicPayload> CREATOR = PathPayload.creatorCreator(MusicPayload.class);

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }
}
