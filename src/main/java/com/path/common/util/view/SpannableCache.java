/*
 * Stores a tag-free string together with span records (start, end, optional data, type), so
 * formatting can be serialized and applied later without parsing again. New records gather in the
 * transient pendingAdditions list, filled by the constructor and addEntities, and
 * mergePendingSpans appends them to the spanInfos array; writeObject merges first so the written
 * form includes them. Serialization writes the key, the string, a count and then each record, and
 * a record stores its type as an enum ordinal, so reordering SpanInfoType changes the meaning of
 * stored data. uniqueKey lets callers check which source a cached instance was built for.
 */
package com.path.common.util.view;

import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.twitter.Extractor;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpannableCache implements Serializable {
    private static final long serialVersionUID = -3473259116286580756L;
    /**
     * The first entry is the default prefix for URLs without a scheme.
     */
    private static final String[] SCHEMES = { "http://", "https://", "rtsp://" };

    private String uniqueKey;
    private String strippedString;
    private SpanInfo[] spanInfos;

    /**
     * Transient, so it is null after deserialization; addEntities and mergePendingSpans both
     * accept that.
     */
    private transient List<SpanInfo> pendingAdditions;

    public SpannableCache(List<SpanInfo> infos) {
        this.pendingAdditions = new ArrayList<SpanInfo>(infos);
    }

    public boolean hasUniqueKey(String uniqueKey) {
        return ObjectUtil.equal(this.uniqueKey, uniqueKey);
    }

    public synchronized void addEntities(List<Extractor.Entity> entities) {
        if(pendingAdditions == null) {
            pendingAdditions = new ArrayList<SpanInfo>();
        }
        // Only URL and hashtag entities are kept, with offsets stored unchanged, so they refer to
        // the text the Extractor was run on.
        for(Extractor.Entity entity : entities) {
            SpanInfoType type;
            String spanData;
            if(entity.getType() == Extractor.Entity.Type.URL) {
                type = SpanInfoType.URL;
                spanData = ensureScheme(entity.getValue());
            } else if(entity.getType() == Extractor.Entity.Type.HASHTAG) {
                type = SpanInfoType.HASHTAG;
                spanData = entity.getValue();
            } else {
                Logger.debug("ignoring unsupported type %s. why did we even parse it ? :/", entity.getType().name());
                continue;
            }
            pendingAdditions.add(new SpanInfo(entity.getStart(), entity.getEnd(), spanData, type));
        }
    }

    private synchronized void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // pendingAdditions is transient, so unmerged records would be lost if they were not merged
        // here first.
        mergePendingSpans();
        out.writeObject(uniqueKey);
        out.writeObject(strippedString);

        //the span array is written as a length followed by each element
        out.writeInt(spanInfos.length);
        for(SpanInfo info : spanInfos) {
            out.writeObject(info);
        }
    }

    /**
     * Reads fields in exactly the order writeObject writes them; pendingAdditions stays null until
     * something is added.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        uniqueKey = (String) in.readObject();
        strippedString = (String) in.readObject();
        int spanInfosLength = in.readInt();
        spanInfos = new SpanInfo[spanInfosLength];
        for(int i=0; i < spanInfosLength; i++) {
            spanInfos[i] = (SpanInfo) in.readObject();
        }
    }

    public synchronized void mergePendingSpans() {
        // Even with nothing pending, spanInfos is made non-null, so a fresh cache with an empty
        // list ends up with a zero-length array.
        if(pendingAdditions == null || pendingAdditions.size() == 0) {
            if(spanInfos == null) {
                spanInfos = new SpanInfo[0];
            }
            return;
        }
        int oldSpanCount = spanInfos == null ? 0 : spanInfos.length;
        int newSpanCount = oldSpanCount + pendingAdditions.size();

        // Old records keep their positions and pending ones follow in insertion order: 2 old plus
        // 3 pending give 5, with the new ones at indexes 2 to 4. The result is not sorted by
        // start.
        SpanInfo[] newSpanInfos = spanInfos;
        spanInfos = new SpanInfo[newSpanCount];
        if(oldSpanCount > 0) {
            System.arraycopy(newSpanInfos, 0, spanInfos, 0, oldSpanCount);
        }
        int spanIndex = oldSpanCount;
        for(SpanInfo info : pendingAdditions) {
            spanInfos[spanIndex] = info;
            spanIndex++;
        }
        // Clearing the list stops the next merge from appending the same records again.
        pendingAdditions.clear();
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getStrippedString() {
        return strippedString;
    }

    public void setStrippedString(String strippedString) {
        this.strippedString = strippedString;
    }

    public SpanInfo[] getSpanInfos() {
        return spanInfos;
    }

    //lower-cases a known scheme, or prepends the first scheme when none is present
    public static String ensureScheme(String inputUrl){
        boolean includesScheme = false;
        for(String scheme : SCHEMES){
            if(inputUrl.regionMatches(true, 0, scheme, 0, scheme.length())){
                includesScheme = true;
                if(!inputUrl.regionMatches(false, 0, scheme, 0, scheme.length())){
                    return scheme + inputUrl.substring(scheme.length());
                }
                break;
            }
        }
        return includesScheme ? inputUrl : SCHEMES[0] + inputUrl;
    }

    public static class SpanInfo implements Serializable {
        private static final long serialVersionUID = 8674188618710710471L;

        private int start;
        private int end;
        private String data;
        private SpanInfoType type;

        SpanInfo(int start, int end, String data, SpanInfoType type) {
            this.start = start;
            this.end = end;
            this.data = data;
            this.type = type;
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeInt(start);
            out.writeInt(end);
            // The type is written as its ordinal; data may be null, as it is for bold and
            // line-break records.
            out.writeInt(type.ordinal());
            out.writeObject(data);
        }

        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            start = in.readInt();
            end = in.readInt();
            // An ordinal outside the current enum range makes values() throw
            // ArrayIndexOutOfBoundsException.
            type = SpanInfoType.values()[in.readInt()];
            data = (String) in.readObject();
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getData() {
            return data;
        }

        public SpanInfoType getType() {
            return type;
        }

    }

    /**
     * Ordinals are persisted by SpanInfo, so only appending new constants keeps stored caches
     * readable.
     */
    public enum SpanInfoType {
        URL,
        HASHTAG,
        BOLD,
        HEIGHT
    }
}
