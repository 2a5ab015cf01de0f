package com.path.activities.settings

import com.path.R
import com.path.base.fragments.settings.bubble.ClickableItem
import io.reactivex.Observable

class BackupButtonItem(internal val fragment : BackupSettingFragment)
    : ClickableItem() {
    override fun getTitleResId() = R.string.setting_backup_button_title

    override fun onItemClick() {
        Observable.fromCallable(BackupFetcher)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(BackupLoadingSubscriber(this))
                .subscribe(BackupResultSubscriber(this), BackupErrorSubscriber(this))
    }

}
