/*
 * Final class with no members; it holds nothing and declares no behaviour.
 */
package com.kakao.fotocell.corinne;

public final class CorinneUtils {
}
