/*
 * Receives every serialization and deserialization failure that DbUtils reports. For each one it
 * sets the nuke_db flag in the helper's preferences and reports the error. Nothing is deleted
 * here: DatabaseHelper reads the flag when it is constructed and wipes all data if the flag is
 * set.
 */
package com.path.base.util.database;

import com.path.common.util.bugs.ErrorReporting;

import com.path.dao.DbUtils;

import java.io.IOException;

class DatabaseErrorListener implements DbUtils.ExceptionListener {
    final DatabaseHelper databaseHelper;

    DatabaseErrorListener(DatabaseHelper dbHelper) {
        this.databaseHelper = dbHelper;
    }

    @Override
    public void onSerializationError(IOException ex) {
        flagForWipe(ex);
    }

    @Override
    public void onDeserializationError(ClassNotFoundException ex) {
        flagForWipe(ex);
    }

    @Override
    public void onDeserializationError(IOException ex) {
        flagForWipe(ex);
    }

    @Override
    public void onDeserializationError(Exception ex) {
        flagForWipe(ex);
    }

    private void flagForWipe(Throwable ex) {
        // commit() writes synchronously, so the flag is stored before reporting begins.
        databaseHelper.getPreferences().edit().putBoolean("nuke_db", true).commit();
        ErrorReporting.report("received error from database:/ bad...", ex);
    }
}
