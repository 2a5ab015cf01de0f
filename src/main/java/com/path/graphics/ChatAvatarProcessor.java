/*
 * A circular photo processor sized by the chat avatar dimension resources and cached under
 * ChatAvatar.
 */
package com.path.graphics;

import com.path.R;

public class ChatAvatarProcessor extends CircularPhotoProcessor {
    public ChatAvatarProcessor() {
        super(R.dimen.thumb_chat_avatar_width, R.dimen.thumb_chat_avatar_height, "ChatAvatar");
    }
}
