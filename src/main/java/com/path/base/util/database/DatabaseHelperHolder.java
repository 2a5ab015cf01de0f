/*
 * Holds the one DatabaseHelper, built when this class is first used.
 */
package com.path.base.util.database;

class DatabaseHelperHolder {
    static final DatabaseHelper INSTANCE = new DatabaseHelper();
}
