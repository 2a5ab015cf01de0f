package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;

/**
 * Answer of the user/backup calls: the backup in progress or last made, and the earlier requests, newest first.
 */
public class BackupResponse implements JsonSerializable {
    private BackupItem latestBackupStatus;
    private List<BackupItem> history;

    public BackupItem getLatestBackupStatus() {
        return latestBackupStatus;
    }

    public List<BackupItem> getHistory() {
        return history;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "latest_backup_status":
                latestBackupStatus = parser.readObject(BackupItem.class);
                return true;
            case "history":
                history = parser.readObjectList(BackupItem.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
        .writeField("latest_backup_status", latestBackupStatus)
        .writeField("history", history);
    }

    /**
     * One backup request; its time is in epoch milliseconds.
     */
    public static class BackupItem implements JsonSerializable {
        private long requestTime;

        public long getRequestTime() {
            return requestTime;
        }

        @Override
        public boolean parse(Parser parser) {
            if ("request_time".equals(parser.getName())) {
                requestTime = parser.getLong();
                return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("request_time", requestTime);
        }
    }
}
