package com.path.activities.settings

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class BackupLoadingSubscriber(private val owner : BackupButtonItem) : Consumer<Any> {
    override fun accept(t: Any?) = onLoadingStarted(t as Disposable)

    private fun onLoadingStarted(t: Disposable) = BackupSettingFragment.showBackupLoading(owner.fragment)
}
