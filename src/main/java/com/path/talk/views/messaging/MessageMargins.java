package com.path.talk.views.messaging;

import android.content.res.Resources;

import com.path.R;
import com.path.base.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazy singleton of chat row margins and sizes, read once from resources.
 */
public class MessageMargins {
    private static MessageMargins instance;

    private final MarginLayoutSpec defaultMargins;
    private final Map<Boolean, MarginLayoutSpec> topMargins;
    private final Map<Boolean, MarginLayoutSpec> sideMargins;
    private final Map<Boolean, MarginLayoutSpec> groupSideMargins;

    private final int defaultImageWidth;
    private final int defaultImageHeight;

    private final int listPhotoHeight;

    private MessageMargins() {
        Resources r = App.getInstance().getResources();

        // Fallback for missing map entries, all four sides set to 0.
        defaultMargins = new MarginLayoutSpec(0, 0, 0, 0);

        // Top margins
        topMargins = new HashMap<>();
        // A null side leaves that margin alone, so top specs never touch left and right.
        topMargins.put(true, new MarginLayoutSpec(null, r.getDimensionPixelOffset(R.dimen.chat_msg_margin_top_small), null, 0));
        topMargins.put(false, new MarginLayoutSpec(null, r.getDimensionPixelOffset(R.dimen.chat_msg_margin_top_large), null, 0));

        // Side margins
        sideMargins = new HashMap<>();
        sideMargins.put(true, new MarginLayoutSpec(r.getDimensionPixelOffset(R.dimen.chat_msg_margin_outgoing_left), null,
                r.getDimensionPixelOffset(R.dimen.chat_msg_margin_outgoing_right), null));
        sideMargins.put(false, new MarginLayoutSpec(r.getDimensionPixelOffset(R.dimen.chat_msg_margin_incoming_left), null,
                r.getDimensionPixelOffset(R.dimen.chat_msg_margin_incoming_right), null));

        groupSideMargins = new HashMap<>();
        // Group outgoing matches the one-to-one case; only the incoming left margin differs in
        // groups.
        groupSideMargins.put(true, new MarginLayoutSpec(r.getDimensionPixelOffset(R.dimen.chat_msg_margin_outgoing_left), null,
                r.getDimensionPixelOffset(R.dimen.chat_msg_margin_outgoing_right), null));
        groupSideMargins.put(false, new MarginLayoutSpec(r.getDimensionPixelOffset(R.dimen.chat_msg_margin_incoming_left_group), null,
                r.getDimensionPixelOffset(R.dimen.chat_msg_margin_incoming_right), null));

        defaultImageWidth = r.getDimensionPixelSize(R.dimen.chat_msg_image_default_width);
        defaultImageHeight = r.getDimensionPixelSize(R.dimen.chat_msg_image_default_height);

        // Loaded here but no getter returns it.
        listPhotoHeight = r.getDimensionPixelSize(R.dimen.conversation_list_photo_height);
    }

    /**
     * Synchronized so concurrent first calls build just one instance.
     */
    public static synchronized MessageMargins getInstance() {
        if (instance == null) {
            instance = new MessageMargins();
        }
        return instance;
    }

    /**
     * Returns the top margins of a chat item: the small top margin when the flag is set, the
     * large one otherwise.
     * */
    public MarginLayoutSpec getTopMargins(boolean currentUserMessage) {
        // Both keys are always present; orDefault only covers a null Boolean key.
        return orDefault(topMargins.get(currentUserMessage));
    }

    /**
     * Returns the side margins of a chat item (left + right) depending on if the message is from
     * the current user or other party, and if it's a group chat or not.
     * */
    public MarginLayoutSpec getSideMargins(boolean currentUserMessage, boolean groupChat) {
        return orDefault((groupChat ? groupSideMargins : sideMargins).get(currentUserMessage));
    }

    /**
     * Returns the width for an image attachment in a chat item.
     * */
    public int getDefaultImageWidth() {
        return defaultImageWidth;
    }

    /**
     * Returns the height for an image attachment in a chat item.
     * */
    public int getDefaultImageHeight() {
        return defaultImageHeight;
    }

    private MarginLayoutSpec orDefault(MarginLayoutSpec spec) {
        return spec == null ? defaultMargins : spec;
    }
}
