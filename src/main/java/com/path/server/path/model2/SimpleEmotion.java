/*
 * Carries one user's emotion, with user id, emotion type and profile image url, maps it to and
 * from JSON, and exposes it through the EmotionData getters.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class SimpleEmotion implements JsonSerializable, EmotionData, Serializable {
  private static final long serialVersionUID = 3L;

  public String userId;
  public EmotionType emotionType;
  public String imageUrl;

  public boolean parse(Parser p) {
    switch (p.getName()) {
      case "user_id": userId = p.getString(); return true;
      // The JSON key user_profile_image_url fills imageUrl and type fills emotionType; unparse
      // writes the same keys, so parsing its output restores all three fields.
      case "user_profile_image_url": imageUrl = p.getString(); return true;
      case "type": emotionType = p.getEnum(EmotionType.class); return true;

      default:
        return false;
    }
  }

  public void unparse(Unparser s) throws IOException {
    s
        .writeField("user_id", userId)
        .writeField("type", emotionType)
        .writeField("user_profile_image_url", imageUrl);
  }

  public String getUserId() {
    return userId;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public EmotionType getEmotionType() {
    return emotionType;
  }
}
