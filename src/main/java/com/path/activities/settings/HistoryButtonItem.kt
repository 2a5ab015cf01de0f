package com.path.activities.settings

import com.path.R
import com.path.base.fragments.settings.bubble.ClickableItem
import io.reactivex.Observable

class HistoryButtonItem(internal val fragment: BackupSettingFragment)
    : ClickableItem() {
    override fun getTitleResId() = R.string.setting_backup_button_history_title

    override fun onItemClick() {
        Observable.fromCallable(HistoryFetcher)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(HistoryLoadingSubscriber(this))
                .subscribe(HistoryResultSubscriber(this), HistoryErrorSubscriber(this))
    }

}
