/*
 * Carries one filtering request to the render thread. FilterEngine.filterBlocking wraps it in a
 * FutureTask queued there, and call just runs engine.filterOnThread with the stored graph, bitmap,
 * params, scale and callback. The returned Bitmap reaches the waiting caller through the future.
 */
package com.kakao.fotocell.corinne;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.Callable;

class FilterCallable implements Callable<Bitmap> {

  final FilterEngine engine;
  final com.kakao.fotocell.corinne.core.FilterGraph graph;
  final Bitmap bitmap;
  final Map params;
  final double scale;
  final com.kakao.fotocell.corinne.core.FilterFunction callback;

  FilterCallable(FilterEngine engine, com.kakao.fotocell.corinne.core.FilterGraph graph, Bitmap bitmap, Map params, double scale, com.kakao.fotocell.corinne.core.FilterFunction callback) {
    this.engine = engine;
    this.graph = graph;
    this.bitmap = bitmap;
    this.params = params;
    this.scale = scale;
    this.callback = callback;
  }

  @Override
  public Bitmap call() {
    return compute();
  }

  public Bitmap compute() {
    return engine.filterOnThread(graph, bitmap, params, scale, callback);
  }
}
