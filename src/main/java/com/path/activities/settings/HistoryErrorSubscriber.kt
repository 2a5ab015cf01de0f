package com.path.activities.settings

import com.path.base.dialog.ToastHelper
import io.reactivex.functions.Consumer

internal class HistoryErrorSubscriber(private val owner : HistoryButtonItem) : Consumer<Any> {
    override fun accept(t: Any?) = onHistoryError(t as Throwable)

    private fun onHistoryError(t: Throwable) {
        BackupSettingFragment.hideBackupLoading(owner.fragment)
        ToastHelper.showText(t.toString())
    }
}
