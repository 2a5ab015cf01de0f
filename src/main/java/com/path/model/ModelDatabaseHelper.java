/*
 * Opens the model database and adds a CURRENT_AMBIENT_PRESENCE_STATUS_VIEW view over
 * AMBIENT_PRESENCE when the schema is created.
 */
package com.path.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.path.common.util.Logger;
import com.path.dao.AmbientPresenceDao;
import com.path.dao.mastersession.DaoMaster;

public class ModelDatabaseHelper extends DaoMaster.DevOpenHelper {

    public ModelDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, Runnable alterDynamicDbRunnable) {
        super(context, name, factory, alterDynamicDbRunnable);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        createAmbientPresenceView(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The view is dropped before the base upgrade changes the tables; onCreate is where it is
        // made again.
        db.execSQL("DROP VIEW IF EXISTS CURRENT_AMBIENT_PRESENCE_STATUS_VIEW");
        super.onUpgrade(db, oldVersion, newVersion);
    }

    private void createAmbientPresenceView(SQLiteDatabase db) {
        // For each FromJabberId the view keeps the rows with that id's lowest priority, and GROUP
        // BY leaves one row per id: rows (A, priority 2, id 10) and (A, priority 1, id 11) give
        // (A, 11). With ties, SQLite picks one of the tied ids.
        String stmt = "CREATE VIEW IF NOT EXISTS CURRENT_AMBIENT_PRESENCE_STATUS_VIEW AS "
                    + "SELECT AP."+AmbientPresenceDao.Properties.FromJabberId.columnName+", AP."+AmbientPresenceDao.Properties.Id.columnName
                    + " FROM AMBIENT_PRESENCE AS AP "
                    + " WHERE AP."+AmbientPresenceDao.Properties.Priority.columnName
                    + " = (SELECT MIN("+AmbientPresenceDao.Properties.Priority.columnName+") FROM AMBIENT_PRESENCE WHERE "
                            + AmbientPresenceDao.Properties.FromJabberId.columnName+" = AP."+AmbientPresenceDao.Properties.FromJabberId.columnName+") GROUP BY AP."+AmbientPresenceDao.Properties.FromJabberId.columnName;
        Logger.debug(stmt);
        db.execSQL(stmt);
    }
}
