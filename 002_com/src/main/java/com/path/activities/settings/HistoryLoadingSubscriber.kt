package com.path.activities.settings

import io.reactivex.disposables.b
import io.reactivex.functions.Consumer

internal class HistoryLoadingSubscriber(private val owner : HistoryButtonItem) : Consumer<Any> {
    override fun accept(t: Any?) = onLoadingStarted(t as b)

    private fun onLoadingStarted(t: b) = BackupSettingFragment.showBackupLoading(owner.fragment)
}
