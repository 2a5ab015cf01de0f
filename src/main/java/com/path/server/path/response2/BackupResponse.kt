/*
 * Maps a backup-status JSON object to fields and back. Parsing is driven by the parser calling
 * parse once per field name; each call stores the value and returns true, or returns false for a
 * name it does not know, leaving that field null. The outer object holds the latest status item, a
 * message and a history list, and both the single item and each list entry are built as
 * BackupItem.
 */
package com.path.server.path.response2

import com.path.base.util.json.JsonSerializable
import com.path.base.util.json.Parser
import com.path.base.util.json.Unparser
import java.io.IOException

class BackupResponse : JsonSerializable {
    var latestBackupStatus: BackupItem? = null
    var message: String? = null
    var history: List<BackupItem>? = null

    class BackupItem : JsonSerializable {
        var id: String? = null
        var requestTime: Long? = null
        var backupStartTime: Long? = null
        var backupEndTime: Long? = null
        var state: String? = null
        var email: String? = null

        /**
         * Matches the current field name against the snake_case keys; for example, a request_time
         * of 1500 is stored as 1500000.
         */
        override fun parse(parser: Parser): Boolean {
            // *_time values are scaled by 1000 (seconds to milliseconds)
            when (parser.name) {
                "id" -> id = parser.string
                "request_time" -> requestTime = parser.long * 1000
                "state" -> state = parser.string
                "backup_start_time" -> backupStartTime = parser.long * 1000
                "backup_end_time" -> backupEndTime = parser.long * 1000
                "email" -> email = parser.string
                else -> return false
            }
            return true
        }

        /**
         * A null time stays null through the safe call, and integer division drops leftover
         * milliseconds, so 1500999 is written as 1500.
         */
        @Throws(IOException::class)
        override fun unparse(unparser: Unparser) {
            // Writes the stored millisecond values back in seconds, matching the parsed input.
            unparser.writeField("id", id)
                .writeField("request_time", requestTime?.div(1000))
                .writeField("state", state)
                .writeField("backup_start_time", backupStartTime?.div(1000))
                .writeField("backup_end_time", backupEndTime?.div(1000))
                .writeField("email", email)
        }
    }

    override fun parse(parser: Parser): Boolean {
        // Nested items are handed to BackupItem through readObject and readObjectList instead of
        // being read field by field here.
        when (parser.name) {
            "latest_backup_status" -> latestBackupStatus = parser.readObject(BackupItem::class.java)
            "message" -> message = parser.string
            "history" -> history = parser.readObjectList(BackupItem::class.java)
            else -> return false
        }
        return true
    }

    @Throws(IOException::class)
    override fun unparse(unparser: Unparser) {
        // Writes the same keys that parse accepts, so the output can be read back by parse.
        unparser.writeField("latest_backup_status", latestBackupStatus)
            .writeField("message", message)
            .writeField("history", history)
    }
}
