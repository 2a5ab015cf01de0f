/*
 * Extends the shared message record with the text a chat screen shows: a status line, a
 * read-status line, time-divider labels, a one-line summary and a styled media title. Each piece
 * is built on first request and kept in a field; the setters for status, city, location and
 * timestamp clear the pieces built from that input, so the next getter builds them again. Dates go
 * through three formatters shared by every instance, and each use locks the formatter first. Read
 * receipts sit in a map keyed by jabber id and are added under a lock taken from a pool keyed by
 * message id. The typed payload getters cast the one payload field, so callers pick the getter
 * that matches extensionType.
 */
package com.path.server.path.model2;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.StyleSpan;

import com.path.R;
import com.path.base.App;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.views.helpers.Clock;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Objects;
import com.path.common.util.guava.Preconditions;
import com.path.common.util.ObjectUtil;
import com.path.common.util.sync.NamedLockPool;
import com.path.common.util.view.HtmlSpanner;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.CacheableTextPayload;
import com.path.messagebase.payloads.CallPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.TvShowPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.model.BookModel;
import com.path.model.FoursquarePlaceModel;
import com.path.model.ItunesMusicModel;
import com.path.model.MessageableLookup;
import com.path.model.MovieModel;
import com.path.model.ProductModel;
import com.path.model.StickerPackCache;
import com.path.model.TvCache;
import com.path.talk.cache.ConversationModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Message extends MessageBase {
    /**
     * These formatters are shared by every instance. DateFormat keeps internal state and is not
     * thread-safe, so each use goes through the synchronized helpers below. Style 2 is
     * DateFormat.MEDIUM and style 3 is DateFormat.SHORT.
     */
    private static final DateFormat SAME_YEAR_DATE_FORMAT = TimeUtil.getMediumDateFormat();
    private static final DateFormat OLDER_DATE_FORMAT = DateFormat.getDateInstance(2);
    private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(3);
    /**
     * The pool is static and keyed by message id, so two Message objects with the same id contend
     * for the same lock.
     */
    private static NamedLockPool serializedFieldsLock = new NamedLockPool(5, true);
    /**
     * These transient caches hold built display text. Setters null them when an input changes, and
     * a null cache makes the matching getter rebuild.
     */
    private transient Spanned cachedMediaTitle;
    private transient CharSequence cachedReadStatusText;
    private transient CharSequence cachedStatusText;
    private transient CharSequence cachedTimeDividerText;
    private transient Date dividerTimestamp;
    private transient Clock.Value clockValue;
    /**
     * Holds the date the cached status text was built for. getStatusText compares the caller's
     * date against it.
     */
    private Date nowTimestamp;
    private String summary;
    private transient CachedDownloadUtil.DownloadRequest videoDownloadRequest;
    /**
     * Starts at -1, which never equals a map size, so the first getReadStatusText call builds the
     * text.
     */
    private int numRead;

    public Message() {
        this.numRead = -1;
    }

    public Message(String str) {
        super(str);
        this.numRead = -1;
    }

    public Message(String str, String str2, RecordStatus recordStatus, Long l, PathPayload pathPayload, ExtensionType extensionType, Boolean bool, String str3, String str4, Date date, String str5, String str6, Map<String, MetadataPayload> map, Boolean bool2, Boolean bool3) {
        super(str, str2, recordStatus, l, pathPayload, extensionType, bool, str3, str4, date, str5, str6, map, bool2, bool3);
        this.numRead = -1;
    }

    private static String formatForSameYear(Date date) {
        String format;
        // Holds the formatter's monitor for the whole format call, so two threads never share its
        // internal calendar mid-format. The two helpers below do the same.
        synchronized (SAME_YEAR_DATE_FORMAT) {
            format = SAME_YEAR_DATE_FORMAT.format(date);
        }
        return format;
    }

    private static String formatForOlder(Date date) {
        String format;
        synchronized (OLDER_DATE_FORMAT) {
            format = OLDER_DATE_FORMAT.format(date);
        }
        return format;
    }

    private static String formatTime(Date date) {
        String format;
        synchronized (TIME_FORMAT) {
            format = TIME_FORMAT.format(date);
        }
        return format;
    }

    /**
     * Callers must pair this with unlock, as setReadReceiptForJabberId does in try/finally. When
     * id is null, both calls do nothing and no lock is held.
     */
    public void lock() {
        if (this.id != null) {
            serializedFieldsLock.lock(this.id);
        }
    }

    public void unlock() {
        if (this.id != null) {
            serializedFieldsLock.unlock(this.id);
        }
    }

    /**
     * Divider text keeps its own date and status text uses nowTimestamp, so each is rebuilt when
     * it is asked for with a date different from the one it was built for.
     */
    public CharSequence getTimeDividerText(Date date) {
        if (this.cachedTimeDividerText == null || this.dividerTimestamp == null || !this.dividerTimestamp.equals(date)) {
            this.dividerTimestamp = date;
            this.cachedTimeDividerText = HtmlSpanner.toSpannedText(createTimeDividerString(date));
        }
        return this.cachedTimeDividerText;
    }

    /**
     * The text is rebuilt when the caller's date differs from nowTimestamp, or when a setter has
     * nulled the cache. Calls that pass an equal Date reuse the cached text.
     */
    public CharSequence getStatusText(Date date) {
        if (this.cachedStatusText == null || this.nowTimestamp == null || !this.nowTimestamp.equals(date)) {
            this.nowTimestamp = date;
            this.cachedStatusText = HtmlSpanner.toSpannedText(createStatusString(date));
        }
        return this.cachedStatusText;
    }

    /**
     * The cache is keyed on the receipt count. With 2 receipts cached, adding a third makes size 3
     * differ from numRead 2, so the text is rebuilt once and then reused.
     */
    public CharSequence getReadStatusText() {
        if (this.cachedReadStatusText == null || this.numRead != getReadReceiptMap().size()) {
            this.numRead = getReadReceiptMap().size();
            this.cachedReadStatusText = HtmlSpanner.toSpannedText(createReadStatusString());
        }
        return this.cachedReadStatusText;
    }

    public String createStatusString(Date date) {
        // A conversation with more than one messageable counts as a group.
        boolean isGroupChat = getConversation().getMessageables().size() > 1;
        if (isMine()) {
            return createOutgoingStatusString(date, isGroupChat);
        }
        // Received messages always show their own timestamp inside the chat_sent_time resource,
        // whatever the record state.
        return createStatusTimeString(null, this.timestamp, R.string.chat_sent_time);
    }

    /**
     * Returns null unless the message is ours and in SYNC state. Otherwise the result depends on
     * resolved readers. Zero readers gives delivered. In a one-to-one chat, any reader gives read.
     * In a group, the resolved count is compared with the member count.
     */
    public String createReadStatusString() {
        List<Messageable> resolveAll;
        Context app = App.getInstance();
        Set<String> keySet = getReadReceiptMap().keySet();
        MessageableLookup messageableLookup = MessageableLookup.getInstance();
        // An empty key set skips the lookup and uses an empty list, so size is 0.
        if (keySet.size() > 0) {
            resolveAll = messageableLookup.resolveAll(keySet, true, false);
        } else {
            resolveAll = new ArrayList<>(0);
        }
        int size = resolveAll.size();
        int size2 = getConversation().getMessageables().size();
        boolean isGroupChat = getConversation().getMessageables().size() > 1;
        if (!isMine() || this.recordStatus != RecordStatus.SYNC) {
            return null;
        }
        if (size == 0) {
            return app.getString(R.string.chat_delivered);
        }
        if (!isGroupChat) {
            return app.getString(R.string.status_read);
        }
        // With 4 members and 4 resolved readers, the text is read by all. With 2 readers,
        // chat_seen_by_one is formatted with 2.
        if (size2 == size) {
            return app.getString(R.string.status_read_by_all);
        }
        return app.getString(R.string.chat_seen_by_one, Integer.valueOf(resolveAll.size()));
    }

    private String createOutgoingStatusString(Date date, boolean isGroupChat) {
        Set<String> keySet = getReadReceiptMap().keySet();
        // the readers are looked up, but the result is not used here
        if (keySet.size() > 0) {
            MessageableLookup.getInstance().resolveAll(keySet, true, false);
        } else {
            new ArrayList<>(0);
        }
        Context app = App.getInstance();
        // CANCELLED maps to failed, SYNC to the send time, and NEW or PENDING to sending. Any
        // other state yields null.
        switch (this.recordStatus) {
            case CANCELLED:
                return app.getString(R.string.chat_failed);
            case SYNC:
                return getTimeOnlyString(this.timestamp);
            case NEW:
            case PENDING:
                return app.getString(R.string.chat_sending);
            default:
                return null;
        }
    }

    /**
     * The returned text is this.timestamp in SHORT time style. The argument is loaded into a
     * calendar, but the output is built only from the message's own timestamp.
     */
    public String getTimeOnlyString(Date date) {
        App.getInstance();
        Date date2 = this.timestamp;
        Calendar instance = Calendar.getInstance();
        instance.setTime(date2);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(date);
        return formatTime(date2);
    }

    /**
     * Compares calendar year (field 1) and day of year (field 6) of now against the message. For
     * example, with now on day 69 and the message on day 68 of the same year, dayDiff is 1, which
     * gives yesterday.
     */
    public String getDateString(Date date) {
        Context app = App.getInstance();
        Date date2 = this.timestamp;
        Calendar instance = Calendar.getInstance();
        instance.setTime(date2);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(date);
        boolean sameYear = instance2.get(1) == instance.get(1);
        int dayDiff = instance2.get(6) - instance.get(6);
        // The same day, or a message dated later in the same year, gives null, so there is no date
        // label.
        if (sameYear && dayDiff < 1) {
            return null;
        }
        if (sameYear && dayDiff == 1) {
            return app.getString(R.string.clock_yesterday);
        }
        // Messages 2 to 5 days back in the same year show a weekday. Older ones, or any in a
        // different calendar year, show a date. A message on Dec 31 viewed on Jan 1 therefore gets
        // the older-year format, not yesterday.
        if (!sameYear || dayDiff > 5) {
            return sameYear ? formatForSameYear(date2) : formatForOlder(date2);
        }
        return TimeUtil.formatDayOfWeek(date2);
    }

    /**
     * Unlike getDateString, this shows the time for the same day and a full date for anything past
     * yesterday, never a weekday.
     */
    public String getTimeString(Date date) {
        Context app = App.getInstance();
        Date date2 = this.timestamp;
        Calendar instance = Calendar.getInstance();
        instance.setTime(date2);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(date);
        boolean sameYear = instance2.get(1) == instance.get(1);
        int dayDiff = instance2.get(6) - instance.get(6);
        if (sameYear && dayDiff < 1) {
            return formatTime(date2);
        }
        if (sameYear && dayDiff == 1) {
            return app.getString(R.string.clock_yesterday);
        }
        return sameYear ? formatForSameYear(date2) : formatForOlder(date2);
    }

    /**
     * createSummary runs once, and the result is kept until setSummary replaces it.
     */
    public String getSummary() {
        if (this.summary == null) {
            this.summary = createSummary();
        }
        return this.summary;
    }

    /**
     * A built request is cached for reuse. Non-video types and a missing payload are reported and
     * return null, and these cases are not cached, so later calls check again. The request key is
     * "msg_video_" followed by the id.
     */
    public CachedDownloadUtil.DownloadRequest getVideoDownloadRequest() {
        if (this.videoDownloadRequest != null) {
            return this.videoDownloadRequest;
        }
        if (!ExtensionType.VIDEO.equals(this.extensionType)) {
            ErrorReporting.report("calling get video download request for a non video message :/");
            return null;
        }
        VideoPayload payloadAsVideo = getPayloadAsVideo();
        if (payloadAsVideo == null) {
            ErrorReporting.report("type is video message but cannot find the video itself :( " + this.id);
            return null;
        }
        this.videoDownloadRequest = new CachedDownloadUtil.DownloadRequest("msg_video_" + this.id, payloadAsVideo.getUrl());
        return this.videoDownloadRequest;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Never returns null: a type with no case, or a null title, ends as the empty string. Each
     * case casts payload to the class that matches extensionType.
     */
    public String createSummary() {
        ExtensionType extensionType = this.extensionType;
        Resources resources = App.getInstance().getResources();
        Product product = null;
        String text = null;
        switch (extensionType) {
            case PREMIUM:
                text = resources.getString(R.string.talk_to_premium);
                break;
            case SYSTEM:
            case TEXT:
                text = getPayloadAsCacheableTextPayload().getText();
                break;
            case MAP:
                text = resources.getString(R.string.chat_location);
                break;
            case STICKER:
                StickerPack pack = StickerPackCache.getInstance().getById(getPayloadAsSticker().getPackId());
                if (pack != null) {
                    product = ProductModel.getInstance().getByStickerPackId(pack.id);
                }
                // A sticker is named only when both the pack and its product are known and the
                // product is not free-and-auto-download. Otherwise the generic unknown-sticker
                // text is used.
                if (pack == null || product == null || product.isFreeAndShouldAutoDownload()) {
                    text = resources.getString(R.string.chat_sticker_unknown);
                } else {
                    text = resources.getString(R.string.chat_sticker, new Object[]{pack.getTitle()});
                }
                break;
            case OK:
                text = resources.getString(R.string.chat_hai_symbol);
                break;
            case NAI:
                text = "X";
                break;
            case NUDGE:
                text = "?";
                break;
            case CALL:
                text = resources.getString(R.string.chat_call_me);
                break;
            case PLACE:
                // For place, book, music, movie and TV items, the payload's own title wins. A
                // blank title falls back to the cached model record for the payload's id, and if
                // that record is absent, the blank or null title stays.
                text = getPayloadAsPlace().getTitle();
                if (StringUtils.isBlank(text)) {
                    FoursquarePlace place = FoursquarePlaceModel.getInstance().getById(getPayloadAsPlace().getPlaceId());
                    if (place != null) {
                        text = place.name;
                    }
                }
                break;
            case BOOK:
                text = getPayloadAsBook().getTitle();
                if (StringUtils.isBlank(text)) {
                    Book book = BookModel.getInstance().getById(getPayloadAsBook().getBookId());
                    if (book != null) {
                        text = book.title;
                    }
                }
                break;
            case MUSIC:
                text = getPayloadAsMusic().getTitle();
                if (StringUtils.isBlank(text)) {
                    ItunesMusic music = ItunesMusicModel.getInstance().getById(getPayloadAsMusic().getMusicId());
                    if (music != null) {
                        text = music.trackName;
                    }
                }
                break;
            case MOVIE:
                text = getPayloadAsMovie().getTitle();
                if (StringUtils.isBlank(text)) {
                    Movie movie = MovieModel.getInstance().getById(getPayloadAsMovie().getMovieId());
                    if (movie != null) {
                        text = movie.title;
                    }
                }
                break;
            case TV_SHOW:
                text = getPayloadAsTvShow().getTitle();
                if (StringUtils.isBlank(text)) {
                    TvItem item = TvCache.getInstance().getById(getPayloadAsTvShow().getShowId());
                    if (item != null) {
                        text = item.getItemTitle();
                    }
                }
                break;
            case PHOTO:
                text = resources.getString(R.string.chat_photo);
                break;
            case AUDIO:
                // The duration is passed to formatElapsedTime, which reads it as seconds, so 75
                // becomes 1:15.
                text = resources.getString(R.string.chat_audio, new Object[]{DateUtils.formatElapsedTime((long) getPayloadAsAudio().getDuration())});
                break;
            case VIDEO:
                text = resources.getString(R.string.chat_video);
                break;
            default:
                break;
        }
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * Counts whole local days between now and the message using Julian day numbers. For example,
     * now on Julian day 2460010 and the message on 2460005 gives i of 5, which selects the weekday
     * form.
     */
    private String createTimeDividerString(Date date) {
        Context appContext = App.getAppContext();
        long time = date.getTime();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // TimeZone.getOffset returns milliseconds. Dividing by 1000 gives the seconds getJulianDay
        // expects, so the day boundary falls at local midnight.
        int julianDay = Time.getJulianDay(time, (long) (instance.getTimeZone().getOffset(time) / 1000));
        Date date2 = this.timestamp;
        long time2 = date2.getTime();
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(time2);
        int julianDay2 = Time.getJulianDay(time2, (long) (instance2.getTimeZone().getOffset(time2) / 1000));
        Logger.debug("Julian Day (now : %d, message : %d)", Integer.valueOf(julianDay), Integer.valueOf(julianDay2));
        int i = julianDay - julianDay2;
        // The message is dated today or yesterday, or after now, which makes i negative. These
        // cases use a relative span with a minimum resolution of one day, since 86400000 ms is 24
        // hours.
        if (i <= 1) {
            return DateUtils.getRelativeTimeSpanString(time2, time, 86400000).toString();
        }
        if (i <= 7) {
            return TimeUtil.formatDayOfWeek(date2);
        }
        // Beyond a week, the label is date plus time via chat_msg_timestamp. It uses the medium
        // date when the calendar year (field 1) matches and the older format otherwise.
        if (instance.get(1) == instance2.get(1)) {
            return appContext.getString(R.string.chat_msg_timestamp, new Object[]{formatForSameYear(date2), formatTime(date2)});
        }
        return appContext.getString(R.string.chat_msg_timestamp, new Object[]{formatForOlder(date2), formatTime(date2)});
    }

    private String createStatusTimeString(String prefix, Date date, int resId) {
        Context app = App.getInstance();
        Calendar.getInstance().setTime(date);
        // A null prefix selects the one-argument form of the resource. Otherwise the prefix comes
        // first and the time second.
        return prefix != null ? app.getString(resId, new Object[]{prefix, getTimeOnlyString(date)}) : app.getString(resId, new Object[]{getTimeOnlyString(date)});
    }

    /**
     * The title is bolded across its own characters (StyleSpan 1 is Typeface.BOLD), and the plain
     * subtitle follows on a new line. A book titled "Dune" with subtitle "Novel" gives
     * "Dune\nNovel", with only "Dune" bold. Types with no case give an empty builder.
     */
    public Spanned getMediaTitle() {
        if (this.cachedMediaTitle == null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String title;
            String subTitle = null;
            switch (this.extensionType) {
                case BOOK:
                    BookPayload payloadAsBook = getPayloadAsBook();
                    title = payloadAsBook.getTitle();
                    subTitle = payloadAsBook.getSubTitle();
                    break;
                case MUSIC:
                    MusicPayload payloadAsMusic = getPayloadAsMusic();
                    title = payloadAsMusic.getTitle();
                    // The artist comes from the cached music record, not the payload. Until that
                    // record exists, subTitle stays null.
                    ItunesMusic music = ItunesMusicModel.getInstance().getById(payloadAsMusic.getMusicId());
                    if (music != null) {
                        subTitle = music.artistName;
                    }
                    break;
                case MOVIE:
                    title = getPayloadAsMovie().getTitle();
                    break;
                case TV_SHOW:
                    TvShowPayload payloadAsTvShow = getPayloadAsTvShow();
                    title = payloadAsTvShow.getTitle();
                    // An empty TV subtitle is treated as absent, so no newline is added.
                    if (StringUtils.isNotEmpty(payloadAsTvShow.getSubTitle())) {
                        subTitle = payloadAsTvShow.getSubTitle();
                    }
                    break;
                default:
                    title = null;
                    break;
            }
            if (title != null) {
                spannableStringBuilder.append(title);
                spannableStringBuilder.setSpan(new StyleSpan(1), 0, spannableStringBuilder.length(), 0);
            }
            if (title != null && subTitle != null) {
                spannableStringBuilder.append("\n");
            }
            if (subTitle != null) {
                spannableStringBuilder.append(subTitle);
            }
            // a music title without an artist is not cached
            if (subTitle != null || this.extensionType != ExtensionType.MUSIC) {
                // Every uncached music call repeats the model lookup, so the artist can appear
                // once the record is cached.
                this.cachedMediaTitle = spannableStringBuilder;
            }
            return spannableStringBuilder;
        }
        return this.cachedMediaTitle;
    }

    private String getRelevantLocation() {
        String str = this.location;
        String str2 = this.city;
        return str == null ? str2 : str;
    }

    private static String getRelevantLocation(MetadataPayload metadataPayload) {
        if (metadataPayload == null) {
            return null;
        }
        String location = metadataPayload.getLocation();
        String city = metadataPayload.getCity();
        return location == null ? city : location;
    }

    /**
     * A changed state clears only the status text. The read-status cache is keyed on the receipt
     * count instead.
     */
    public void setRecordStatus(RecordStatus recordStatus) {
        if (this.recordStatus != recordStatus) {
            this.cachedStatusText = null;
        }
        this.recordStatus = recordStatus;
    }

    @Override
    public boolean validate() {
        // checkNotNull throws when a value is null. Catching Throwable turns any such failure into
        // false.
        try {
            Preconditions.checkNotNull(this.timestamp);
            Preconditions.checkNotNull(this.extensionType);
            // these extension types, matched by ordinal, need a payload
            switch (this.extensionType.ordinal()) {
                case 0:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 21:
                case 22:
                case 23:
                    Preconditions.checkNotNull(this.payload);
                    return true;
                default:
                    return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isRead() {
        return Boolean.TRUE.equals(this.read);
    }

    /**
     * Photos follow the read flag. Other file payloads qualify only once processed and while no
     * receipt is stored for jabberId. A processed video with no receipt gives true, and after
     * setReadReceiptForJabberId stores one, it gives false. Payloads without files follow the read
     * flag.
     */
    public boolean shouldSendReadReceipt(String jabberId) {
        if (this.payload instanceof PayloadWithFile) {
            if (this.payload instanceof PhotoPayload) {
                return !isRead();
            }
            return (((PayloadWithFile) this.payload).isProcessed() && getReadReceiptMap().get(jabberId) == null) ? true : false;
        } else {
            return !isRead();
        }
    }

    /**
     * Returns a new object on each call. Only the timestamp string is copied, not the Date.
     */
    public MetadataPayload getMetadataPayload() {
        MetadataPayload metadataPayload = new MetadataPayload();
        metadataPayload.setCity(this.city);
        metadataPayload.setLocation(this.location);
        metadataPayload.setTimestampString(this.timestampString);
        return metadataPayload;
    }

    /**
     * A null payload is ignored. setTimestamp(Date) does not touch timestampString, so the string
     * is copied from the metadata here as received.
     */
    public void setMetadata(MetadataPayload metadataPayload) {
        if (metadataPayload != null) {
            setCity(metadataPayload.getCity());
            setLocation(metadataPayload.getLocation());
            setTimestamp(metadataPayload.getTimestamp());
            this.timestampString = metadataPayload.getTimestampString();
        }
    }

    public void setCity(String city) {
        // An equal value leaves the cached status text in place. Only a real change clears it.
        if (!ObjectUtil.equal(this.city, city)) {
            this.city = city;
            this.cachedStatusText = null;
        }
    }

    public void setLocation(String location) {
        if (!ObjectUtil.equal(this.location, location)) {
            this.location = location;
            this.cachedStatusText = null;
        }
    }

    /**
     * Stores the given Date object itself. It clears the status, divider and clock caches, but
     * leaves timestampString unchanged.
     */
    public void setTimestamp(Date date) {
        if (!Objects.equal(this.timestamp, date)) {
            this.timestamp = date;
            this.cachedStatusText = null;
            this.cachedTimeDividerText = null;
            this.clockValue = null;
        }
    }

    /**
     * An existing Date is changed in place with setTime, so any code holding that object sees the
     * new time. A change also rebuilds timestampString and clears the same caches as the Date
     * overload.
     */
    public void setTimestamp(long millis) {
        boolean changed = false;
        if (this.timestamp == null) {
            this.timestamp = new Date(millis);
            changed = true;
        } else if (this.timestamp.getTime() != millis) {
            this.timestamp.setTime(millis);
            changed = true;
        }
        if (changed) {
            this.timestampString = MetadataPayload.formatDate(this.timestamp);
            this.cachedStatusText = null;
            this.cachedTimeDividerText = null;
            this.clockValue = null;
        }
    }

    public Conversation getConversation() {
        return ConversationModel.getInstance().getById(this.convId);
    }

    /**
     * Never returns null. An empty HashMap is created and stored on first use, so callers' puts
     * persist on this message.
     */
    public Map<String, MetadataPayload> getReadReceiptMap() {
        if (this.readReceiptMap != null) {
            return this.readReceiptMap;
        }
        Map<String, MetadataPayload> hashMap = new HashMap<>();
        this.readReceiptMap = hashMap;
        return hashMap;
    }

    public MetadataPayload getReadReceiptMetadata(String jabberId) {
        return getReadReceiptMap().get(jabberId);
    }

    /**
     * Returns true only when this call stored the receipt. The first receipt per jabber id wins
     * and later ones are ignored. A null payload or a blank id returns false without locking. The
     * check and the put happen under the id lock, so two concurrent callers cannot both add.
     */
    public boolean setReadReceiptForJabberId(String jabberId, MetadataPayload metadataPayload) {
        boolean added = false;
        if (!(metadataPayload == null || StringUtils.isBlank(jabberId))) {
            try {
                lock();
                if (getReadReceiptMetadata(jabberId) == null) {
                    getReadReceiptMap().put(jabberId, metadataPayload);
                    added = true;
                }
            } finally {
                unlock();
            }
        }
        return added;
    }

    public boolean wasContentPlayed() {
        if (isMine()) {
            return true;
        }
        return Boolean.TRUE.equals(this.contentPlayed);
    }

    public Clock.Value getClockValue() {
        if (this.clockValue == null) {
            // The label is computed against the time of the first call and kept until setTimestamp
            // clears clockValue. Timestamp must be non-null here.
            this.clockValue = Clock.Value.ofFormatted(this.timestamp.getTime(), getDateString(new Date()));
        }
        return this.clockValue;
    }

    public boolean isMine() {
        return Boolean.TRUE.equals(this.mine);
    }

    /**
     * Warms the summary and media-title caches so that later display reads reuse them.
     */
    public void cacheViewData() {
        getSummary();
        getMediaTitle();
    }

    @Override
    public String toString() {
        // Uses the payload's text when present and the extension type name otherwise.
        if (this.payload != null) {
            return this.payload.toString();
        }
        return this.extensionType.toString();
    }

    public MoviePayload getPayloadAsMovie() {
        return (MoviePayload) this.payload;
    }

    public TvShowPayload getPayloadAsTvShow() {
        return (TvShowPayload) this.payload;
    }

    public BookPayload getPayloadAsBook() {
        return (BookPayload) this.payload;
    }

    public PlacePayload getPayloadAsPlace() {
        return (PlacePayload) this.payload;
    }

    public CacheableTextPayload getPayloadAsCacheableTextPayload() {
        return (CacheableTextPayload) this.payload;
    }

    public MapPayload getPayloadAsMap() {
        return (MapPayload) this.payload;
    }

    public StickerPayload getPayloadAsSticker() {
        return (StickerPayload) this.payload;
    }

    public MusicPayload getPayloadAsMusic() {
        return (MusicPayload) this.payload;
    }

    public PhotoPayload getPayloadAsPhoto() {
        return (PhotoPayload) this.payload;
    }

    public VideoPayload getPayloadAsVideo() {
        return (VideoPayload) this.payload;
    }

    public AudioPayload getPayloadAsAudio() {
        return (AudioPayload) this.payload;
    }

    public CallPayload getPayloadAsCall() {
        return (CallPayload) this.payload;
    }

    @Override
    public int compareTo(Object obj) {
        // Non-Message arguments compare as 0. Messages are ordered by the string order of their
        // ids.
        if (!(obj instanceof Message)) {
            return 0;
        }
        return this.id.compareTo(((Message) obj).id);
    }
}
