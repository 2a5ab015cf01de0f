/*
 * Key-value store contract the models persist entities through; DaoCache keeps entries in a
 * database table and LruMapCache keeps them in memory.
 */
package com.path.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Cache<Key,T> {

	T get(Key key);

	T put(Key key, T value);

	List<T> getAll(Collection<Key> keys);

	List<T> putList(List<T> values);

	Map<Key, T> putMap(Map<Key, T> values);

	void clear();

    T update(Key key, T value);

    void remove(Key key);

}
