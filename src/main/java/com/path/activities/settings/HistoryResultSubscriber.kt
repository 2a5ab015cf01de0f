package com.path.activities.settings

import com.path.server.path.response2.BackupResponse
import io.reactivex.functions.Consumer
import java8.util.Optional

internal class HistoryResultSubscriber(private val owner : HistoryButtonItem) : Consumer<Any> {
    override fun accept(t: Any?) = onHistoryLoaded(t as Optional<BackupResponse>)

    private fun onHistoryLoaded(t: Optional<BackupResponse>) {
        BackupSettingFragment.hideBackupLoading(owner.fragment)
        t.ifPresentOrElse(HistoryResponseLogger, EmptyHistoryLogger)
    }
}
