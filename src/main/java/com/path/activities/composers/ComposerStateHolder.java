/*
 * Plain mutable holder for the composer's shared photos, moment data and aspect ratio, whose ratio
 * starts as R1x1.
 */
package com.path.activities.composers;

import com.path.camera.AspectRatio;
import com.path.camera.EditablePhoto;
import com.path.server.path.request.MomentData;

import java.util.ArrayList;

public class ComposerStateHolder {
  public ArrayList<EditablePhoto> photos;
  public MomentData momentData;
  public AspectRatio aspectRatio = AspectRatio.R1x1;
}
