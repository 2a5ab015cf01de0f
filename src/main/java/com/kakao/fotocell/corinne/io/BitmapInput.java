/*
 * Wraps a Bitmap as an input: init uploads it into a new texture, getTexture returns that texture
 * and release deletes it. getTexture returns null before init, and each init creates another
 * texture.
 */
package com.kakao.fotocell.corinne.io;

import android.graphics.Bitmap;

import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLTexture;

/**
 * A wrapper of Bitmap to be used as Frame input
 */
public class BitmapInput extends BaseInput {
    private final Bitmap bitmap;
    private GLTexture texture;

    public BitmapInput(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void init(EglCore glContext) {
        texture = GLTexture.createFromBitmap(this.bitmap);
    }

    @Override
    public GLTexture getTexture() {
        return texture;
    }

    @Override
    public void release() {
        texture.delete();
    }
}
