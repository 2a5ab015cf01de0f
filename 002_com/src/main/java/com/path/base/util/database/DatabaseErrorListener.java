package com.path.base.util.database;

import com.path.common.util.bugs.ErrorReporting;

import de.greenrobot.dao.h;

import java.io.IOException;

/**
 * Every database error takes the same path: flag a wipe for the next start and report it.
 */
class DatabaseErrorListener implements h {
    final DatabaseHelper databaseHelper;

    DatabaseErrorListener(DatabaseHelper dbHelper) {
        this.databaseHelper = dbHelper;
    }

    @Override
    public void a(IOException ex) {
        flagForWipe(ex);
    }

    @Override
    public void a(ClassNotFoundException ex) {
        flagForWipe(ex);
    }

    @Override
    public void b(IOException ex) {
        flagForWipe(ex);
    }

    @Override
    public void a(Exception ex) {
        flagForWipe(ex);
    }

    private void flagForWipe(Throwable ex) {
        // commit is synchronous, so the flag is saved before the error is reported.
        databaseHelper.getPreferences().edit().putBoolean("nuke_db", true).commit();
        ErrorReporting.report("received error from database:/ bad...", ex);
    }
}
