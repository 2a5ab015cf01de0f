package com.path.common.util.guava;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Joins pieces of text with a separator, after Guava's Joiner. Nulls are rejected unless
 * skipNulls or useForNull is set.
 */
public class Joiner {
    private final String separator;

    private Joiner(String separator) {
        this.separator = Preconditions.checkNotNull(separator);
    }

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    public static Joiner on(char separator) {
        return new Joiner(String.valueOf(separator));
    }

    public Joiner skipNulls() {
        return new Joiner(separator) {
            @Override
            public StringBuilder appendTo(StringBuilder builder, Iterator<?> parts) {
                boolean first = true;
                while (parts.hasNext()) {
                    Object part = parts.next();
                    if (part != null) {
                        if (!first) {
                            builder.append(separator);
                        }
                        builder.append(part);
                        first = false;
                    }
                }
                return builder;
            }
        };
    }

    public Joiner useForNull(final String nullText) {
        Preconditions.checkNotNull(nullText);
        return new Joiner(separator) {
            @Override
            CharSequence toString(Object part) {
                return part == null ? nullText : Joiner.this.toString(part);
            }
        };
    }

    public MapJoiner withKeyValueSeparator(String keyValueSeparator) {
        return new MapJoiner(this, keyValueSeparator);
    }

    public StringBuilder appendTo(StringBuilder builder, Iterator<?> parts) {
        if (parts.hasNext()) {
            builder.append(toString(parts.next()));
            while (parts.hasNext()) {
                builder.append(separator);
                builder.append(toString(parts.next()));
            }
        }
        return builder;
    }

    public final String join(Iterable<?> parts) {
        return appendTo(new StringBuilder(), parts.iterator()).toString();
    }

    public final String join(Object first, Object second, Object... rest) {
        Object[] all = new Object[rest.length + 2];
        all[0] = first;
        all[1] = second;
        System.arraycopy(rest, 0, all, 2, rest.length);
        return join(Arrays.asList(all));
    }

    CharSequence toString(Object part) {
        Preconditions.checkNotNull(part);
        return part instanceof CharSequence ? (CharSequence) part : part.toString();
    }

    /**
     * Joins map entries as key, key-value separator, value; entries are separated by the
     * Joiner's separator.
     */
    public static final class MapJoiner {
        private final Joiner joiner;
        private final String keyValueSeparator;

        private MapJoiner(Joiner joiner, String keyValueSeparator) {
            this.joiner = joiner;
            this.keyValueSeparator = Preconditions.checkNotNull(keyValueSeparator);
        }

        public MapJoiner useForNull(String nullText) {
            return new MapJoiner(joiner.useForNull(nullText), keyValueSeparator);
        }

        public String join(Map<?, ?> map) {
            StringBuilder builder = new StringBuilder();
            Iterator<? extends Map.Entry<?, ?>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<?, ?> entry = entries.next();
                builder.append(joiner.toString(entry.getKey()));
                builder.append(keyValueSeparator);
                builder.append(joiner.toString(entry.getValue()));
                if (entries.hasNext()) {
                    builder.append(joiner.separator);
                }
            }
            return builder.toString();
        }
    }
}
