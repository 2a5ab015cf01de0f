package com.path.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.path.base.UserSession;
import com.path.activities.ActorFragment;
import com.path.activities.ArtistFragment;
import com.path.activities.AuthorFragment;
import com.path.activities.CityFragment;
import com.path.activities.FriendPopover;
import com.path.activities.FriendRequestsFragment;
import com.path.activities.FriendsFragment;
import com.path.activities.MainActivity;
import com.path.activities.NotFriendFragment;
import com.path.activities.PermalinkFragment;
import com.path.activities.PhotoActivity;
import com.path.activities.PlaceFragment;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.activities.friendlist.ContactsConversationsFragment;
import com.path.activities.friendlist.HomeFriendsFragment;
import com.path.activities.settings.SettingsFragment;
import com.path.activities.share.FriendsToolActivity;
import com.path.activities.share.InvitePeoplePickerActivity;
import com.path.activities.store.ProductActivity;
import com.path.activities.store.StoreActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.controllers.StoreController;
import com.path.messagebase.extensions.ExtensionType;
import com.path.model.UserModel;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.User;
import com.path.talk.activities.ChatFragmentActivity;
import com.path.talk.fragments.ChatConversationFragment;
import com.path.tasks.StartUserActivityTask;
import com.path.common.util.guava.Strings;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

/**
 * Internal URI parser & builder
 *
 * Format: PREFIX followed by key1/value1/key2/value2/
 *
 */
public class InternalUri implements Serializable {

  /**
   * parse treats only strings starting with this exact, case-sensitive prefix as internal; any
   * other string becomes a Type.URL result.
   */
  private static final String PREFIX = "path://";

  /**
   * Separates keys from values and one pair from the next; encodeSegment turns a '/' inside a
   * segment into %2F, so a value cannot split a pair.
   */
  private static final char SEPARATOR = '/';

  /**
   * parse matches each constant's segment string against the key segments, and navigate branches
   * on the result. URL has an empty segment, which StringUtils.split never produces, so URL is
   * only set for strings without the prefix.
   */
  public static enum Type {
    HOME(InternalUri.HOME),
    MOMENT(InternalUri.MOMENTS),
    MOMENT_SHORT_HASH(InternalUri.MOMENTS_HASH),
    USER(InternalUri.USERS),
    USER_FEED(InternalUri.USER_FEED),
    PLAY_MUSIC(InternalUri.PLAY_MUSIC),
    STOP_MUSIC(InternalUri.STOP_MUSIC),
    COMMENTS(InternalUri.COMMENTS),
    SET_EMOTION(InternalUri.SET_EMOTION),
    DISMISS(InternalUri.DISMISSED),
    MEDIA(InternalUri.MEDIA_TYPE),
    CITY(InternalUri.CITY),
    PLACE(InternalUri.PLACES),
    COMPOSE_PHOTO(InternalUri.COMPOSE_PHOTO),
    COMPOSE_PLACE(InternalUri.COMPOSE_PLACE),
    COMPOSE_THOUGHT(InternalUri.COMPOSE_THOUGHT),
    APP(InternalUri.APP),
    NOTIFICATIONS(InternalUri.NOTIFICATIONS),
    CHAT_CONVERSATION(InternalUri.CHAT_CONVERSATION),
    CHAT_CONVERSATION_BY_NODE_ID(InternalUri.CHAT_CONVERSATION_BY_NODE_ID),
    CHAT_CONVERSATION_POPOVER(InternalUri.CHAT_CONVERSATION_POPOVER),
    CHAT_MESSAGE(InternalUri.CHAT_MESSAGE),
    SEND_MESSAGE_TYPE(InternalUri.SEND_MESSAGE_TYPE),
    CHAT_CONVERSATION_LIST(InternalUri.CHAT_CONVERSATION_LIST),
    SEARCH(InternalUri.SEARCH),
    PROFILE_PHOTO(InternalUri.PROFILE_PHOTO),
    FRIENDS(InternalUri.FRIENDS),
    URL(""),
    SHOP_STICKERS(InternalUri.SHOP_STICKERS),
    SHOP_LENSES(InternalUri.SHOP_LENSES),
    SHOP_PRODUCT(InternalUri.SHOP_PRODUCT);

    private final String segmentString;
    Type(String segmentString) {
      this.segmentString = segmentString;
    }

    /**
     * For these types parse returns before reading any pair.
     */
    public boolean isComposer() {
      return this == COMPOSE_PHOTO || this == COMPOSE_PLACE || this == COMPOSE_THOUGHT;
    }

    /**
     * Linear, case-sensitive search over values(); returns null when nothing matches, which parse
     * treats as an "invalid type" failure.
     */
    static Type fromSegmentString(String segmentString) {
      for(Type type : Type.values()) {
        if(type.segmentString.equals(segmentString)) {
          return type;
        }
      }
      return null;
    }
  }

  /**
   * Screens reached through the app key; typeString is what settingsUri and similar builders write
   * and what fromString reads back.
   */
  public static enum AppScreenType {

    SETTINGS("settings"),
    FRIENDS_DRAWER("friends_drawer"),
    INVITE_FRIENDS("invite_friends"),
    FIND_FRIENDS("find_friends"),
    CHOOSER("chooser"),
    FRIEND_REQUESTS("friend_requests"),
    CONTACTS_CONVERSATIONS("other_conversations"),
    LIFE_IMPORTER("life_importer");

    private final String typeString;
    AppScreenType(String typeString) {
      this.typeString = typeString;
    }

    /**
     * Returns null instead of throwing for an unknown string, so parse leaves appScreenType null
     * in that case.
     */
    static AppScreenType fromString(String typeString) {
      for(AppScreenType type : AppScreenType.values()) {
        if(type.typeString.equals(typeString)) {
          return type;
        }
      }
      return null;
    }

    public String getTypeString() {
      return typeString;
    }

  }

  /**
   * forMedia writes the constant with name() and parse reads it with valueOf, so the value segment
   * must be the exact constant name, e.g. ARTIST.
   */
  public static enum MediaType {
    AUTHOR, ARTIST, ACTOR, MOVIE
  }

  /**
   * Key segments. A key that matches a Type constant's segment can also select the type in parse;
   * keys such as keyboard, media, itunes and title only carry data.
   */
  private static final String HOME = "home";
  private static final String CHAT_CONVERSATION = "conversation";
  private static final String CHAT_CONVERSATION_BY_NODE_ID = "messages";

  private static final String CHAT_CONVERSATION_POPOVER = "conversationPopover";
  private static final String CHAT_MESSAGE = "inbox";
  private static final String SEND_MESSAGE_TYPE = "send_message_type";
  private static final String CHAT_CONVERSATION_LIST = "conversations";
  private static final String SEARCH = "search";
  private static final String FRIENDS = "friends";
  private static final String USER_FEED = "userFeed";
  private static final String USERS = "users";
  private static final String PLAY_MUSIC = "play_music";
  private static final String STOP_MUSIC = "stop_music";
  private static final String COMMENTS = "comments";
  private static final String MOMENTS = "moments";
  private static final String MOMENTS_HASH = "moments_hash";
  private static final String PROFILE_PHOTO = "profile_photo";
  private static final String SET_EMOTION = "set_emotion";
  private static final String DISMISSED = "dismissed";
  private static final String KEYBOARD = "keyboard";
  private static final String MEDIA = "media";
  private static final String MEDIA_TYPE = "mediatype";
  private static final String ITUNES = "itunes";
  private static final String CITY = "city";
  private static final String CITIES = "cities";
  private static final String CITY_IDS = "city_ids";
  private static final String PROVINCES = "provinces";
  private static final String COUNTRY = "country";
  private static final String PLACES = "place";
  private static final String COMPOSE_PHOTO = "compose_photo";
  private static final String COMPOSE_PLACE = "compose_place";
  private static final String COMPOSE_THOUGHT = "compose_thought";
  private static final String NOTIFICATIONS = "notifications";
  private static final String TITLE ="title";
  private static final String APP ="app";

  private static final String SHOP_PRODUCT = "product";
  private static final String SHOP_STICKERS = "stickers";
  private static final String SHOP_LENSES = "lenses";

  /**
   * Set from the key scan in parse; the dismissed, city, notifications and shop keys overwrite it
   * later, and navigate reads it together with the data fields below.
   */
  public Type type;
  public String commentId;
  public String momentShortHash;
  public String momentId;
  public String userId;
  public String musicPreviewUrl;
  public EmotionType emotionType;
  public boolean showKeyboard;
  public InternalUri.MediaType mediaType;
  public String mediaId;
  public String itunesId;
  public String cityId;
  public String city;
  public String province;
  public String country;
  public String placeId;
  public String actionBarTitle;
  public AppScreenType appScreenType;

  public String searchQuery;
  /**
   * Filled with Integer.parseInt, so a non-numeric value or one outside int range makes the whole
   * parse return null.
   */
  public Integer conversationId;
  public String conversationNodeId;
  public String messageId;
  /**
   * The full string given to parse, prefix included; toString and equals depend on it, and
   * navigate passes it to openUrl when no other branch matches.
   */
  public String uriString;
  public ExtensionType sendMessageType;
  /**
   * parse never fills this; the forUser-style factories set it after parsing, and
   * StartUserFeedTask sets it once the user has loaded.
   */
  public User user;
  public String productId;

  /**
   * Marked transient, so Java serialization of this Serializable class leaves it out.
   */
  private transient FragmentClassCallback callback;

  /**
   * Used only by parse, which passes the exact string it was given.
   */
  private InternalUri(Type type, String uri) {
    this.type = type;
    this.uriString = uri;
  }
  
  private InternalUri() {

  }
  


  /**
   * A null Uri returns null without calling parse.
   */
  public static InternalUri fromUri(@Nullable Uri uri) {
    return uri == null ? null : parse(uri.toString());
  }

  /**
   * Never throws. Any exception inside is logged and reported, and null is returned: a
   * NullPointerException for a null argument, a NumberFormatException from a conversation id, or
   * an IllegalArgumentException from a malformed %-escape. An invalid emotion or media type is
   * logged per pair instead and only leaves that field null.
   */
  @Nullable
  public static InternalUri parse(String uriString) {
    try {
      InternalUri uri;
      if(!uriString.startsWith(PREFIX)) {
        uri = new InternalUri(Type.URL, uriString);
      }
      else {
        String uriTrimmed = uriString.substring(PREFIX.length());
        String[] splitUri = StringUtils.split(uriTrimmed, SEPARATOR);
        if(splitUri.length == 0) {
          throw new Exception("insufficient information");
        }

        // the last key segment that names a known type decides the type
        Type type = null;
        for(int i = (splitUri.length - 1) / 2 * 2; type == null && i >= 0; i -= 2) {
          type = Type.fromSegmentString(splitUri[i]);
        }

        if(type == null) {
          throw new Exception("invalid type");
        }

        uri = new InternalUri(type, uriString);

        // These types need no data, so their pairs, e.g. compose_photo/1/, are never read.
        if(type.isComposer() || type == Type.HOME || type == Type.CHAT_CONVERSATION_LIST) {
          return uri;
        }

        // Starting at 1 and stepping by 2 gives each iteration a key and its value; a trailing key
        // with no value is ignored. Only values are URL-decoded.
        for(int i = 1; i < splitUri.length; i += 2) {
          String key = splitUri[i - 1];
          String value = unescape(splitUri[i]);
          // These three keys all fill userId; the Type chosen above tells them apart.
          if(USERS.equals(key) || PROFILE_PHOTO.equals(key) || USER_FEED.equals(key)) {
            uri.userId = value;
          } else if(COMMENTS.equals(key)) {
            uri.commentId = value;
          } else if(MOMENTS.equals(key)) {
            uri.momentId = value;
          } else if(MOMENTS_HASH.equals(key)) {
            uri.momentShortHash = value;
          } else if(PLAY_MUSIC.equals(key) || STOP_MUSIC.equals(key)) {
            uri.musicPreviewUrl = value;
          } else if(SET_EMOTION.equals(key)) {
            // An unknown name makes valueOf throw IllegalArgumentException. Catching it here lets
            // the remaining pairs still parse, with emotionType left null.
            try {
              uri.emotionType = EmotionType.valueOf(value);
            } catch(Exception ex) {
              String err = "invalid emotion type string " + value;
              Ln.e(ex, err);
              ErrorReporting.report(err, ex);
            }
          } else if(DISMISSED.equals(key)) {
            // Replaces the type from the key scan and stores the dismissed moment in momentId.
            uri.type = Type.DISMISS;
            uri.momentId = value;
          } else if(KEYBOARD.equals(key)) {
            uri.showKeyboard  = Boolean.parseBoolean(value);
          } else if(MEDIA_TYPE.equals(key)) {
            try {
              uri.mediaType = InternalUri.MediaType.valueOf(value);
            } catch(Exception ex) {
              String err = "invalid media type string " + value;
              Ln.e(ex, err);
              ErrorReporting.report(err, ex);
            }
          } else if(MEDIA.equals(key)) {
            uri.mediaId  = value;
          } else if(ITUNES.equals(key)) {
            uri.itunesId  = value;
          } else if(CITY.equals(key)) {
            // The value of the city pair is not read; forLocation writes "city" there only so that
            // buildPath keeps the pair.
            uri.type = Type.CITY;
          } else if(CITIES.equals(key)) {
            uri.city  = value;
          } else if(CITY_IDS.equals(key)) {
            uri.cityId  = value;
          } else if(PROVINCES.equals(key)) {
            uri.province = value;
          } else if(COUNTRY.equals(key)) {
            uri.country = value;
          } else if(PLACES.equals(key)) {
            uri.placeId = value;
          } else if(TITLE.equals(key)) {
            uri.actionBarTitle = value;
          } else if(APP.equals(key)) {
            try {
             uri.appScreenType = AppScreenType.fromString(value);
            } catch(Exception ex) {
              String err = "invalid app screen type string " + value;
              Ln.e(ex, err);
              ErrorReporting.report(err, ex);
            }
          }  else if(NOTIFICATIONS.equals(key)) {
            uri.type = Type.NOTIFICATIONS;
          }  else if(CHAT_CONVERSATION.equals(key)) {
            // Not caught here: a bad number reaches the outer catch and aborts the whole parse.
            uri.conversationId = Integer.parseInt(value);
          }  else if(CHAT_CONVERSATION_POPOVER.equals(key)) {
            uri.conversationId = Integer.parseInt(value);
          }  else if(CHAT_CONVERSATION_BY_NODE_ID.equals(key)) {
            uri.conversationNodeId = value;
          }  else if(CHAT_MESSAGE.equals(key)) {
            uri.messageId = value;
          }  else if(SEND_MESSAGE_TYPE.equals(key)) {
            // The value is produced by ExtensionType.toXML in forMessageMap and forMessageOk.
            uri.sendMessageType = ExtensionType.get(value);
          }  else if(SEARCH.equals(key)) {
            uri.searchQuery = value;
          } else if(FRIENDS.equals(key)) {
            uri.userId = value;
          } else if(SHOP_LENSES.equals(key)) {
            uri.type = Type.SHOP_LENSES;
          } else if(SHOP_STICKERS.equals(key)) {
            uri.type = Type.SHOP_STICKERS;
          } else if(SHOP_PRODUCT.equals(key)) {
            // Sets the type and takes the value as the product id, unlike the lenses and stickers
            // keys, whose values are not read.
            uri.type = Type.SHOP_PRODUCT;
            uri.productId = value;
          }
          else {
            // An unknown pair is reported but does not fail the parse.
            ErrorReporting.report("invalid key value pair in internal uri, skipping..." + key + " " + value);
          }
        }
      }

      return uri;
    }
    catch (Exception ex) {
      String err = "Unable to parse URI " + uriString;
      Ln.e(ex, err);
      ErrorReporting.report(err, ex);
    }
    return null;
  }

  /**
   * Checks run top to bottom and the first match wins, so a field test can take precedence over
   * the parsed type.
   */
  public void navigate(Activity activity, FragmentClassCallback callback, boolean animated) {
    if(this.type == Type.HOME) {
      callback.openFragment(this, MainActivity.class, PersistentFeedFragment.class, animated);
    }
    else if(this.type == Type.CHAT_CONVERSATION_LIST) {
      callback.openFragment(this, MainActivity.class, HomeFriendsFragment.class, animated);
    }
    else if(this.momentId != null || this.momentShortHash != null) {
      callback.openFragment(this, FragmentActivity.class, PermalinkFragment.class, animated);
    }
    else if(this.type == Type.USER_FEED) {
      // create returns null when neither user nor userId is set; nothing opens in that case.
      StartUserFeedTask task = StartUserFeedTask.create(activity, this, callback, animated);
      if(task != null) {
        task.execute();
      }
    }
    else if(this.type == Type.USER) {
      // userId must be non-null here; parse fills it from the users key. Your own id runs the feed
      // task; any other id opens FriendPopover with the id as the "userId" extra.
      if(userId.equals(UserSession.getInstance().getUserId())) {
        StartUserFeedTask task = StartUserFeedTask.create(activity, this, callback, animated);
        if(task != null) {
          task.execute();
        }
      }
      else {
        callback.startActivity(new Intent(activity, FriendPopover.class).putExtra("userId", userId), animated);
      }
    }
    else if(this.type == Type.FRIENDS) {
      callback.openFragment(this, FragmentActivity.class, FriendsFragment.class, animated);
    }
    else if(this.type == Type.PROFILE_PHOTO) {
      // Only the forProfilePhoto factory sets user, so a PROFILE_PHOTO uri parsed from a bare
      // string opens nothing.
      if(user != null) {
        callback.startActivity(PhotoActivity.intentForProfilePhoto(activity, user), animated);
      }
    }
    else if(this.type == Type.SEARCH) {
      callback.openFragment(this, MainActivity.class, PersistentFeedFragment.class, animated);
    }
    else if(this.type == Type.CITY) {
      callback.openFragment(this, FragmentActivity.class, CityFragment.class, animated);
    }
    else if(this.placeId != null) {
      callback.openFragment(this, FragmentActivity.class, PlaceFragment.class, animated);
    }
    else if(this.user != null) {
      // Same friend-or-incoming-request rule as StartUserFeedTask.openUserFeed, but without the
      // check for the user's own id.
      if (user.isFriend() || user.isIncomingRequest()) {
        callback.openFragment(this, PortraitFragmentActivity.class, PersistentFeedFragment.class, animated);
      } else {
        callback.openFragment(this, PortraitFragmentActivity.class, NotFriendFragment.class, animated);
      }
    }
    else if(this.mediaType != null) {
      switch (mediaType) {
        case AUTHOR:
          callback.openFragment(this, FragmentActivity.class, AuthorFragment.class, animated);
          break;
        case ARTIST:
          callback.openFragment(this, FragmentActivity.class, ArtistFragment.class, animated);
          break;
        case MOVIE:
        // MOVIE falls through to share ActorFragment with ACTOR.
        case ACTOR:
          callback.openFragment(this, FragmentActivity.class, ActorFragment.class, animated);
          break;
      }
    }
    else if(this.appScreenType != null) {
      switch (appScreenType) {
        case SETTINGS:
        case LIFE_IMPORTER:
          // Fully qualified com.path.activities.FragmentActivity, a different class from the
          // imported com.path.base.activities.FragmentActivity used in other branches.
          callback.openFragment(this, com.path.activities.FragmentActivity.class, SettingsFragment.class, animated);
          break;
        case FRIENDS_DRAWER:
          callback.openFragment(this, MainActivity.class, HomeFriendsFragment.class, animated);
          break;
        case INVITE_FRIENDS:
          Intent intent = new Intent(activity, InvitePeoplePickerActivity.class);
          callback.startActivity(intent, animated);
          break;
        case FIND_FRIENDS:
          intent = new Intent(activity, FriendsToolActivity.class);
          callback.startActivity(intent, animated);
          break;
        case CHOOSER:
          callback.openFragment(this, MainActivity.class, PersistentFeedFragment.class, animated);
          break;
        case FRIEND_REQUESTS:
          callback.openFragment(this, FragmentActivity.class, FriendRequestsFragment.class, animated);
          break;
        case CONTACTS_CONVERSATIONS:
          callback.openFragment(this, com.path.activities.FragmentActivity.class, ContactsConversationsFragment.class, animated);
          break;
      }
    }
    else if(this.type == Type.CHAT_CONVERSATION || this.type == Type.CHAT_CONVERSATION_BY_NODE_ID) {
      callback.openFragment(this, ChatFragmentActivity.class, ChatConversationFragment.class, animated);
    }
    else if(this.type == Type.CHAT_CONVERSATION_POPOVER) {
      // This FriendPopover comes from the talk package, not the import, and is built from
      // conversationId.
      callback.startActivity(com.path.talk.activities.FriendPopover.createIntent(activity, this.conversationId, null), animated);
    }  else if(this.type == Type.SHOP_LENSES) {
      callback.startActivity(StoreActivity.intentFor(activity, StoreActivity.Source.system_activity, ProductType.lens), animated);
    }  else if(this.type == Type.SHOP_STICKERS) {
      callback.startActivity(StoreActivity.intentFor(activity, StoreActivity.Source.system_activity, ProductType.stickerPack), animated);
    }  else if(type == Type.SHOP_PRODUCT) {
      // Goes through StoreController instead of the callback; when animated is true the calling
      // activity is then finished.
      StoreController.getInstance().openProductById(activity, productId, ProductActivity.Source.system_activity, null);
      if(animated) {
        activity.finish();
      }
    }

    else if(this.uriString != null) {
      callback.openUrl(this.uriString, animated);
    }

  }

  /**
   * type must be non-null because name() is called on it; pairs with an empty id or title are
   * dropped. mediatype is the only key here that matches a Type, so parse gives Type.MEDIA.
   */
  public static String forMedia(InternalUri.MediaType type, String mediaId, String itunesId, String title) {
    return buildPath(MEDIA_TYPE, type.name(),
                     MEDIA, mediaId,
                     ITUNES, itunesId,
                     TITLE, title);
  }

  /**
   * The first pair is city/city: its key makes parse choose Type.CITY, and its value only keeps
   * the pair alive. Null location parts are dropped by buildPath.
   */
  public static String forLocation(Location location) {
    return buildPath(CITY, CITY,
                     CITY_IDS, location.getCityId(),
                     CITIES, location.getCity(),
                     PROVINCES, location.getProvince(),
                     COUNTRY, location.getCountry());
  }

  public static String forPlace(String placeId) {
    return buildPath(PLACES, placeId);
  }

  /**
   * keyboard matches no Type, so parse falls back to moments, giving MOMENT with showKeyboard set.
   */
  public static String forMoment(String momentId, boolean showKeyboard) {
    return buildPath(MOMENTS, momentId, KEYBOARD, Boolean.toString(showKeyboard));
  }

  /**
   * A null id becomes the text "null", and an id beyond int range cannot be read either; in both
   * cases parse's Integer.parseInt fails and it returns null.
   */
  public static String conversationUri(Long conversationId) {
    return buildPath(CHAT_CONVERSATION, conversationId + "");
  }

  public static String messagesUri(String conversationNodeId) {
    return buildPath(CHAT_CONVERSATION_BY_NODE_ID, conversationNodeId);
  }
  public static String conversationPopoverUri(Long conversationId) {
    return buildPath(CHAT_CONVERSATION_POPOVER, conversationId + "");
  }

  public static String momentHashUri(String momentShortHash, boolean showKeyboard) {
    return buildPath(MOMENTS_HASH, momentShortHash, KEYBOARD, Boolean.toString(showKeyboard));
  }

  public static String userFeedUri(String userId) {
    return buildPath(USER_FEED, userId);
  }
  
  /**
   * Requires a non-empty id: otherwise buildPath emits only the prefix, parse returns null and the
   * assignment throws NullPointerException. The User object is not encoded in the string, so it is
   * attached after parsing.
   */
  public static InternalUri forUserFeed(User user) {
    InternalUri uri = InternalUri.parse(InternalUri.userFeedUri(user.getId()));
    uri.user = user;
    return uri;
  }

  public static String usersUri(String userId) {
    return buildPath(USERS, userId);
  }

  /**
   * Same pattern as forUserFeed, producing Type.USER.
   */
  public static InternalUri forUser(User user) {
    InternalUri uri = InternalUri.parse(usersUri(user.getId()));
    uri.user = user;
    return uri;
  }

  public static InternalUri forProfilePhoto(User user) {
    InternalUri uri = InternalUri.parse(buildPath(PROFILE_PHOTO, user.getId()));
    uri.user = user;
    return uri;
  }

  public static InternalUri forFriend(User user) {
    InternalUri uri = InternalUri.parse(buildPath(FRIENDS, user.getId()));
    uri.user = user;
    return uri;
  }

  /**
   * The last key, comments, gives Type.COMMENTS, and parse fills both momentId and commentId.
   */
  public static String forMomentComment(String momentId, String commentId) {
    return buildPath(MOMENTS, momentId, COMMENTS, commentId);
  }

  public static String forMomentPlayMusic(String momentId, String musicPreviewUrl) {
    return buildPath(MOMENTS, momentId, PLAY_MUSIC, musicPreviewUrl);
  }

  public static String forMomentStopMusic(String momentId, String musicPreviewUrl) {
    return buildPath(MOMENTS, momentId, STOP_MUSIC, musicPreviewUrl);
  }

  /**
   * The last key, send_message_type, gives Type.SEND_MESSAGE_TYPE; messageId comes from the inbox
   * pair.
   */
  public static String forMessageMap(String messageId) {
    return buildPath(CHAT_MESSAGE, messageId, SEND_MESSAGE_TYPE, ExtensionType.MAP.toXML());
  }

  public static String forMessageOk(String messageId) {
    return buildPath(CHAT_MESSAGE, messageId, SEND_MESSAGE_TYPE, ExtensionType.OK.toXML());
  }

  public static String forMomentEmotion(String momentId, EmotionType emotionType) {
    return buildPath(MOMENTS, momentId, SET_EMOTION, emotionType.name());
  }

  public static String forDismissed(String momentId) {
    return buildPath(DISMISSED, momentId);
  }

  /**
   * The "1" value only keeps the pair through buildPath; parse returns before reading pairs of
   * composer types.
   */
  public static String composePhotoUri() {
    return buildPath(COMPOSE_PHOTO, "1");
  }

  public static String composePlaceUri() {
    return buildPath(COMPOSE_PLACE, "1");
  }

  public static String composeThoughtUri() {
    return buildPath(COMPOSE_THOUGHT, "1");
  }

  public static String settingsUri() {
    return buildPath(APP, AppScreenType.SETTINGS.getTypeString());
  }

  public static String friendRequestsUri() {
    return buildPath(APP, AppScreenType.FRIEND_REQUESTS.getTypeString());
  }

  public static String contactsConversationsUri() {
    return buildPath(APP, AppScreenType.CONTACTS_CONVERSATIONS.getTypeString());
  }

  /**
   * Takes a raw screen string; one not listed in AppScreenType parses to a null appScreenType.
   */
  public static String appUri(String appUri) {
    return buildPath(APP, appUri);
  }

  public static String homeUri() {
    return buildPath(HOME, "1");
  }

  public static String conversationListUri() {
    return buildPath(CHAT_CONVERSATION_LIST, "1");
  }

  public static String notificationsUri() {
    return buildPath(NOTIFICATIONS, "1");
  }

  public static String searchUri(String searchQuery) {
    return buildPath(SEARCH, searchQuery);
  }

  /**
   * The literal ids "lenses" and "stickers" map to the store listings; any other id becomes a
   * product pair.
   */
  public static String shopUri(String productId) {
    return SHOP_LENSES.equals(productId) ? buildPath(SHOP_LENSES, "1") : SHOP_STICKERS.equals(productId) ? buildPath(SHOP_STICKERS, "1") : buildPath(SHOP_PRODUCT, productId);
  }

  @Override
  public String toString() {
    // A null uriString prints as an empty string.
    return Strings.nullToEmpty(uriString);
  }

  /**
   * Compares only uriString, so two results parsed from the same string are equal even if a user
   * is attached to only one; two null strings are also equal.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (o instanceof InternalUri) {
      InternalUri thatUri = (InternalUri) o;
      String thisString = this.uriString;
      String thatString = thatUri.uriString;
      if (thisString != null && thatString != null) {
        result = thisString.equals(thatString);
      } else if (thisString == null && thatString == null) {
        result = true;
      }
    }
    return result;
  }

  // pairs with an empty key or value are skipped
  private static String buildPath(String... segments) {
    StringBuilder b = new StringBuilder();
    b.append(PREFIX);
    for(int i = 1; i < segments.length; i += 2) {
      String key = segments[i - 1];
      String value = segments[i];
      if(!Strings.isNullOrEmpty(key) && !Strings.isNullOrEmpty(value)) {
        b.append(encodeSegment(key));
        b.append(SEPARATOR);
        b.append(encodeSegment(value));
        b.append(SEPARATOR);
      }
    }

    return b.toString();
  }
  
  private static final char ESCAPER = '\\';
  private static final String WORD = "(\\w+)";

  private static String encodeSegment(String source) {
    String result;
    try {
      // Form encoding: letters, digits and . - * _ stay as they are, a space becomes '+', and
      // every other character becomes UTF-8 %XX, so a '/' never survives inside a segment.
      result = URLEncoder.encode(source, "UTF-8");
    } catch (UnsupportedEncodingException e2) {
      // Only reached if UTF-8 were unsupported; falls back to the platform default charset.
      result = URLEncoder.encode(source);
    }
    return result;
  }

  private static String unescape(String value) {
    String result;
    try {
      // Reverses encodeSegment, turning '+' back into a space. A malformed %-sequence throws
      // IllegalArgumentException, which reaches parse's catch and makes it return null.
      result = URLDecoder.decode(value, "UTF-8");
    } catch (UnsupportedEncodingException e2) {
      result = URLDecoder.decode(value);
    }
    return result;
  }

  /**
   * Loads a user through StartUserActivityTask, from a User object or from an id, then opens that
   * user's feed through the callback.
   */
  static class StartUserFeedTask extends StartUserActivityTask {

    private final boolean animated;
    private final InternalUri uri;
    private final FragmentClassCallback callback;

    /**
     * Prefers the full User over userId; returns null when the uri carries neither.
     */
    @Nullable
    public static StartUserFeedTask create(Activity activity, InternalUri uri, FragmentClassCallback callback, boolean animated) {
      if (uri.user != null) {
        return new StartUserFeedTask(activity, uri, uri.user, callback, animated);
      } else if (uri.userId != null) {
        return new StartUserFeedTask(activity, uri, uri.userId, callback, animated);
      } else {
        return null;
      }
    }

    private StartUserFeedTask(Activity activity, InternalUri uri, User user, FragmentClassCallback callback, boolean animated) {
      super(activity, user, false);
      this.uri = uri;
      this.callback = callback;
      this.animated = animated;
    }

    private StartUserFeedTask(Activity activity, InternalUri uri, String userId, FragmentClassCallback callback, boolean animated) {
      super(activity, userId);
      this.uri = uri;
      this.callback = callback;
      this.animated = animated;
    }

    @Override
    protected void openUserFeed(User user) {
      // Stores the loaded user on the uri so that the opened fragment can read it.
      uri.user = user;
      User self = UserModel.getInstance().getMe();
      if(callback != null) {
        // Friends, incoming requests and the user's own profile get the feed; anyone else gets
        // NotFriendFragment.
        Class<? extends Fragment> lastFragment = user.isFriend() || user.isIncomingRequest() || self.getId().equals(user.getId()) ?
                PersistentFeedFragment.class : NotFriendFragment.class;
        callback.openFragment(uri, PortraitFragmentActivity.class, lastFragment, animated);
      }
    }
  }

  /**
   * Supplied by the caller of navigate, which decides how an activity class, fragment class,
   * intent or URL is actually shown; the boolean asks for a transition animation.
   */
  public static interface FragmentClassCallback {
    public void openFragment(InternalUri internalUri, Class<? extends Activity> activityClass, Class<? extends Fragment> fragmentClass, boolean transitionAnimation);
    public void startActivity(Intent intent, boolean transitionAnimation);
    public void startActivityWithAnimation(Intent intent, boolean transitionAnimation, int enterAnim, int exitAnim);
    public void openUrl(String url, boolean transitionAnimation);
  }
}
