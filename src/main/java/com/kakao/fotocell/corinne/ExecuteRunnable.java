/*
 * Hands the engine's filterContext to a FilterExecutor; because FilterEngine.runWith queues it,
 * execute runs on the render thread.
 */
package com.kakao.fotocell.corinne;

class ExecuteRunnable implements Runnable {

  final FilterEngine engine;
  final FilterExecutor executor;

  ExecuteRunnable(FilterEngine engine, FilterExecutor executor) {
    super();
    this.engine = engine;
    this.executor = executor;
  }

  @Override
  public void run() {
    executor.execute(engine.filterContext);
  }
}
