package com.path.activities.settings

import com.path.R
import com.path.base.fragments.settings.bubble.ClickableItem
import io.reactivex.d_2

class HistoryButtonItem(internal val fragment: BackupSettingFragment)
    : ClickableItem() {
    override fun getTitleResId() = R.string.setting_backup_button_history_title

    override fun onItemClick() {
        d_2.a(HistoryFetcher)
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(HistoryLoadingSubscriber(this))
                .a(HistoryResultSubscriber(this), HistoryErrorSubscriber(this))
    }

}
