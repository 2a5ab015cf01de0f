package com.kakao.fotocell.corinne.io;

import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.core.ValueConsumer;

/**
 * Input and processed texture consumer.
 */
public interface Input extends ValueConsumer<GLTexture> {
    /** Do initialize works on GL thread. */
    void init(EglCore glContext);
    /** Do release works on GL thread. If any resources created on GL thread such as textures, should be released here. */
    void release();
}
