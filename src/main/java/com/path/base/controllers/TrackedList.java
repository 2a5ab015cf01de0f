/*
 * List wrapper that forwards every List call to a replaceable delegate and flags itself modified
 * on mutating calls. ListPreference returns this wrapper from loading and clears the flag after
 * each save. Because equals returns false while the flag is set, Preference.set treats a mutated
 * wrapper as a new value and writes it, while an untouched wrapper equals itself and is skipped.
 */
package com.path.base.controllers;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

class TrackedList<E> implements List<E> {// so the database only get modified on set and never on get
    private boolean modified;
    private List<E> delegate;

    final ListPreference owner;

    TrackedList(ListPreference owner, List delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    /**
     * Swapped in when a stored list is loaded; the modified flag is left as it was.
     */
    void setDelegate(List delegate) {
        this.delegate = delegate;
    }

    /**
     * add, set, remove by index and clear mark the list modified before delegating, whatever the
     * outcome; clear() on an empty list still counts as a change.
     */
    public void add(int i, E e) {
        modified = true;
        delegate.add(i, e);
    }

    @Override
    public boolean add(E e) {
        modified = true;
        return delegate.add(e);
    }

    @Override
    public boolean addAll(int i, Collection<? extends E> es) {
        // Bulk operations mark the list modified only when the delegate reports a change, so
        // addAll of an empty collection leaves the flag clear.
        boolean changed = delegate.addAll(i, es);
        if (changed) {
            modified = true;
        }
        return changed;
    }

    @Override
    public boolean addAll(Collection<? extends E> es) {
        boolean changed = delegate.addAll(es);
        if (changed) {
            modified = true;
        }
        return changed;
    }

    @Override
    public void clear() {
        modified = true;
        delegate.clear();
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> objects) {
        return delegate.containsAll(objects);
    }

    @Override
    public E get(int i) {
        return delegate.get(i);
    }

    @Override
    public int indexOf(Object o) {
        return delegate.indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Iterators and sublists come straight from the delegate, so changes made through them do
        // not set the flag and are saved only if something else does.
        return delegate.iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    @Override
    public ListIterator<E> listIterator() {
        return delegate.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int i) {
        return delegate.listIterator(i);
    }

    @Override
    public E remove(int i) {
        modified = true;
        return delegate.remove(i);
    }

    @Override
    public boolean remove(Object o) {
        boolean changed = delegate.remove(o);
        if (changed) {
            modified = true;
        }
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        boolean changed = delegate.removeAll(objects);
        if (changed) {
            modified = true;
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> objects) {
        boolean changed = delegate.retainAll(objects);
        if (changed) {
            modified = true;
        }
        return changed;
    }

    @Override
    public E set(int i, E e) {
        modified = true;
        return delegate.set(i, e);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public List<E> subList(int i, int i1) {
        return delegate.subList(i, i1);
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public <S> S[] toArray(S[] ss) {
        return delegate.toArray(ss);
    }

    @Override
    public boolean equals(Object o) {
        // While modified this equals nothing, not even itself; otherwise it falls back to Object
        // identity, so only the same wrapper instance compares equal.
        if (modified) {
            return false;
        }
        return super.equals(o);
    }

    void setModified(boolean isModified) {
        modified = isModified;
    }
}
