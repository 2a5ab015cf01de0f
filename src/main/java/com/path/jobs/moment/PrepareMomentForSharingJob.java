/*
 * Readies a moment for upload and hands it to UploadService. For inner-circle moments without
 * shared user ids, it first runs the inherited friend fetch to fill them in. The job is persisted
 * and retried after failures until it has run RETRY_LIMIT times.
 */
package com.path.jobs.moment;

import com.path.MyApplication;
import com.path.jobs.user.FetchMyFriendsJob;
import com.path.server.path.request.MomentData;
import com.path.services.UploadService;

public class PrepareMomentForSharingJob extends FetchMyFriendsJob {

    private static final int RETRY_LIMIT = 20;
    private int runCnt = 0;

    MomentData momentData;

    public PrepareMomentForSharingJob(MomentData momentData) {
        super(false);
        this.momentData = momentData;
    }

    @Override
    public void onRun() throws Exception {
        runCnt++;

        if (momentData.isInnerCircle() && momentData.getSharedUserIds() == null) {
            super.onRun();
            momentData.setSharedUserIds(userModel.getFriendIds());
        }

        MyApplication.getInstance().startService(
                UploadService.createIntent(
                        MyApplication.getInstance(),
                        momentData));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable t) {
        // runCnt is raised at the start of each run, so after the twentieth failed run it equals
        // 20 and no further retry happens.
        return runCnt < RETRY_LIMIT;
    }
}
