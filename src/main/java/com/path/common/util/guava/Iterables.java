package com.path.common.util.guava;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Static helpers for iterables, after Guava's Iterables.
 */
public final class Iterables {
    private Iterables() {
    }

    /**
     * The single element; an empty iterable throws NoSuchElementException, more than one element
     * IllegalArgumentException.
     */
    public static <T> T getOnlyElement(Iterable<T> iterable) {
        Iterator<T> iterator = iterable.iterator();
        T first = iterator.next();
        if (!iterator.hasNext()) {
            return first;
        }
        throw new IllegalArgumentException("expected one element but was: <" + first + ", " + iterator.next() + (iterator.hasNext() ? ", ...>" : ">"));
    }

    /**
     * Removes every element the predicate matches; true when any was removed.
     */
    public static <T> boolean removeIf(Iterable<T> removeFrom, Predicate<? super T> predicate) {
        Preconditions.checkNotNull(predicate);
        boolean modified = false;
        Iterator<T> iterator = removeFrom.iterator();
        while (iterator.hasNext()) {
            if (predicate.apply(iterator.next())) {
                iterator.remove();
                modified = true;
            }
        }
        return modified;
    }

    /**
     * The first element the predicate matches, or defaultValue when none does.
     */
    public static <T> T find(Iterable<? extends T> iterable, Predicate<? super T> predicate, T defaultValue) {
        Preconditions.checkNotNull(predicate);
        for (T element : iterable) {
            if (predicate.apply(element)) {
                return element;
            }
        }
        return defaultValue;
    }
}
