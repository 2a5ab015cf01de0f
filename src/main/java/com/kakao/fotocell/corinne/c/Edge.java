/*
 * Immutable labelled edge from source to target; its constructor is package-private, so it is
 * built only from within this package.
 */
package com.kakao.fotocell.corinne.c;

public class Edge<T, S> {
    final T source;
    final T target;
    final S label;

    Edge(T source, T target, S label) {
        this.source = source;
        this.target = target;
        this.label = label;
    }

    public T getTarget() {
        return target;
    }

    public S getLabel() {
        return label;
    }
}
