/*
 * Adapts ChatBubbleBinder to the last-message preview in a conversation row by overriding its
 * hooks. ConversationViewHolder calls bindMessage and shows or hides the whole container through
 * setBubbleVisibility. The overrides keep the bubble visible, stop its text reacting to touches,
 * drop spans from plain text, make map text bold, add the flipped overlay to images and center the
 * video play button.
 */
package com.path.talk.selectpeople;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.OverlayImageView;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.VideoPayload;
import com.path.server.path.model2.Message;
import com.path.talk.views.messaging.ChatBubbleBinder;
import com.path.talk.views.messaging.ChatBubbleTextView;
import com.path.talk.views.messaging.ChatBubbleView;
import com.path.talk.views.messaging.MessageMargins;

/**
 * Shows the chat bubble mirrored vertically.
 */
class FlippedChatBubbleHolder extends ChatBubbleBinder {

    /**
     * The container view passed in; setBubbleVisibility shows or hides it as a whole.
     */
    private final View itemView;

    private final Context appContext2;
    private final MessageMargins bubbleFactory;

    public FlippedChatBubbleHolder(View view) {
        super(view);
        appContext2 = view.getContext().getApplicationContext();
        itemView = view;
        bubbleFactory = MessageMargins.getInstance();
    }

    public void setBubbleVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
    }

    @Override
    protected void applyBubbleColors(Message message, Message previousMessage, ChatBubbleView chatBubbleView, ChatBubbleTextView chatBubbleTextView) {
        chatBubbleView.setVisibility(View.VISIBLE);
        super.applyBubbleColors(message, previousMessage, chatBubbleView, chatBubbleTextView);
        // Set after the superclass call, so these are the values left on the views.
        chatBubbleView.setMirrorState(ChatBubbleView.MirrorState.VERTICAL);
        chatBubbleTextView.setShouldListenToTouches(false);
    }

    @Override
    protected void showFormattedText(CharSequence msg, ExtensionType extensionType, TextView messageTextView) {
        if (extensionType == ExtensionType.TEXT) {
            // TEXT messages are turned into a plain String, which drops any spans, and null
            // becomes empty text.
            msg = msg == null ? "" : msg.toString();
        }
        super.showFormattedText(msg, extensionType, messageTextView);
        if (extensionType == ExtensionType.MAP) {
            messageTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    protected void loadImage(String url, int newWidth, int newHeight, boolean isInlineSticker, OverlayImageView imageView, Message message) {
        super.loadImage(url, newWidth, newHeight, isInlineSticker, imageView, message);
        // The overlay is set after the superclass has started loading the image.
        imageView.setOverlayResource(R.drawable.chat_bubble_flipped_overlay);
    }

    @Override
    protected void showVideoState(VideoPayload videoPayload, ImageView imageView, View playButton, View loadingContainer) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ViewGroup.MarginLayoutParams npParams = (ViewGroup.MarginLayoutParams) playButton.getLayoutParams();
        // Centers the play button over the image using margins; for example, a 200x120 image and a
        // 48x48 button give a left margin of 76 and a top margin of 36. The superclass is not
        // called: the method shows the button when playback is ready and the loading view
        // otherwise.
        npParams.leftMargin = params.width / 2 - npParams.width / 2;
        npParams.topMargin = params.height / 2 - npParams.height / 2;
        if (videoPayload.isReadyForPlayback()) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }
}
