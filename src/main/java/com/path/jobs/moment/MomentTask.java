/*
 * Single-method contract for a unit of moment work, run through execute.
 */
package com.path.jobs.moment;

public interface MomentTask {

  void execute();
}
