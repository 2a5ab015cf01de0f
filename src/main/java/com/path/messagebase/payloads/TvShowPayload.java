/*
 * Describes a TV show as four optional strings: an id, a locale, a title and a subtitle.
 * Constructors chain from fewest to most arguments, so each sets the TV_SHOW type through the
 * no-argument form and then fills its extra fields. toXML always writes all four attributes,
 * substituting an empty string for any null, while the parcel keeps nulls as nulls. validate
 * requires only the show id, so a show with no title or locale still passes.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class TvShowPayload extends PathPayload {

    private String showId;
    private String locale;
    private String title;
    private String subTitle;

    public TvShowPayload() {
        super(ExtensionType.TV_SHOW);
    }

    public TvShowPayload(String showId) {
        this();
        this.showId = showId;
    }

    public TvShowPayload(String showId, String locale) {
        this(showId);
        this.locale = locale;
    }

    public TvShowPayload(String showId, String locale, String title, String subTitle) {
        this(showId, locale);
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {

    }

    @Override
    public void addAttributesToParent(XmlSerializer s) {

    }

    public String getLocale() {
        return locale;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public void toXML(XmlSerializer xs) throws IOException {
        // Every attribute is always present in the output; a null field and an empty string
        // produce identical XML, so the two cannot be told apart once written.
        new XMLBuilderNode(xs, ExtensionType.TV_SHOW.toXML())
                .attr("showID", (showId == null ? "" : showId))
                .attr("locale", (locale == null ? "" : locale))
                .attr("title", (title == null ? "" : title))
                .attr("subtitle", (subTitle == null ? "" : subTitle))
                .end();
    }

    @Override
    public boolean validate() {
        return showId != null;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        // Read order mirrors onWriteToParcel (id, locale, title, subtitle); reordering one side
        // alone swaps field values.
        showId = in.readString();
        locale = in.readString();
        title = in.readString();
        subTitle = in.readString();
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeString(showId);
        out.writeString(locale);
        out.writeString(title);
        out.writeString(subTitle);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    public static final Parcelable.Creator<TvShowPayload> CREATOR = PathPayload.creatorCreator(TvShowPayload.class);
}
