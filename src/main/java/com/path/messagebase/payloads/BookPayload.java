/*
 * Describes a shared book by id, locale, title and subtitle. It writes all four as attributes of a
 * single book element, substituting an empty string for any null field, and adds nothing to the
 * parent extension. Parcelling writes and reads the same four strings in the same order.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class BookPayload extends PathPayload {

    public static final Parcelable.Creator<BookPayload> CREATOR = creatorCreator(BookPayload.class);
    private String bookId;
    private String locale;
    private String title;
    private String subTitle;

    public BookPayload() {
        super(ExtensionType.BOOK);
    }

    /**
     * The constructors chain, each adding fields to those set by the previous one, and all end in
     * the no-argument constructor that sets the BOOK type.
     */
    public BookPayload(String bookId) {
        this();
        this.bookId = bookId;
    }

    public BookPayload(String bookId, String locale) {
        this(bookId);
        this.locale = locale;
    }

    public BookPayload(String bookId, String locale, String title, String subTitle) {
        this(bookId, locale);
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public void setSubTitle(String subtitle) {
        this.subTitle = subtitle;
    }

    @Override
    public void addAttributesToParent(XmlSerializer serializer) {
        // No attributes directly on the extension, they're expected on the payload.
    }

    @Override
    public void toXML(XmlSerializer serializer) throws IOException {
        // Nulls become empty attributes, so a book with only bookId set still emits locale, title
        // and subtitle as empty strings.
        new XMLBuilderNode(serializer, ExtensionType.BOOK.toXML())
                .attr("bookID", null == bookId ? "" : bookId)
                .attr("locale", null == locale ? "" : locale)
                .attr("title", null == title ? "" : title)
                .attr("subtitle", null == subTitle ? "" : subTitle)
                .end();
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {
        // No attributes directly on the extension, they're expected on the payload.
    }

    @Override
    public boolean validate() {
        // Only bookId is required; title, subtitle and locale may all be null.
        return (bookId != null);
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        // The order must match onWriteToParcel exactly, because Parcel strings carry no field
        // names.
        bookId = in.readString();
        locale = in.readString();
        title = in.readString();
        subTitle = in.readString();
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeString(bookId);
        out.writeString(locale);
        out.writeString(title);
        out.writeString(subTitle);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }
}
