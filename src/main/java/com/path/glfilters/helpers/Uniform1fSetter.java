/*
 * Sets one named float uniform: init finds its location in a GL program, which upload then writes,
 * so init must come first.
 */
package com.path.glfilters.helpers;

import android.opengl.GLES20;

public class Uniform1fSetter implements UniformSetter {
  private int location;
  private String key;
  private float value;

  public Uniform1fSetter(String key, float value) {
    this.key = key;
    this.value = value;
  }

  public Uniform1fSetter(String key, int value) {
    this(key, (float)value);
  }

  public Uniform1fSetter(String key, double value) {
    this(key, (float)value);
  }

  @Override
  public void upload() {
    // A -1 location, for a name not active in the program, makes upload a no-op.
    if (location >= 0) {
      GLES20.glUniform1f(location, value);
    }
  }

  @Override
  public void init(int program) {
    location = GLES20.glGetUniformLocation(program, key);
  }

  @Override
  public String getKey() {
    return key;
  }
}
