package com.path.activities.settings

import com.path.PathApiClient
import com.path.server.path.response2.BackupResponse
import java.util.concurrent.Callable
import java8.util.Optional

internal object HistoryFetcher : Callable<Optional<BackupResponse>> {
    override fun call() = fetchHistory()

    private fun fetchHistory() = Optional.ofNullable(PathApiClient.getInstance().backupHistory)
}
