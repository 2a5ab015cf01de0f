/*
 * Reuses GLTexture objects by size, keyed by cantorPair(width, height). obtain moves a texture
 * into inUse, creating one through GLTexture.create when none is free, so it must run with a
 * current GL context; recycle moves it back to available for the next obtain of that size.
 */
package com.kakao.fotocell.corinne.gl;

import android.util.SparseArray;

import com.kakao.fotocell.corinne.c.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource Manager for GLTexture.
 * Usage:
 * <pre>
 *     GLTexture texture = mTexturePool.obtain(width, height);
 *     // use texture
 *     mTexturePool.recycle(texture);
 * </pre>
 */
public class TexturePool {
    protected final SparseArray<List<GLTexture>> available = new SparseArray<>();
    protected final SparseArray<List<GLTexture>> inUse = new SparseArray<>();

    public GLTexture obtain(int width, int height) {
        int cantorPairIndex = BitmapLoader.cantorPair(width, height);

        List<GLTexture> availableList = available.get(cantorPairIndex);
        // The first request for a size creates both lists, so recycle can rely on available
        // existing whenever inUse does.
        if (availableList == null) {
            availableList = new ArrayList<>();
            available.put(cantorPairIndex, availableList);
            inUse.put(cantorPairIndex, new ArrayList<>());
        }
        GLTexture texture;
        if (availableList.size() == 0) {
            texture = GLTexture.create(width, height);
        } else {
            texture = availableList.remove(0);
        }
        List<GLTexture> inUseList = inUse.get(cantorPairIndex);
        inUseList.add(texture);
        return texture;
    }

    public void recycle(GLTexture texture) {
        int width = texture.getWidth();
        int height = texture.getHeight();
        // The key comes from the texture's current size; a texture resized after obtain maps to
        // another key and is not returned to the pool.
        int cantorPairIndex = BitmapLoader.cantorPair(width, height);
        List<GLTexture> inUseList = inUse.get(cantorPairIndex);
        if (inUseList == null) {
            return;
        }

        // remove fails for a texture not held in inUse, so recycling twice or recycling a foreign
        // texture adds nothing.
        if (inUseList.remove(texture)) {
            available.get(cantorPairIndex).add(texture);
        }
    }
}
