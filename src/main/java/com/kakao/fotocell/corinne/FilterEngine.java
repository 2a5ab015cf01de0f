/*
 * A lazily created single engine owns one filterContext, one FilterFactory and a render thread
 * started in its constructor, and every filter run and session shares them. filterBlocking packs a
 * request into a FilterCallable, queues it on the render thread and waits for the Bitmap. There,
 * filterOnThread binds the input bitmap and any asset textures, applies params, renders into a
 * SurfaceInput, reads the result and releases what it made. runWith queues other work on the same
 * thread without waiting.
 */
package com.kakao.fotocell.corinne;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.kakao.fotocell.corinne.core.FilterInfoNode;
import com.kakao.fotocell.corinne.io.BaseInput;
import com.kakao.fotocell.corinne.io.SurfaceInput;
import com.kakao.fotocell.corinne.c.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class FilterEngine {

  private static FilterEngine instance;

  /**
   * synchronized, so two first callers cannot create two engines.
   */
  public static synchronized FilterEngine getInstance() {
    if (instance == null) {
      instance = new FilterEngine();
    }

    return instance;
  }

  private FilterHost host;
  final com.kakao.fotocell.corinne.gl.EglCore filterContext;
  private final com.kakao.fotocell.corinne.core.FilterFactory pipeline;
  private final SparseArray<Object> cache;
  private final ExecutorService executor;
  private final com.kakao.fotocell.corinne.gl.GLRenderThread renderThread;

  private FilterEngine() {
    host = new EngineHost(this);
    filterContext = new com.kakao.fotocell.corinne.gl.EglCore();
    pipeline = new com.kakao.fotocell.corinne.core.FilterFactory(filterContext);
    cache = new SparseArray<>();
    executor = Executors.newFixedThreadPool(5);

    renderThread = new com.kakao.fotocell.corinne.gl.GLRenderThread(filterContext);
    renderThread.start();
  }

  public Bitmap filter(final com.kakao.fotocell.corinne.core.FilterGraph graph, final Bitmap input, final Map<String, Object> inputTex) {
    // Full scale of 1.0 and no post-processor.
    return filterBlocking(graph, input, inputTex, 1.0d, null);
  }

  public Bitmap filterBlocking(final com.kakao.fotocell.corinne.core.FilterGraph graph, final Bitmap input, final Map<String, Object> inputTex, double scale, final com.kakao.fotocell.corinne.core.FilterFunction<com.kakao.fotocell.corinne.gl.GLTexture> postProcessor) {
    FilterCallable callable = new FilterCallable(this, graph, input, inputTex, scale, postProcessor);
    FutureTask<Bitmap> futureTask = new FutureTask<>(callable);
    renderThread.queueEvent(futureTask);

    try {
      // The callable runs on the render thread, and the caller blocks here until it finishes.
      return futureTask.get();
    } catch (ExecutionException e) {
      // An exception thrown in filterOnThread, such as a missing asset bitmap, arrives here
      // wrapped; it is logged and the caller gets null.
      Logger.logException(e);
    } catch (InterruptedException e) {
      // Asks the render thread to drop the queued request, since no caller is left to take its
      // result; null is returned.
      renderThread.removeEvent(futureTask);
      Logger.info("Filtering cancelled");
    }

    return null;
  }

  final Bitmap filterOnThread(final com.kakao.fotocell.corinne.core.FilterGraph graph, final Bitmap input, final Map<String, Object> params, double scale, final com.kakao.fotocell.corinne.core.FilterFunction<com.kakao.fotocell.corinne.gl.GLTexture> postProcessor) {
    com.kakao.fotocell.corinne.core.FilterRunner runner = new com.kakao.fotocell.corinne.core.FilterRunner(filterContext, graph, pipeline);

    List<com.kakao.fotocell.corinne.gl.GLTexture> inputTextures = new ArrayList<>();
    BaseInput inputSource = new com.kakao.fotocell.corinne.io.BitmapInput(input);
    inputSource.init(filterContext);

    // Source nodes take the caller's bitmap. Every other input node is filled from an asset named
    // by the node, through FilterAssetManager, which throws IllegalStateException if init was
    // never called.
    for (FilterInfoNode info : graph.getInputNodes()) {
      if (info.isSource()) {
        runner.setInputSource(info.index, inputSource);
        continue;
      }

      Bitmap bitmap = FilterAssetManager.getInstance().loadAsset(info.name);
      if (bitmap == null) {
        throw new RuntimeException("no input bitmap!");
      }

      com.kakao.fotocell.corinne.gl.GLTexture texture = com.kakao.fotocell.corinne.gl.GLTexture.createFromBitmap(bitmap);
      inputTextures.add(texture);
      runner.setInputTexture(info.index, texture);
      // Only the texture is used from here on, so the loaded bitmap is recycled right away.
      bitmap.recycle();
    }

    if (params != null) {
      Set<String> keys = params.keySet();
      for (String key : keys) {
        runner.setParam(key, params.get(key));
      }
    }

    SurfaceInput outputSource = new SurfaceInput();
    outputSource.init(filterContext);
    outputSource.setScale(scale);

    runner.setListeners(Collections.singletonList(outputSource));
    runner.setPostProcessor(postProcessor);
    runner.process();

    // Read before the releases below, since they free the output surface.
    Bitmap result = outputSource.getBitmap();

    // Release resources
    for (com.kakao.fotocell.corinne.gl.GLTexture texture : inputTextures) {
      texture.delete();
    }

    inputSource.release();
    outputSource.release();
    runner.releaseFilters();

    return result;
  }

  public com.kakao.fotocell.corinne.core.FrameProcessor createDefaultSession() {
    return createSession(true);
  }

  /**
   * Sessions share the engine's context, render thread and filter factory; createDefaultSession
   * passes true.
   */
  public com.kakao.fotocell.corinne.core.FrameProcessor createSession(boolean avoidBlocking) {
    return new com.kakao.fotocell.corinne.core.FrameProcessor(filterContext, renderThread, pipeline, avoidBlocking);
  }

  public void runWith(FilterExecutor executor) {
    // Returns at once; the executor runs later on the render thread.
    renderThread.queueEvent(new ExecuteRunnable(this, executor));
  }
}
