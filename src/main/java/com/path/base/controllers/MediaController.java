/*
 * A generic lookup contract that maps a key to a value through get or find.
 */
package com.path.base.controllers;

public interface MediaController<Key,Value>
{
    public Value get(Key key);
    public Value find(Key key);
}
