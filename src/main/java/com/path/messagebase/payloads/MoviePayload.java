/*
 * Holds a movie reference made of an id, a locale, a title and a subtitle. Each constructor chains
 * to the one with one fewer argument and adds its own fields, so all of them reach the MOVIE
 * extension type. toXML writes a single element named by the MOVIE type's XML name, with four
 * attributes. validate needs only the movie id. onWriteToParcel and onReadFromParcel must keep the
 * same field order.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MoviePayload extends PathPayload {
    private String movieId;
    private String locale;
    private String title;
    private String subTitle;

    public MoviePayload() {
        super(ExtensionType.MOVIE);
    }

    public MoviePayload(final String movieId) {
        this();
        this.movieId = movieId;
    }

    public MoviePayload(final String movieId, final String locale) {
        this(movieId);
        this.locale = locale;
    }

    public MoviePayload(final String movieId, final String locale, final String title, final String subTitle) {
        this(movieId, locale);
        this.title = title;
        this.subTitle = subTitle;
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
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
    }

    public String getMovieId() {
        return movieId;
    }

    @Override
    public void toXML(final XmlSerializer xmlRoot) throws IOException {
        // Null fields are written as empty strings, so all four attributes are always present.
        new XMLBuilderNode(xmlRoot, ExtensionType.MOVIE.toXML()).
                attr("movieID", movieId == null ? "" : movieId).
                attr("locale", locale == null ? "" : locale).
                attr("title", title == null ? "" : title).
                attr("subtitle", subTitle == null ? "" : subTitle).
                end();
    }

    @Override
    public boolean validate() {
        // Locale, title and subtitle may be null in a valid payload.
        return (movieId != null);
    }

    public void setMovieId(final String id) {
        this.movieId = id;
    }

    public void setLocale(final String l) {
        this.locale = l;
    }

    @Override
    protected void onReadFromParcel(final Parcel source) {
        // This order must match onWriteToParcel exactly, or the fields will shift into the wrong
        // places.
        movieId = source.readString();
        locale = source.readString();
        title = source.readString();
        subTitle = source.readString();
    }

    @Override
    protected void onWriteToParcel(final Parcel dest) {
        dest.writeString(movieId);
        dest.writeString(locale);
        dest.writeString(title);
        dest.writeString(subTitle);
    }

    public static final Parcelable.Creator<MoviePayload> CREATOR = PathPayload.creatorCreator(MoviePayload.class);

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }
}
