/*
 * Reference-counted cache of compiled shader programs, keyed by the hash of the joined vertex and
 * fragment source. getProgram raises an entry's count and builds the program on a miss, while
 * releaseProgram lowers it. Programs whose count has dropped to zero are deleted only when a later
 * getProgram leaves more than ten entries.
 */
package com.kakao.fotocell.corinne.gl;

import android.support.v4.util.Pair;

import com.kakao.fotocell.corinne.c.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramCache {

    private final HashMap<Integer, Pair<Integer, ShaderProgram>> programs = new HashMap<Integer, Pair<Integer, ShaderProgram>>();

    public ProgramCache() {
    }

    public ShaderProgram getProgram(String vShader, String fShader) {
        ShaderProgram shader;

        // Keyed only by the hash of the joined strings, so source pairs that join to the same
        // text, e.g. "ab"+"c" and "a"+"bc", map to one entry.
        int hash = (vShader + fShader).hashCode();

        int refCount = 0;
        if (programs.containsKey(hash)) {
            Pair<Integer, ShaderProgram> p = programs.get(hash);
            refCount = p.first;
            shader = p.second;
            Logger.debug("program cache hit");
        } else {
            shader = new ShaderProgram(vShader, fShader);
        }

        // Pair is immutable, so a new Pair with the count raised by one replaces the entry.
        programs.put(hash, new Pair<Integer, ShaderProgram>(refCount + 1, shader));

        // Eviction runs only after an insert leaves more than ten entries, and it removes every
        // entry whose count is zero; entries still referenced stay, so the map can grow beyond
        // ten.
        if (programs.size() > 10) {
            ArrayList<Integer> orphans = new ArrayList<Integer>();
            for (Map.Entry<Integer, Pair<Integer, ShaderProgram>> entry : programs.entrySet()) {
                if (entry.getValue().first < 1) {
                    orphans.add(entry.getKey());
                }
            }
            // Keys are collected first because removing from the map while iterating its entrySet
            // would throw ConcurrentModificationException.
            for (Integer key : orphans) {
                Pair<Integer, ShaderProgram> p = programs.remove(key);
                p.second.release();
            }
        }

        return shader;
    }

    public void releaseProgram(ShaderProgram shader) {
        // Matches by identity and stops at the first hit; a program that is not in the cache is
        // ignored without any message.
        for (Map.Entry<Integer, Pair<Integer, ShaderProgram>> entry : programs.entrySet()) {
            Pair<Integer, ShaderProgram> p = entry.getValue();
            if (p.second == shader) {
                if (p.first > 0) {
                    // Replacing the value of an existing key is not a structural change, and the
                    // loop breaks right after it.
                    programs.put(entry.getKey(), new Pair<Integer, ShaderProgram>(p.first - 1, p.second));
                } else {
                    Logger.warn("Unnecessary release~~~~");
                }
                break;
            }
        }
    }
}
