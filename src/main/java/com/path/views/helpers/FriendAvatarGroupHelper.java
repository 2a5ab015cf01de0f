/*
 * Shows up to four friend avatars in a row layout, with the current user filling a free slot. It
 * then picks a three- or four-avatar background, which also depends on the large-layout flag fixed
 * at construction.
 */
package com.path.views.helpers;

import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.activities.friendlist.FriendsRowModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.User;
import com.path.util.ImageLoader;
import com.path.common.util.ViewTags;

public class FriendAvatarGroupHelper {
    private final ImageView[] avatarViews;
    private final View view;
    private final View avatarBackgroundView;
    private boolean isLargeLayout;
    
    public FriendAvatarGroupHelper(View view, boolean isLargeLayout) {
        this.view = view;
        this.avatarBackgroundView = view.findViewById(R.id.avatar_group_background);
        this.avatarViews = new ImageView[] { (ImageView)view.findViewById(R.id.avatar0),
                (ImageView)view.findViewById(R.id.avatar1), (ImageView)view.findViewById(R.id.avatar2),
                (ImageView)view.findViewById(R.id.avatar3) };
        this.isLargeLayout = isLargeLayout;
    }
    
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
    
    /**
     * The row model must be a Conversation, since it is cast to read the id stored as the view
     * tag. Example: two users fill slots 0 and 1, the current user takes slot 2, and a userCount
     * of 3 picks the three-avatar background. Four or more users fill every slot and leave the
     * current user out. Slots past userCount are not written here.
     */
    public void bind(FriendsRowModel friendsRowModel, ImageLoader imageLoader, View.OnClickListener onConversationAvatarsClickClickListener) {
        view.setOnClickListener(onConversationAvatarsClickClickListener);
        ViewTags.setTag(view, ((Conversation)friendsRowModel).getId());

        int userCount = 0;
        for (User user : friendsRowModel.getUsers()) {
            imageLoader.loadImage(avatarViews[userCount++], user.smallUrl, R.drawable.default_photo_small);
            if (userCount >= avatarViews.length) {
                break;
            }
        }

        if (userCount < avatarViews.length) {
            User user = UserModel.getInstance().getMe();
            imageLoader.loadImage(avatarViews[userCount++], user.smallUrl, R.drawable.default_photo_small);
        }

        avatarBackgroundView.setBackgroundResource(backgroundResourceFor(userCount));
    }

    /**
     * Counts above three choose the four-avatar variant; any lower count, including one, chooses
     * the three-avatar variant.
     */
    private int backgroundResourceFor(int userCount) {
        if (userCount > 3) {
            return isLargeLayout ?
                    R.drawable.group_backgrounds_darker_4_large_thin :
                    R.drawable.group_backgrounds_darker_4_thin;
        } else {
            return isLargeLayout ?
                    R.drawable.group_backgrounds_darker_3_large_thin :
                    R.drawable.group_backgrounds_darker_3_thin;
        }
    }

    public View getView() {
        return view;
    }
}
