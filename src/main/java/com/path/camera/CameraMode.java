/*
 * Names the two capture modes, photo and video.
 */
package com.path.camera;

public enum CameraMode {
  Photo, Video
}
