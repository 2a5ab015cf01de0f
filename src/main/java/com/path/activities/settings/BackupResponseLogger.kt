package com.path.activities.settings

import com.path.base.dialog.ToastHelper
import com.path.base.util.json.JsonUtils
import com.path.server.path.response2.BackupResponse
import java8.util.function.Consumer

internal object BackupResponseLogger : Consumer<BackupResponse> {
    override fun accept(t: BackupResponse?) { logBackup(t) }

    private fun logBackup(t: BackupResponse?) = ToastHelper.showText(JsonUtils.toJson(t))
}
