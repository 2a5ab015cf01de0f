/*
 * Wraps one entry of a friend-finder list whose source is a phone contact, a Facebook, Google or
 * Twitter user, or an app user. Each constructor sets one source field, then init stores the
 * shared image loader and share listener and creates the button listener. bind, fullName and
 * ShareClickListener all test the sources in the same order: Facebook, Twitter, Google, contact,
 * then pathUser as the fallback. bind fills a recycled row with name, photo, an optional detail
 * line and the action button, labeled Add or Invite. Tapping that button sends the source object
 * to the matching ShareButtonListener method.
 */
package com.path.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.path.R;
import com.path.activities.share.FriendFinderAdapter;
import com.path.base.App;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;

import java.util.Comparator;

public class FriendFinderAdapterItem
{
  /**
   * Raw Comparator whose compare casts both arguments. It sorts by fullName ignoring case, so
   * "alice" comes before "Bob"; both names must be non-null, because CASE_INSENSITIVE_ORDER throws
   * on null.
   */
  public static final Comparator<FriendFinderAdapterItem> FULL_NAME_COMPARATOR = new Comparator()
  {
    public int compare(Object first, Object second)
    {
      return compareNames((FriendFinderAdapterItem)first, (FriendFinderAdapterItem)second);
    }
    
    public int compareNames(FriendFinderAdapterItem first, FriendFinderAdapterItem second)
    {
      return String.CASE_INSENSITIVE_ORDER.compare(first.fullName(), second.fullName());
    }
  };
  /**
   * Set only by the app-user constructor; bind clears the row's click listener first so other item
   * types never keep it.
   */
  private View.OnClickListener clickListener;
  /**
   * Only one of the five source fields is set by any one constructor.
   */
  Contact contact;
  private HttpCachedImageLoader imageLoader;
  FacebookUser facebookUser;
  GoogleUser googleUser;
  User pathUser;
  ShareButtonListener shareListener;
  private ShareClickListener shareClickListener;
  TwitterUser twitterUser;
  
  public FriendFinderAdapterItem(Contact contact, HttpCachedImageLoader imageLoader, ShareButtonListener shareListener)
  {
    this.contact = contact;
    init(imageLoader, shareListener);
  }
  
  public FriendFinderAdapterItem(FacebookUser facebookUser, HttpCachedImageLoader imageLoader, ShareButtonListener shareListener)
  {
    this.facebookUser = facebookUser;
    init(imageLoader, shareListener);
  }
  
  public FriendFinderAdapterItem(GoogleUser googleUser, HttpCachedImageLoader imageLoader, ShareButtonListener shareListener)
  {
    this.googleUser = googleUser;
    init(imageLoader, shareListener);
  }
  
  public FriendFinderAdapterItem(User pathUser, HttpCachedImageLoader imageLoader, ShareButtonListener shareListener, View.OnClickListener clickListener)
  {
    this.pathUser = pathUser;
    this.clickListener = clickListener;
    init(imageLoader, shareListener);
  }
  
  public FriendFinderAdapterItem(TwitterUser twitterUser, HttpCachedImageLoader imageLoader, ShareButtonListener shareListener)
  {
    this.twitterUser = twitterUser;
    init(imageLoader, shareListener);
  }
  
  /**
   * When alreadyRequested is true, only selectability changes; colors, text and listener stay as
   * last set on this holder.
   */
  private void bindActionButton(FriendFinderAdapter.ViewHolder holder, boolean alreadyRequested, boolean hasPathAccount)
  {
    if (alreadyRequested)
    {
      holder.actionButton.setSelectable(false);
    }
    else
    {
      int color;
      Drawable disabledImage;
      int textResId;
      if (hasPathAccount)
      {
        // Users with an app account get the green Add style; everyone else gets the grey Invite
        // style with the same disabled image.
        color = App.getContext().getResources().getColor(R.color.green_main);
        disabledImage = App.getContext().getResources().getDrawable(R.drawable.icn_add_normal);
        textResId = R.string.action_add;
      }
      else
      {
        color = App.getContext().getResources().getColor(R.color.grey_add_normal);
        disabledImage = App.getContext().getResources().getDrawable(R.drawable.icn_add_normal);
        textResId = R.string.action_invite;
      }
      // The pressed shade is derived from the normal color by the button itself, so the two stay
      // matched.
      int pressedColor = holder.actionButton.getPressedColor(color);
      holder.actionButton.setNormalBackgroundColor(color);
      holder.actionButton.setPressedBackGround(pressedColor);
      holder.actionButton.refreshBackground();
      holder.actionButton.setDisabledImage(disabledImage);
      holder.actionButton.setSelectable(true);
      holder.actionButton.setText(textResId);
      // The listener is created once in init and reused on every bind of this item.
      holder.actionButton.setOnClickListener(this.shareClickListener);
    }
  }
  
  private void bindContact(FriendFinderAdapter.ViewHolder holder)
  {
    holder.nameView.setText(this.contact.getSpannedFullName());
    holder.photoView.setImageResource(R.drawable.user_thumb_default);
    // 8 is View.GONE; contacts never show a detail line.
    holder.detailView.setVisibility(8);
    this.imageLoader.setDrawableOnImageView(holder.photoView, this.contact.getPhotoUrl(), R.drawable.user_thumb_default);
    bindActionButton(holder, this.contact.isInvited, false);
  }
  
  private void bindFacebookUser(FriendFinderAdapter.ViewHolder holder)
  {
    holder.nameView.setText(this.facebookUser.getSpannedFullName());
    this.imageLoader.setDrawableOnImageView(holder.photoView, this.facebookUser.getPictureUrl(), R.drawable.user_thumb_default);
    holder.detailView.setVisibility(8);
    // A Facebook user linked to an app account is offered Add; an unlinked one is offered Invite.
    // Both use isSharingWith as the already-requested flag.
    if (this.facebookUser.getPathUser() != null)
    {
      bindActionButton(holder, this.facebookUser.isSharingWith(), true);
      return;
    }
    bindActionButton(holder, this.facebookUser.isSharingWith(), false);
  }
  
  private void bindGoogleUser(FriendFinderAdapter.ViewHolder holder)
  {
    holder.nameView.setText(this.googleUser.getSpannedFullName());
    this.imageLoader.setDrawableOnImageView(holder.photoView, this.googleUser.getPhotoUrl(), R.drawable.user_thumb_default);
    holder.detailView.setVisibility(8);
    bindActionButton(holder, this.googleUser.isRequestedOrInvited(), false);
  }
  
  private void bindPathUser(Context context, FriendFinderAdapter.ViewHolder holder)
  {
    holder.nameView.setText(this.pathUser.getSpannedFullName());
    this.imageLoader.setDrawableOnImageView(holder.photoView, this.pathUser.smallUrl, R.drawable.user_thumb_default);
    String suggestion = getPathUser().getUserSuggestionString(context);
    // The detail line is hidden only when there is neither a suggestion nor a common-friends
    // count.
    if ((suggestion == null) && (getPathUser().commonFriends == null)) {
      holder.detailView.setVisibility(8);
    } else {
      holder.detailView.setVisibility(0);
      // Falls back to the common friends count when there is no suggestion text
      holder.detailView.setText(suggestion == null
          ? context.getResources().getQuantityString(R.plurals.feed_common_friends, getPathUser().commonFriends.intValue(), new Object[] { getPathUser().commonFriends })
          : suggestion);
    }
    // Always treated as having an account, so the button reads Add unless the user is already a
    // friend or has an outgoing request.
    bindActionButton(holder, this.pathUser.isFriendOrOutgoingRequest(), true);
    // Only app-user rows get a row click listener; bind cleared it beforehand for all other rows.
    holder.rowView.setOnClickListener(this.clickListener);
  }
  
  private void bindTwitterUser(FriendFinderAdapter.ViewHolder holder)
  {
    holder.nameView.setText(this.twitterUser.getSpannedFullName());
    this.imageLoader.setDrawableOnImageView(holder.photoView, this.twitterUser.getPhotoUrl(), R.drawable.user_thumb_default);
    holder.detailView.setVisibility(8);
    bindActionButton(holder, this.twitterUser.isRequestedOrInvited(), false);
  }
  
  private void init(HttpCachedImageLoader imageLoader, ShareButtonListener shareListener)
  {
    this.imageLoader = imageLoader;
    this.shareListener = shareListener;
    this.shareClickListener = new ShareClickListener();
  }
  
  public void bind(Context context, FriendFinderAdapter.ViewHolder holder)
  {
    // Resets the recycled row first, because only bindPathUser sets it again.
    holder.rowView.setOnClickListener(null);
    if (this.facebookUser != null) {
      bindFacebookUser(holder);
    } else if (this.twitterUser != null) {
      bindTwitterUser(holder);
    } else if (this.googleUser != null) {
      bindGoogleUser(holder);
    } else if (this.contact != null) {
      bindContact(holder);
    } else {
      bindPathUser(context, holder);
    }
  }
  
  /**
   * Follows the same order as bind, so the sort key matches the name shown; when none of the other
   * four sources is set, pathUser must be non-null.
   */
  public String fullName()
  {
    if (this.facebookUser != null) {
      return this.facebookUser.fullName();
    }
    if (this.twitterUser != null) {
      return this.twitterUser.getFullName();
    }
    if (this.googleUser != null) {
      return this.googleUser.getFullName();
    }
    if (this.contact != null) {
      return this.contact.getDisplayName();
    }
    return this.pathUser.fullName();
  }
  
  public User getPathUser()
  {
    return this.pathUser;
  }
  
  /**
   * Converting an item to a string gives the same text that FULL_NAME_COMPARATOR sorts by.
   */
  public String toString()
  {
    return fullName();
  }
  
  /**
   * An inner class, so it reads the outer item's fields when clicked and follows the same source
   * order as bind.
   */
  class ShareClickListener
    implements View.OnClickListener
  {
    ShareClickListener() {}
    
    public void onClick(View view)
    {
      if (FriendFinderAdapterItem.this.facebookUser != null) {
        FriendFinderAdapterItem.this.shareListener.shareFacebookUser(FriendFinderAdapterItem.this.facebookUser);
      } else if (FriendFinderAdapterItem.this.twitterUser != null) {
        FriendFinderAdapterItem.this.shareListener.shareTwitterUser(FriendFinderAdapterItem.this.twitterUser);
      } else if (FriendFinderAdapterItem.this.googleUser != null) {
        FriendFinderAdapterItem.this.shareListener.shareGoogleUser(FriendFinderAdapterItem.this.googleUser);
      } else if (FriendFinderAdapterItem.this.contact != null) {
        FriendFinderAdapterItem.this.shareListener.shareContact(FriendFinderAdapterItem.this.contact);
      } else {
        FriendFinderAdapterItem.this.shareListener.sharePathUser(FriendFinderAdapterItem.this.pathUser);
      }
    }
  }
  
  /**
   * One callback per source type; ShareClickListener calls exactly one of them per click.
   */
  public static abstract interface ShareButtonListener
  {
    public abstract void shareContact(Contact contact);
    
    public abstract void sharePathUser(User user);
    
    public abstract void shareFacebookUser(FacebookUser user);
    
    public abstract void shareGoogleUser(GoogleUser user);
    
    public abstract void shareTwitterUser(TwitterUser user);
  }
}
