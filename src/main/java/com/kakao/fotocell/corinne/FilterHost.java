/*
 * Interface with no methods; EngineHost implements it.
 */
package com.kakao.fotocell.corinne;

public interface FilterHost {
}
