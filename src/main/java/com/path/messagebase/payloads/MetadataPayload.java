package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.path.messagebase.extensions.ExtensionType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlSerializer;

/**
 * Metadata for a message: optional location and city text plus a timestamp kept both as a Date and
 * as its string form.
 */
public class MetadataPayload extends PathPayload implements Serializable {

    private static final long serialVersionUID = 8770628906711549163L;

    /* Regexp used in the parsing methods below
     * Used to split off timestamps from sub-second fractions for special handling
     */
    static final Pattern SPLIT_DELIMITERS = Pattern.compile("(\\.|Z)");

    /* Used for parsing time stamps after they've been stripped of fractional seconds
     * and their Z.
     */
    private static final SimpleDateFormat postSplitDateParser = new SimpleDateFormat("y-M-d'T'H:m:s", Locale.getDefault());

    private static final SimpleDateFormat dateFormatter;

    static {
        // Input without a zone suffix is read as UTC, matching the "Z" that the split removes.
        postSplitDateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String location = null;
    private String city = null;
    private Date timestamp = null;
    private String timestampString = null;

    public MetadataPayload() {
        super(ExtensionType.METADATA);
    }

    /**
     * Parses with the shared postSplitDateParser, synchronized on it.
     *
     * @param iso8601Date The date portion of a timestamp, without fractional seconds and Z
     * @return A Java Date instance
     * @throws ParseException on failure to parse
     */
    static Date parseThis(final String iso8601Date) throws ParseException {
        synchronized (postSplitDateParser) {
            return postSplitDateParser.parse(iso8601Date);
        }
    }

    /**
     * Formats with the shared dateFormatter, synchronized on it.
     *
     * @param date The Java Date instance to format
     * @return A UTC date string in the format "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
     */
    static String formatThis(final Date date) {
        synchronized (dateFormatter) {
            return dateFormatter.format(date);
        }
    }

    @Override
    public void toXML(final XmlSerializer xmlBuilder) throws IOException {
        xmlBuilder.startTag(null, "metadata");
        if (location != null) {
            xmlBuilder.startTag(null, "location");
            xmlBuilder.text(location);
            xmlBuilder.endTag(null, "location");
        }

        if (city != null) {
            xmlBuilder.startTag(null, "city");
            xmlBuilder.text(city);
            xmlBuilder.endTag(null, "city");
        }

        if (timestampString != null) {
            xmlBuilder.startTag(null, "timestamp");
            xmlBuilder.text(timestampString);
            xmlBuilder.endTag(null, "timestamp");
        }
        xmlBuilder.endTag(null, "metadata");
    }

    /**
     * Valid only when the timestamp string exists and it also produced a Date; a string that no
     * parser accepts leaves timestamp null and fails here.
     */
    @Override
    public boolean validate() {
        return (timestampString != null && timestamp != null);
    }

    public static String formatDate(final Date d) {
        if (d == null)
            return null;

        return formatThis(d);
    }

    /**
     * Parses an ISO-8601 style timestamp; digits after the '.' are added to the
     * parsed time as a fraction of a second. If that fails, the string is tried as
     * a UNIX millisecond timestamp and then as a decimal UNIX seconds timestamp.
     *
     * @param dateString The date sting to be parsed
     * @return The parsed date or null
     */
    public static synchronized Date parseDate(final String dateString) {
        Date returnDate = null;
        Long millis = null;

        if (dateString == null)
            return null;

        // Try and parse as ISO-8601 string including fractional seconds
        try {
            // Splitting on '.' or 'Z' separates seconds from the fraction, e.g.
            // "2000-01-02T03:04:05.250Z" gives ["2000-01-02T03:04:05", "250"]; the trailing empty
            // piece after Z is dropped by split. Any other piece count skips ISO parsing.
            final String[] split = SPLIT_DELIMITERS.split(dateString);
            if ((split.length == 1) || (split.length == 2)) {

                //Parse out the ISO-8601 date equivalent
                returnDate = parseThis(split[0]);

                if (split.length == 2) {
                    try {
                        // The fraction digits are read as a decimal, so "250" becomes 0.250 s and
                        // adds 250 ms; "5" adds 500 ms.
                        final Double frac = Double.parseDouble(".".concat(split[1]));
                        millis = returnDate.getTime();
                        millis = (long) (millis + (frac * 1000));
                        returnDate.setTime(millis);
                    } catch (final Throwable t) {
                        Logger.error(t, "Unable to parse fractional seconds '%s' from timestamp string '%s'", split[1], dateString);
                    }
                }
            }
        } catch (final Throwable t) {
            Logger.error(t, "Unable to parse timestamp string '%s' as ISO-8601 format", dateString);
        }

        // Fallbacks only run when ISO parsing produced nothing: first as whole milliseconds, then
        // as decimal seconds, e.g. "1.5" becomes 1500 ms.
        if (returnDate == null) {
            // Try and parse as millisecond UNIX timestamp
            try {
                millis = Long.parseLong(dateString);
            } catch (final Throwable t) {
                Logger.error(t, "Unable to parse timestamp string '%s' as UNIX millisecond timestamp", dateString);

                // Try and parse as second UNIX timestamp includes decimal
                try {
                    millis = (long) Math.floor(Double.parseDouble(dateString) * 1000);
                } catch (final Throwable t1) {
                    Logger.error(t1, "Unable to parse timestamp double string '%s' as UNIX millisecond timestamp", dateString);
                }
            }

            // Returns null when every format fails.
            if (millis != null)
                returnDate = new Date(millis);
        }

        return returnDate;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    /**
     * Keeps timestamp and timestampString in step; a null date clears both.
     */
    public void setTimestampFromDate(final Date timestamp) {
        this.timestamp = timestamp;
        this.timestampString = (timestamp == null) ? null : formatDate(timestamp);
    }

    /**
     * A string that parses as nothing still leaves timestampString set while timestamp becomes
     * null.
     */
    public void setTimestampString(final String timestampString) {
        this.timestampString = timestampString;
        this.timestamp = (timestampString == null) ? null : parseDate(timestampString);
    }

    @Override
    public String toString() {
        if (!validate())
            return "[invalid timestamp]";
        return "[" + location + ", " + city + "," + formatThis(timestamp) + "]";
    }

    public boolean isClose(final MetadataPayload other) {
        // Same place and timestamps under 5000 ms apart, or both timestamps null.
        return isSameLocation(other) && (timestamp == null ? other.timestamp == null : other.timestamp != null && Math.abs(timestamp.getTime() - other.timestamp.getTime()) < 5000);
    }

    public boolean isSameLocation(final MetadataPayload other) {
        return (city == null ? other.city == null : city.equals(other.city)) && (location == null ? other.location == null : location.equals(other.location));
    }

    @Override
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
        // The "published" attribute of the parent overrides any timestamp already set; empty
        // values are ignored.
        final String publishedString = attributes.get("published");
        if (publishedString != null && !ObjectUtil.isEmpty(publishedString))
            setTimestampString(publishedString);
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        // Long.MIN_VALUE marks a null timestamp, so a Date at exactly that instant would read back
        // as null. Field order must match readObject.
        out.writeLong(timestamp == null ? Long.MIN_VALUE : timestamp.getTime());
        out.writeObject(location);
        out.writeObject(city);
        out.writeObject(timestampString);
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        final long millis = in.readLong();
        if (millis != Long.MIN_VALUE)
            timestamp = new Date(millis);

        location = (String) in.readObject();
        city = (String) in.readObject();
        timestampString = (String) in.readObject();
    }

    @Override
    protected void onReadFromParcel(final Parcel source) {
        // Same null marker and field order as onWriteToParcel.
        final long millis = source.readLong();
        if (millis != Long.MIN_VALUE)
            timestamp = new Date(millis);
        location = source.readString();
        city = source.readString();
        timestampString = source.readString();
    }

    @Override
    protected void onWriteToParcel(final Parcel dest) {
        dest.writeLong(timestamp == null ? Long.MIN_VALUE : timestamp.getTime());
        dest.writeString(location);
        dest.writeString(city);
        dest.writeString(timestampString);
    }

    public static final Parcelable.Creator<MetadataPayload> CREATOR = PathPayload.creatorCreator(MetadataPayload.class);

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    public String getTimestampString() {
        return timestampString;
    }
}
