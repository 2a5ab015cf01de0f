package com.path.base.jobs;

import static org.junit.Assert.assertEquals;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.config.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JobParamsBuilderTest {
    static final List<String> runOrder = Collections.synchronizedList(new ArrayList<String>());
    static CountDownLatch finished;

    public static class RecordingJob extends Job {
        final String name;

        RecordingJob(Params params, String name) {
            super(params);
            this.name = name;
        }

        @Override
        public void onAdded() {
        }

        @Override
        public void onRun() {
            runOrder.add(name);
            finished.countDown();
        }

        @Override
        protected void onCancel(int cancelReason, Throwable throwable) {
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return RetryConstraint.CANCEL;
        }
    }

    private static JobManager newQueue(String id) {
        return new JobManager(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .id(id).minConsumerCount(0).maxConsumerCount(1).build());
    }

    /** The queue's calls must not run on the main thread. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get(20, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void userFacingJobRunsBeforeQueuedLowPriorityJob() throws Exception {
        runOrder.clear();
        finished = new CountDownLatch(3);
        final JobManager queue = newQueue("priority-test");
        offMain(() -> {
            queue.stop();
            queue.addJob(new RecordingJob(new JobParamsBuilder(JobPriority.LOW), "low"));
            queue.addJob(new RecordingJob(new JobParamsBuilder(JobPriority.MEDIUM).build(), "medium"));
            queue.addJob(new RecordingJob(new JobParamsBuilder(JobPriority.USER_FACING), "user-facing"));
            queue.start();
            return finished.await(20, TimeUnit.SECONDS);
        });
        assertEquals(Arrays.asList("user-facing", "medium", "low"), runOrder);
    }

    @Test
    public void persistedJobOutlivesItsQueue() throws Exception {
        final JobManager queue = newQueue("persist-test");
        int left = offMain(() -> {
            queue.stop();
            queue.addJob(new RecordingJob(new JobParamsBuilder(JobPriority.LOW).persist(), "kept"));
            queue.addJob(new RecordingJob(new JobParamsBuilder(JobPriority.LOW).persist(false), "dropped"));
            return newQueue("persist-test").count();
        });
        assertEquals(1, left);
    }
}
