/*
 * Bridges FetchMomentJob callbacks to the thread blocked in MomentController.fetchMoment by
 * filling the shared MomentHolder and counting down the shared latch.
 */
package com.path.controllers;

import com.path.jobs.moment.MomentListener;
import com.path.server.path.model2.Moment;

import java.util.concurrent.CountDownLatch;

class MomentFetchCallback implements MomentListener {
  final MomentController owner;
  final MomentHolder result;
  final CountDownLatch latch;

  MomentFetchCallback(MomentController momentController, MomentHolder holder, CountDownLatch latch) {
    this.owner = momentController;
    this.result = holder;
    this.latch = latch;
  }

  @Override
  public void onMomentChanged(Moment moment) {
    // Written before countDown, so the thread returning from await sees the moment.
    result.moment = moment;
    latch.countDown();
  }

  @Override
  public void onFinished() {
    // Releases the waiter even when no moment arrived; counting down a released latch has no
    // effect.
    latch.countDown();
  }
}
