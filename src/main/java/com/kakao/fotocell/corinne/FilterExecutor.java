/*
 * Work that FilterEngine.runWith runs on its render thread with the engine's filterContext.
 */
package com.kakao.fotocell.corinne;

public interface FilterExecutor {

  void execute(com.kakao.fotocell.corinne.gl.EglCore filterContext);

}
