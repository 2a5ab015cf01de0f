package com.path.activities.settings

import com.path.base.dialog.ToastHelper
import io.reactivex.functions.Consumer

internal class BackupErrorSubscriber(private val owner : BackupButtonItem) : Consumer<Any> {
    override fun accept(t: Any?) = onBackupError(t as Throwable)

    private fun onBackupError(t: Throwable) {
        BackupSettingFragment.hideBackupLoading(owner.fragment)
        ToastHelper.showText(t.toString())
    }
}
