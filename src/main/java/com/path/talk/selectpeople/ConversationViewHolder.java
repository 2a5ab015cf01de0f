/*
 * Holds the views of one conversation row and fills them in. The adapter calls setConversation
 * first and bind later. bind clears the row for a null conversation; otherwise it shows a product
 * image or group avatars, the unread badge, the participant count, the title with a mute icon and
 * the time. It then shows either the unread last message as a bubble or a summary line. bind also
 * records the conversation's jabber ids, which onAmbientPresenceUpdated uses to pick out the
 * presence events that concern this row.
 */
package com.path.talk.selectpeople;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.UserGroupAvatar;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.AmbientPresence;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Messageable;
import com.path.talk.events.ambient.AmbientPresenceUpdatedEvent;
import com.path.talk.util.AmbientPresenceUtil;
import com.path.talk.views.AmbientPresenceIcon;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class ConversationViewHolder {

    /**
     * Package-private so the adapter can attach its click listener; bind tags it with the
     * conversation, which that listener reads.
     */
    final AmbientPresenceIcon ambientIcon;
    private final Context context;
    private final ImageDrawableSetter avatarLoader;
    private final ImageDrawableSetter groupAvatarLoader;
    private final UserGroupAvatar groupAvatar;
    private final CacheableProfilePhotoWithReaction productImage;
    private final TextView nameText;
    private final TextView subtitleText;
    private final TextView timeText;
    private final FlippedChatBubbleHolder messageBubble;
    private final TextView unreadText;
    private final TextView participantsText;
    /**
     * Stays null until the first bind with a conversation, so presence events that arrive before
     * that are ignored.
     */
    private List<String> jabberIds;
    private Conversation conversation;
    private AmbientPresence ambientPresence;
    /**
     * Starts true and holds the last flag passed to setPresenceVisible.
     */
    private boolean isVisible;
    private boolean isGroup;

    public ConversationViewHolder(View view, ImageDrawableSetter avatarLoader, ImageDrawableSetter groupAvatarLoader) {
        this.isVisible = true;
        this.context = App.getInstance();
        this.avatarLoader = avatarLoader;
        this.groupAvatarLoader = groupAvatarLoader;
        groupAvatar = (UserGroupAvatar) view.findViewById(R.id.avatar_group);
        productImage = (CacheableProfilePhotoWithReaction) view.findViewById(R.id.chat_product_image);
        nameText = (TextView) view.findViewById(R.id.home_friends_list_item_name);
        subtitleText = (TextView) view.findViewById(R.id.home_friends_list_item_subheadline);
        timeText = (TextView) view.findViewById(R.id.home_friends_list_item_time);
        ambientIcon = (AmbientPresenceIcon) view.findViewById(R.id.status_icon);
        messageBubble = new FlippedChatBubbleHolder(view.findViewById(R.id.chat_msg_container));
        unreadText = (TextView) view.findViewById(R.id.unread_messages);
        participantsText = (TextView) view.findViewById(R.id.participants);
    }

    public void clear() {
        ambientIcon.setVisibility(View.GONE);
        groupAvatar.bindUsers(Collections.emptyList(),null,null);
        nameText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        messageBubble.setBubbleVisibility(View.GONE);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private void hideAmbientIcon() {
        ambientIcon.setVisibility(View.GONE);
    }

    public void bind() {
        // A null conversation hides the icon, name, subtitle and bubble and empties the group
        // avatar, then returns.
        if (conversation == null) {
            clear();
            return;
        }
        ImageDrawableSetter avatarSetter = avatarLoader;
        ViewTags.setTag(ambientIcon, conversation);
        jabberIds = conversation.getJabberIds();
        ambientPresence = AmbientPresenceUtil.getPresenceForConversation(conversation);
        isGroup = conversation.getMessageables().size() > 1;
        // A conversation with a non-empty productId shows the product image in place of the group
        // avatar. The image comes from productImageUrl, or from the default drawable when that URL
        // is empty.
        if (StringUtils.isNotEmpty(conversation.productId) && StringUtils.isNotEmpty(conversation.productId)) {
            groupAvatar.setVisibility(View.GONE);
            productImage.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(conversation.productImageUrl)){
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(productImage, conversation.productImageUrl,R.drawable.icon_dafault_profile_talklist_shopping);
            }else {
                productImage.setImageResource(R.drawable.icon_dafault_profile_talklist_shopping);
            }
            productImage.setSpecialIcon(R.drawable.icon_list_talk_shopping);
        } else {
            groupAvatar.setVisibility(View.VISIBLE);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(productImage, "", R.drawable.icon_dafault_profile_talklist_shopping);
            productImage.setVisibility(View.GONE);
            groupAvatar.setDrawCustom(true);
            groupAvatar.setBackgroundDrawable(null);
            groupAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final List<String> avatarUrls = Lists.newArrayList();
            for (Messageable messageable : conversation.getMessageables()) {
                // Adds one URL per messageable in list order, using the medium size when
                // BaseViewUtils.supportsHighRes is true and the small size otherwise.
                avatarUrls.add(messageable.getPhotoUrl(BaseViewUtils.supportsHighRes(context) ? Messageable.PictureSize.MEDIUM
                        : Messageable.PictureSize.SMALL));
            }
            groupAvatar.bindImages(avatarUrls, avatarSetter,null, R.drawable.people_friend_default);
        }

        String title = conversation.getTitleText();
        final Message lastMessage = conversation.getLastMessage();
        boolean showBubble;
        // A non-null unreadCount decides on its own: above 0 it shows the number, and 0 or less
        // hides the badge. Only a null count lets an unread last message show "N". For example, a
        // null count with an unread message gives "N", while a count of 0 with an unread message
        // gives no badge.
        if (conversation.unreadCount != null) {
            if (conversation.unreadCount > 0) {
                unreadText.setText(conversation.unreadCount + "");
                unreadText.setVisibility(View.VISIBLE);
            } else {
                unreadText.setVisibility(View.GONE);
            }
        } else if (lastMessage != null && !lastMessage.isRead()) {
            unreadText.setText("N");
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
        if (isGroup) {
            // Shows the number of messageables plus one, so three messageables show 4; isGroup
            // means more than one messageable.
            participantsText.setText(String.valueOf(conversation.getMessageables().size() + 1));
            participantsText.setVisibility(View.VISIBLE);
        } else {
            participantsText.setVisibility(View.GONE);
        }
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(title == null ? "" : title);
        final boolean isMine = lastMessage != null && lastMessage.isMine();
        String summary = null;
        int muteImage;
        // The bubble shows only an unread message from someone else; while it is hidden and a last
        // message exists, the subtitle gets the conversation summary instead.
        showBubble = (lastMessage != null && !lastMessage.isRead() && !isMine);
        hideAmbientIcon();
        if (showBubble) {
            messageBubble.bindMessage(lastMessage, null, null, null);
            messageBubble.setBubbleVisibility(View.VISIBLE);
        } else {
            messageBubble.setBubbleVisibility(View.GONE);
        }
        // A value of 0 removes any mute drawable left over from a recycled row.
        muteImage = conversation.isMute() ? R.drawable.friends_mute_icon : 0;
        nameText.setCompoundDrawablesWithIntrinsicBounds(muteImage, 0, 0, 0);
        if (lastMessage != null) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(lastMessage.getTimeString(TimeUtil.getCurrentMinute()));
        } else {
            timeText.setVisibility(View.GONE);
        }
        // summary is still null at this point, so the test comes down to a last message existing
        // and the bubble being hidden.
        if (StringUtils.isEmpty(summary) && lastMessage != null && !showBubble) {
            summary = conversation.getLastMessageSummary();
        }
        ViewBinder.setTextOrGone(subtitleText, summary);
    }

    /**
     * Acts only when the flag changes; a change in either direction records the new value and
     * hides the icon.
     */
    public void setPresenceVisible(boolean enabled) {
        if (isVisible != enabled) {
            isVisible = enabled;
            hideAmbientIcon();
        }
    }

    /**
     * On the first jabber id the event is for, it recomputes presence for the whole conversation
     * and hides the icon; the remaining ids are not checked.
     */
    public void onAmbientPresenceUpdated(AmbientPresenceUpdatedEvent event) {
        if (jabberIds == null) {
            return;
        }
        for (String jid : jabberIds) {
            if (event.isForMe(jid)) {
                ambientPresence = AmbientPresenceUtil.getPresenceForConversation(conversation);
                hideAmbientIcon();
                return;
            }
        }
    }
}
