package com.path.common.util.guava;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Static helpers for sets, after Guava's Sets.
 */
public final class Sets {
    private Sets() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }

    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        HashSet<E> set = new HashSet<E>(Math.max(16, elements.length * 4 / 3 + 1));
        Collections.addAll(set, elements);
        return set;
    }

    public static <E> HashSet<E> newHashSet(Iterable<? extends E> elements) {
        HashSet<E> set = new HashSet<E>();
        for (E element : elements) {
            set.add(element);
        }
        return set;
    }

    public static <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
        Preconditions.checkArgument(expectedSize >= 0, "expectedSize: %s", Integer.valueOf(expectedSize));
        return new HashSet<E>(Math.max(16, expectedSize * 4 / 3 + 1));
    }

    public static <E> LinkedHashSet<E> newLinkedHashSet() {
        return new LinkedHashSet<E>();
    }

    public static <E> LinkedHashSet<E> newLinkedHashSet(Iterable<? extends E> elements) {
        LinkedHashSet<E> set = new LinkedHashSet<E>();
        for (E element : elements) {
            set.add(element);
        }
        return set;
    }

    /**
     * A live, unmodifiable view of the elements in both sets, in the iteration order of set1.
     */
    public static <E> SetView<E> intersection(final Set<E> set1, final Set<?> set2) {
        Preconditions.checkNotNull(set1, "set1");
        Preconditions.checkNotNull(set2, "set2");
        return new SetView<E>() {
            @Override
            public Iterator<E> iterator() {
                final Iterator<E> all = set1.iterator();
                return new Iterator<E>() {
                    private E next;
                    private boolean ready;

                    @Override
                    public boolean hasNext() {
                        while (!ready && all.hasNext()) {
                            E candidate = all.next();
                            if (set2.contains(candidate)) {
                                next = candidate;
                                ready = true;
                            }
                        }
                        return ready;
                    }

                    @Override
                    public E next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        ready = false;
                        return next;
                    }
                };
            }

            @Override
            public int size() {
                int size = 0;
                for (E e : set1) {
                    if (set2.contains(e)) {
                        size++;
                    }
                }
                return size;
            }

            @Override
            public boolean contains(Object object) {
                return set1.contains(object) && set2.contains(object);
            }
        };
    }

    /**
     * An unmodifiable view of a set computed from other sets.
     */
    public abstract static class SetView<E> extends AbstractSet<E> {
        private SetView() {
        }
    }
}
