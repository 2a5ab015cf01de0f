/*
 * Abstract input contract: set up with a GL context, hand out a texture, release it.
 */
package com.kakao.fotocell.corinne.io;

import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLTexture;

public abstract class BaseInput {
    public abstract void init(EglCore glContext);

    public abstract void release();

    public abstract GLTexture getTexture();
}
