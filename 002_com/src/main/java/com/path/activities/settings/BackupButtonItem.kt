package com.path.activities.settings

import com.path.R
import com.path.base.fragments.settings.bubble.ClickableItem
import io.reactivex.d_2

class BackupButtonItem(internal val fragment : BackupSettingFragment)
    : ClickableItem() {
    override fun getTitleResId() = R.string.setting_backup_button_title

    override fun onItemClick() {
        d_2.a(BackupFetcher)
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(BackupLoadingSubscriber(this))
                .a(BackupResultSubscriber(this), BackupErrorSubscriber(this))
    }

}
