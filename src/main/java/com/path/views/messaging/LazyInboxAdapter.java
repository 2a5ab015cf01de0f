/*
 * Renders each Message of a lazy list as an inbox row with the participants' names, the message
 * text, avatars and an unread marker. getView inflates a row only when no recycled row is given,
 * and keeps a ViewHolder in the row's tag so later reuse skips the view lookups. It then finds the
 * message's Conversation by convId and passes both to the holder's bind, which fills the body and
 * calls updateAvatars and updateNames with the conversation's users and jabber ids. The
 * constructor fetches the models, image loader and string builder pool once, and every row shares
 * them.
 */
package com.path.views.messaging;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.adapters.LazyListAdapter;
import com.path.model.ConversationModel;
import com.path.model.UserModel;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.pools.ReusableStringBuilderPool.ReusableStringBuilder;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.User;
import com.path.common.util.ViewTags;
import com.path.base.util.network.HttpCachedImageLoader;

import java.util.List;

import roboguice.RoboGuice;

public class LazyInboxAdapter extends LazyListAdapter<Message> {
    ConversationModel conversationModel;
    UserModel userModel;
    HttpCachedImageLoader imageLoader;
    LayoutInflater layoutInflater;
    ReusableStringBuilderPool stringBuilderPool;
    /**
     * Jabber id of the viewing user; updateNames leaves this id out of the name line.
     */
    String currentJabberId = null;

    public LazyInboxAdapter(Activity activity, String jabberId) {
        super();
        layoutInflater = activity.getLayoutInflater();
        conversationModel = ConversationModel.getInstance3();
        userModel = UserModel.getInstance();
        imageLoader = RoboGuice.getInjector(activity).getInstance(HttpCachedImageLoader.class);
        stringBuilderPool = RoboGuice.getInjector(activity).getInstance(ReusableStringBuilderPool.class);

        this.currentJabberId = jabberId;
    }
    @Override
    public long getItemId(int position) {
        // Ids come from the Message's own hashCode, so two items with equal hashes report the same
        // id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A null view means there is no recycled row, so only then is the layout inflated and a
        // new holder created, which tags itself onto the row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.message_inbox_cell, container, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) ViewTags.getTag(view);
        }

        // The conversation is looked up by the message's convId on every bind, including for
        // recycled rows.
        holder.bind(conversationModel.getById(getItem(position).convId), getItem(position));
        return view;
    }

    private class ViewHolder {
        TextView namesView;
        TextView messageView;
        View avatarContainer;
        ImageView[] avatarViews;
        ImageView singleAvatarView;
        View unreadIndicator;

        ViewHolder(View view) {
            // Storing the holder in the row's tag lets getView get it back when this row is
            // recycled.
            ViewTags.setTag(view, this);
            namesView = (TextView) view.findViewById(R.id.names);
            messageView = (TextView) view.findViewById(R.id.conversation_message_body);
            singleAvatarView = (ImageView) view.findViewById(R.id.single_avatar);
            avatarViews = new ImageView[] { (ImageView) view.findViewById(R.id.avatar_pic1),
                                            (ImageView) view.findViewById(R.id.avatar_pic2),
                                            (ImageView) view.findViewById(R.id.avatar_pic3),
                                            (ImageView) view.findViewById(R.id.avatar_pic4)
                                          };
            avatarContainer = view.findViewById(R.id.group_avatar_container);
            unreadIndicator = view.findViewById(R.id.unread_indicator);
        }

        final void bind(Conversation convo, Message message) {

            // Set message
            if(message.payload == null) {
                // A message with no payload shows a question mark in place of its body.
                messageView.setText("?");
            } else {
                messageView.setText(message.payload.toString());
            }
            List<User> friendsInConversation = convo.getUsers();
            updateAvatars(friendsInConversation);
            updateNames(friendsInConversation, convo.getJabberIds());

            // GONE rather than INVISIBLE, so a read row keeps no space for the marker.
            unreadIndicator.setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        }

        private void updateNames(List<User> users, List<String> jabberIds) {
            ReusableStringBuilder builder = stringBuilderPool.acquire();
            // The count includes every jabber id, the current user's too. With fewer than two ids
            // the one name shown also gets the last name, e.g. "Ann Lee"; ids "ann" and "bob" give
            // first names only, "Ann, Bob".
            boolean singlePerson = jabberIds.size() < 2;
            for(String jabberId: jabberIds) {
                if(!jabberId.equals(currentJabberId)) {
                    boolean added = false;
                    // Linear search for the user record with this id; the first match wins and
                    // stops the search.
                    for(User user : users) {
                        if(jabberId.equals(user.getJabberId())) {
                            added = true;
                            // A separator is added only once the builder already holds a name, so
                            // the line never starts with a comma.
                            if(builder.length() > 0) builder.append(", ");
                            builder.append(user.getFirstName());
                            if(singlePerson) {
                                builder.append(" ").append(user.getLastName());
                            }
                            break;
                        }
                    }
                    // An id with no matching user is still shown, as the raw jabber id.
                    if(!added) {
                        if(builder.length() > 0) builder.append(", ");
                        builder.append(jabberId);
                    }
                }
            }
            namesView.setText(builder.build());
        }

        private void updateAvatars(List<User> users) {

            // With no users only the container is hidden, and the single and grid avatar views are
            // left as they are.
            if(users.size() < 1) {
                avatarContainer.setVisibility(View.INVISIBLE);
            }else if(users.size() == 1) {
                avatarContainer.setVisibility(View.VISIBLE);
                singleAvatarView.setVisibility(View.VISIBLE);

                // The four-slot grid is hidden so that only the large single avatar shows.
                for (ImageView avatar : avatarViews) {
                   avatar.setVisibility(View.GONE);
               }

                imageLoader.setDrawableOnImageView(singleAvatarView, users.get(0).smallUrl, R.drawable.avatar_empty);
            } else {
                avatarContainer.setVisibility(View.VISIBLE);
                singleAvatarView.setVisibility(View.GONE);

                // Slots fill in user order. With three users, slots 0 to 2 get images and slot 3
                // is made INVISIBLE, which keeps the grid's spacing. Users after the fourth are
                // not shown.
                int index = 0;
                for(ImageView avatar : avatarViews) {
                    if(index < users.size()) {
                        imageLoader.setDrawableOnImageView(avatar, users.get(index).smallUrl, R.drawable.avatar_empty);
                        avatar.setVisibility(View.VISIBLE);
                    } else {
                        avatar.setVisibility(View.INVISIBLE);
                    }
                    index++;
                }
            }
        }
    }
}
