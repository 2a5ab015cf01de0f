/*
 * Names three server processing states; their declared order sets their ordinals.
 */
package com.path.server.path.model2;

public enum ServerProcessingState {
  pending, live, deleted
}
