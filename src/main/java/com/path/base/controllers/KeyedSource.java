/*
 * Lookup contract that yields a value for a key through getOne or getAll.
 */
package com.path.base.controllers;

public interface KeyedSource<Key,Value> {
    Value getOne(Key k);
    Value getAll(Key k);
}
