package com.path.activities.settings

import com.path.server.path.response2.BackupResponse
import io.reactivex.functions.Consumer
import java8.util.Optional

internal class BackupResultSubscriber(private val owner : BackupButtonItem) : Consumer<Any> {
    override fun accept(t: Any?) = onBackupLoaded(t as Optional<BackupResponse>)

    private fun onBackupLoaded(t: Optional<BackupResponse>) {
        BackupSettingFragment.hideBackupLoading(owner.fragment)
        t.ifPresentOrElse(BackupResponseLogger, EmptyResponseLogger)
    }
}
