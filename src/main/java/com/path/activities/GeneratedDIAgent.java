/*
 * Injects fields and views into a fixed set of activities and fragments, each identified by an
 * integer class id, using providers reached through the injector map that init stores.
 * injectMembersViaId casts the receiver to the class for its id. It then calls a per-class method
 * that assigns fields from provider getters or hands the receiver to another group's injector.
 * injectViewsViaId does the same for view fields through findView. Both switches ignore any id
 * without a case. init must run first with a GeneratedIdBasedInjectorProvider, because every
 * non-empty injector dereferences map.
 */
package com.path.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.path.base.views.InOutRelativeLayout;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;
import com.path.views.EmotionButton;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
	/**
	 * Gives access to the groups (group36, group47, group52, group53, group54, group70) whose
	 * getters and injectors supply the values. It stays null until init receives a map of this
	 * type.
	 */
	GeneratedIdBasedInjectorProvider map;
	/**
	 * Both arrays hold the same 20 ids, and each id has a case in injectMembersViaId, though in a
	 * different order.
	 */
	private static final int[] injectableClassIds = {52,196,231,117,214,245,254,68,333,354,169,122,356,136,5,91,259,156,262,49 };
	private static final int[] membersInjectableClassIds = {52,196,231,117,214,245,254,68,333,354,169,122,356,136,5,91,259,156,262,49 };
	
	private DIMaster diMaster;
	
    @Override
    public IdBasedDIAgent init(DIMaster master, IdBasedInjectorMap injectorMap) {
        this.diMaster = master;
        if (injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) injectorMap;
        }
		return this;
	}

    @Override
	public int[] getInjectableClassIds(){
		return injectableClassIds;
	}
	
	@Override
	public int[] getMembersInjectableClassIds(){
		return membersInjectableClassIds;
	}

    @Override
	public <T> T injectViaId(int id){
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }

	@Override
	public void injectViewsViaId(InjectViewProvider injectViewProvider, int id, Object receiver) {
		switch(id) {
		// Some cases set no views of their own and forward to group53 with another id. 196 goes to
		// 214, and 254, 333 and 356 go to 122, whose case here sets loadingRefreshView.
		case 196: {
			NuxInviteFriendsActivity injecteeReceiver = (NuxInviteFriendsActivity) receiver;
			map.group53.injectViewsViaId(injectViewProvider, 214, injecteeReceiver);
			break;
		}
		case 214: {
			NuxAddFriendBaseActivity injecteeReceiver = (NuxAddFriendBaseActivity) receiver;
			// The third argument is a name string and need not match the field name: headerText is
			// requested as "tip", and for id 259 rootLayout is requested as "root".
			injecteeReceiver.root = injectViewProvider.findView(RelativeLayout.class,  com.path.R.id.root,"root",null);
			injecteeReceiver.listOverlay = injectViewProvider.findView(View.class,  com.path.R.id.list_overlay,"listOverlay",null);
			injecteeReceiver.list = injectViewProvider.findView(ListView.class,  com.path.R.id.list,"list",null);
			injecteeReceiver.headerText = injectViewProvider.findView(TextView.class,  com.path.R.id.tip,"tip",null);
			break;
		}
		case 49: {
			GoogleOauthActivity injecteeReceiver = (GoogleOauthActivity) receiver;
			// Forwards to group36 with id 27, which has no case in this switch.
			map.group36.injectViewsViaId(injectViewProvider, 27, injecteeReceiver);
			break;
		}
		case 254: {
			ActorFragment injecteeReceiver = (ActorFragment) receiver;
			map.group53.injectViewsViaId(injectViewProvider, 122, injecteeReceiver);
			break;
		}
		case 333: {
			ArtistFragment injecteeReceiver = (ArtistFragment) receiver;
			map.group53.injectViewsViaId(injectViewProvider, 122, injecteeReceiver);
			break;
		}
		case 245: {
			SeenItsFragment injecteeReceiver = (SeenItsFragment) receiver;
			injecteeReceiver.list = injectViewProvider.findView(ListView.class,  com.path.R.id.seen_its_fragment_list,"list",null);
			break;
		}
		case 231: {
			ActivityFragment injecteeReceiver = (ActivityFragment) receiver;
			injecteeReceiver.activityList = injectViewProvider.findView(ListView.class,  com.path.R.id.activity_feed,"activityList",null);
			break;
		}
		case 259: {
			PermalinkFragment injecteeReceiver = (PermalinkFragment) receiver;
			injecteeReceiver.rootLayout = injectViewProvider.findView(InOutRelativeLayout.class,  com.path.R.id.permalink_fragment_root,"root",null);
			injecteeReceiver.sendButton = injectViewProvider.findView(TextView.class,  com.path.R.id.send_button,"sendButton",null);
			injecteeReceiver.commentDialog = injectViewProvider.findView(ViewGroup.class,  com.path.R.id.comment_dialog,"commentDialog",null);
			injecteeReceiver.loadingRefreshView = injectViewProvider.findView(View.class,  com.path.R.id.loading_refresh_view,"loadingRefreshView",null);
			injecteeReceiver.seenItRow = injectViewProvider.findView(ViewGroup.class,  com.path.R.id.seen_it_row,"seenItRow",null);
			injecteeReceiver.addStickerButton = injectViewProvider.findView(ImageView.class,  com.path.R.id.add_sticker_button,"addStickerButton",null);
			injecteeReceiver.authorPhoto = injectViewProvider.findView(com.path.views.widget.CacheableProfilePhotoWithReaction.class,  com.path.R.id.author_photo,"authorPhoto",null);
			injecteeReceiver.momentWrapper = injectViewProvider.findView(View.class,  com.path.R.id.moment_wrapper,"momentWrapper",null);
			break;
		}
		case 356: {
			AuthorFragment injecteeReceiver = (AuthorFragment) receiver;
			map.group53.injectViewsViaId(injectViewProvider, 122, injecteeReceiver);
			break;
		}
		case 354: {
			FriendsFragment injecteeReceiver = (FriendsFragment) receiver;
			injecteeReceiver.friendsList = injectViewProvider.findView(ListView.class,  com.path.R.id.friends_list,"friendsList",null);
			break;
		}
		case 136: {
			CityFragment injecteeReceiver = (CityFragment) receiver;
			// Cases 136, 122 and 117 all fill loadingRefreshView from the same
			// loading_refresh_view id.
			injecteeReceiver.loadingRefreshView = injectViewProvider.findView(View.class,  com.path.R.id.loading_refresh_view,"loadingRefreshView",null);
			break;
		}
		case 122: {
			MediaOwnerFragment injecteeReceiver = (MediaOwnerFragment) receiver;
			injecteeReceiver.loadingRefreshView = injectViewProvider.findView(View.class,  com.path.R.id.loading_refresh_view,"loadingRefreshView",null);
			break;
		}
		case 117: {
			NotFriendFragment injecteeReceiver = (NotFriendFragment) receiver;
			injecteeReceiver.progressBar = injectViewProvider.findView(View.class,  com.path.R.id.progress_bar,"progressBar",null);
			injecteeReceiver.addingInfo = injectViewProvider.findView(TextView.class,  com.path.R.id.text_add_friend_info,"addingInfo",null);
			injecteeReceiver.userPhoto = injectViewProvider.findView(ImageView.class,  com.path.R.id.user_photo,"userPhoto",null);
			injecteeReceiver.commonFriends = injectViewProvider.findView(TextView.class,  com.path.R.id.common_friends_image,"commonFriends",null);
			injecteeReceiver.statusText = injectViewProvider.findView(TextView.class,  com.path.R.id.text_status,"statusText",null);
			injecteeReceiver.addFriend = injectViewProvider.findView(TextView.class,  com.path.R.id.button_add_friend,"addFriend",null);
			injecteeReceiver.coverImage = injectViewProvider.findView(ImageView.class,  com.path.R.id.cover_image,"coverImage",null);
			injecteeReceiver.loadingRefreshView = injectViewProvider.findView(View.class,  com.path.R.id.loading_refresh_view,"loadingRefreshView",null);
			break;
		}
		case 262: {
			FriendRequestsFragment injecteeReceiver = (FriendRequestsFragment) receiver;
			injecteeReceiver.listView = injectViewProvider.findView(ListView.class,  com.path.R.id.list,"listView",null);
			break;
		}
		}
	}
	
	/**
	 * The injectors for FriendPopover, MainActivity, PromotePathPopover and GoogleOauthActivity
	 * are empty. Their ids still appear in both arrays and reach these methods through
	 * injectMembersViaId.
	 */
	public void injectFriendPopover(com.path.activities.FriendPopover receiver) {
	}
	
	/**
	 * Sets its own settingsController first, then passes the same receiver to group53's injector
	 * for NuxAddFriendBaseActivity.
	 */
	public void injectNuxInviteFriendsActivity(com.path.activities.NuxInviteFriendsActivity receiver) {
		receiver.settingsController = map.group54.getSettingsController();
		map.group53.injectNuxAddFriendBaseActivity((com.path.activities.NuxAddFriendBaseActivity)receiver);
	}
	
	/**
	 * Assigns five fields from getters on group54, group52 and group47, then runs
	 * group54.injectMembers on the same receiver.
	 */
	public void injectActivityFragment(com.path.activities.ActivityFragment receiver) {
		receiver.webServiceClient = map.group54.getKirbyWebServiceClient();
		receiver.userSession = map.group52.getUserSession();
		receiver.cameraController = map.group54.getCameraController();
		receiver.activityModel = map.group47.getActivityModel();
		receiver.activityController = map.group54.getActivityController();
		map.group54.injectMembers(receiver);
	}
	
	public void injectNotFriendFragment(com.path.activities.NotFriendFragment receiver) {
		map.group54.injectMembers(receiver);
	}
	
	/**
	 * Only hands the receiver on, cast to NuxSignUpActivity, to group53, whose injector for that
	 * class is not the one here.
	 */
	public void injectNuxAddFriendBaseActivity(com.path.activities.NuxAddFriendBaseActivity receiver) {
		map.group53.injectNuxSignUpActivity((com.path.activities.NuxSignUpActivity)receiver);
	}
	
	public void injectSeenItsFragment(com.path.activities.SeenItsFragment receiver) {
		map.group54.injectMembers(receiver);
	}
	
	/**
	 * ActorFragment, ArtistFragment and AuthorFragment set no fields of their own, and each
	 * forwards to group53's MediaOwnerFragment injector.
	 */
	public void injectActorFragment(com.path.activities.ActorFragment receiver) {
		map.group53.injectMediaOwnerFragment((com.path.activities.MediaOwnerFragment)receiver);
	}
	
	public void injectKirbyEntryPointActivity(com.path.activities.KirbyEntryPointActivity receiver) {
		// The launcher and its BaseActivity declare no injected fields; it looks its singletons up itself.
	}
	
	public void injectArtistFragment(com.path.activities.ArtistFragment receiver) {
		map.group53.injectMediaOwnerFragment((com.path.activities.MediaOwnerFragment)receiver);
	}
	
	public void injectFriendsFragment(com.path.activities.FriendsFragment receiver) {
		map.group54.injectMembers(receiver);
	}
	
	public void injectMainActivity(com.path.activities.MainActivity receiver) {
	}
	
	public void injectMediaOwnerFragment(com.path.activities.MediaOwnerFragment receiver) {
		map.group54.injectMembers(receiver);
	}
	
	public void injectAuthorFragment(com.path.activities.AuthorFragment receiver) {
		map.group53.injectMediaOwnerFragment((com.path.activities.MediaOwnerFragment)receiver);
	}
	
	/**
	 * Only userSession comes from injection; the popover's views are looked up in its own
	 * onCreate.
	 */
	public void injectDeutscheTelekomDialogPopover(com.path.activities.DeutscheTelekomDialogPopover receiver) {
		receiver.userSession = map.group52.getUserSession();
	}
	
	public void injectNuxSignUpActivity(com.path.activities.NuxSignUpActivity receiver) {
		// The only field set for this class, taken from a group54 getter.
		receiver.httpDiskCache = map.group54.getHttpDiskCache();
	}
	
	public void injectCityFragment(com.path.activities.CityFragment receiver) {
		map.group54.injectMembers(receiver);
	}
	
	/**
	 * The only injector here that delegates to group70 rather than group54.
	 */
	public void injectPermalinkFragment(com.path.activities.PermalinkFragment receiver) {
		map.group70.injectMembers(receiver);
	}
	
	public void injectPromotePathPopover(com.path.activities.PromotePathPopover receiver) {
	}
	
	public void injectFriendRequestsFragment(com.path.activities.FriendRequestsFragment receiver) {
		map.group54.injectMembers(receiver);
	}
	
	public void injectGoogleOauthActivity(com.path.activities.GoogleOauthActivity receiver) {
	}
	

    @Override
	public void injectMembersViaId(int id, Object receiver) {
		switch(id) {
		case 5:
			injectNuxSignUpActivity((com.path.activities.NuxSignUpActivity) receiver);
			break;
		case 254:
			injectActorFragment((com.path.activities.ActorFragment) receiver);
			break;
		case 91:
			injectDeutscheTelekomDialogPopover((com.path.activities.DeutscheTelekomDialogPopover) receiver);
			break;
		case 333:
			injectArtistFragment((com.path.activities.ArtistFragment) receiver);
			break;
		case 52:
			injectFriendPopover((com.path.activities.FriendPopover) receiver);
			break;
		case 245:
			injectSeenItsFragment((com.path.activities.SeenItsFragment) receiver);
			break;
		case 231:
			injectActivityFragment((com.path.activities.ActivityFragment) receiver);
			break;
		case 259:
			injectPermalinkFragment((com.path.activities.PermalinkFragment) receiver);
			break;
		case 156:
			injectPromotePathPopover((com.path.activities.PromotePathPopover) receiver);
			break;
		case 356:
			injectAuthorFragment((com.path.activities.AuthorFragment) receiver);
			break;
		case 354:
			injectFriendsFragment((com.path.activities.FriendsFragment) receiver);
			break;
		case 136:
			injectCityFragment((com.path.activities.CityFragment) receiver);
			break;
		case 68:
			injectKirbyEntryPointActivity((com.path.activities.KirbyEntryPointActivity) receiver);
			break;
		case 169:
			injectMainActivity((com.path.activities.MainActivity) receiver);
			break;
		case 122:
			injectMediaOwnerFragment((com.path.activities.MediaOwnerFragment) receiver);
			break;
		case 117:
			injectNotFriendFragment((com.path.activities.NotFriendFragment) receiver);
			break;
		case 262:
			injectFriendRequestsFragment((com.path.activities.FriendRequestsFragment) receiver);
			break;
		case 49:
			injectGoogleOauthActivity((com.path.activities.GoogleOauthActivity) receiver);
			break;
		case 196:
			injectNuxInviteFriendsActivity((com.path.activities.NuxInviteFriendsActivity) receiver);
			break;
		case 214:
			injectNuxAddFriendBaseActivity((com.path.activities.NuxAddFriendBaseActivity) receiver);
			break;
		}

	}
	
	
}
