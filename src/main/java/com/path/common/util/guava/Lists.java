package com.path.common.util.guava;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers for lists, after Guava's Lists.
 */
public final class Lists {
    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        Preconditions.checkNotNull(elements);
        ArrayList<E> list = new ArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
        Preconditions.checkNotNull(elements);
        if (elements instanceof Collection) {
            return new ArrayList<E>((Collection<? extends E>) elements);
        }
        return newArrayList(elements.iterator());
    }

    public static <E> ArrayList<E> newArrayList(Iterator<? extends E> elements) {
        ArrayList<E> list = new ArrayList<E>();
        while (elements.hasNext()) {
            list.add(elements.next());
        }
        return list;
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int initialArraySize) {
        Preconditions.checkArgument(initialArraySize >= 0, "initialArraySize: %s", Integer.valueOf(initialArraySize));
        return new ArrayList<E>(initialArraySize);
    }

    public static <E> LinkedList<E> newLinkedList() {
        return new LinkedList<E>();
    }

    public static <E> LinkedList<E> newLinkedList(Iterable<? extends E> elements) {
        LinkedList<E> list = new LinkedList<E>();
        for (E element : elements) {
            list.add(element);
        }
        return list;
    }

    /**
     * Consecutive sublists of the given size (the last may be smaller). The sublists are views of
     * the list, so they reflect later changes to it.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        Preconditions.checkNotNull(list);
        Preconditions.checkArgument(size > 0);
        List<List<T>> parts = new ArrayList<List<T>>();
        for (int start = 0; start < list.size(); start += size) {
            parts.add(list.subList(start, Math.min(start + size, list.size())));
        }
        return parts;
    }
}
