/*
 * Callback contract for receiving a batch of changed moments and a completion signal.
 */
package com.path.jobs.moment;

import com.path.server.path.model2.Moment;

import java.util.Collection;

public interface MomentsListener {

  void onFinished();

  void onMomentsChanged(Collection<Moment> moments);

}
