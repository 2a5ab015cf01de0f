package com.path.activities.settings

import com.path.PathApiClient
import com.path.server.path.response2.BackupResponse
import java.util.concurrent.Callable
import java8.util.Optional

internal object BackupFetcher : Callable<Optional<BackupResponse>> {
    override fun call() = fetchBackup()

    private fun fetchBackup() = Optional.ofNullable(PathApiClient.getInstance().getBackup("backup.user@mail.example"))
}
