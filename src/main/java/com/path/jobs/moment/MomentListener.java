/*
 * Callback contract for receiving one changed moment and a completion signal.
 */
package com.path.jobs.moment;

import com.path.server.path.model2.Moment;

public interface MomentListener {

  void onFinished();

  void onMomentChanged(Moment moment);

}
