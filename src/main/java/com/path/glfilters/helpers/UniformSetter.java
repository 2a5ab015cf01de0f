/*
 * Contract for a named uniform that is located once per program, then uploaded.
 */
package com.path.glfilters.helpers;

public interface UniformSetter {
  public void upload();
  public void init(int program);
  public String getKey();
}
