/*
 * FilterHost that keeps a reference to the FilterEngine that creates it.
 */
package com.kakao.fotocell.corinne;

class EngineHost implements FilterHost {
  final FilterEngine engine;

  EngineHost(FilterEngine engine) {
    this.engine = engine;
  }
}
