/*
 * Gives the share screens their dependencies and views, keyed by numeric class id. init must run
 * first and must receive a GeneratedIdBasedInjectorProvider, because every inject method reads
 * provider groups from map. Both id arrays list the same five ids. injectMembersViaId and
 * injectViewsViaId each cast the target to the class tied to the id and fill its fields. For
 * subclasses of FriendFinderBaseActivity, they then call group38 so the base class's fields are
 * filled as well. Lookup of an instance by id alone is not supported.
 */
package com.path.activities.share;

import com.path.R;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Source of every injected dependency except friendsController; it stays unset unless init
     * receives a GeneratedIdBasedInjectorProvider.
     */
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap idBasedInjectorMap) {
        this.diMaster = diMaster;
        // A map of any other IdBasedInjectorMap type is ignored, so later inject calls would find
        // map unset.
        if (idBasedInjectorMap instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) idBasedInjectorMap;
        }
        return this;
    }

    /**
     * Ids this agent answers for: 337 ShareByContactsActivity, 297 FriendFinderBaseActivity, 221
     * ShareByGmailActivity, 234 FriendsToolActivity, 46 SkinnyInvitePopover, as matched by the
     * casts below.
     */
    private static final int[] injectableClassIds = new int[] {337, 297, 221, 234, 46};
    private static final int[] membersInjectableClassIds = new int[] {337, 297, 221, 234, 46};

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider injectViews, int id, Object target) {
        // Subclasses of FriendFinderBaseActivity (id 297) also get its views injected
        switch (id) {
            case 337:
                {
                    // The cast throws ClassCastException if the target is not of the class tied to
                    // this id.
                    ShareByContactsActivity ShareByContactsActivity = (ShareByContactsActivity)target;
                    ShareByContactsActivity.emptyView = injectViews.findView(android.view.ViewStub.class, R.id.empty_view, "emptyView", null) ;
                }
                // The subclass's own fields are set first, then group38 fills the
                // FriendFinderBaseActivity fields listView and searchBox.
                map.group38.injectViewsViaId(injectViews, 297, target);
                break;
            case 221:
                {
                    ShareByGmailActivity ShareByGmailActivity = (ShareByGmailActivity)target;
                }
                map.group38.injectViewsViaId(injectViews, 297, target);
                break;
            case 297:
                {
                    FriendFinderBaseActivity FriendFinderBaseActivity = (FriendFinderBaseActivity)target;
                    FriendFinderBaseActivity.listView = injectViews.findView(android.widget.ListView.class, R.id.list_view, "listView", null) ;
                    FriendFinderBaseActivity.searchBox = injectViews.findView(android.widget.EditText.class, R.id.searchText, "searchBox", null) ;
                }
                break;
            case 234:
                {
                    FriendsToolActivity FriendsToolActivity = (FriendsToolActivity)target;
                    FriendsToolActivity.searchIcon = injectViews.findView(android.view.View.class, 0x7f0e00c5, "searchIcon", null) ;
                    FriendsToolActivity.searchSpinner = injectViews.findView(android.view.View.class, 0x7f0e00c6, "searchSpinner", null) ;
                    FriendsToolActivity.dummyFocus = injectViews.findView(android.view.View.class, 0x7f0e00b7, "dummyFocus", null) ;
                    FriendsToolActivity.searchBox = injectViews.findView(android.widget.EditText.class, R.id.searchText, "searchBox", null) ;
                }
                map.group38.injectViewsViaId(injectViews, 297, target);
                break;
        }

    }
    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }

    /**
     * Same order as the view injection: subclass fields first, then group38 fills the base class's
     * fields.
     */
    public void injectShareByContactsActivity(ShareByContactsActivity target) {
        target.contactAccessController = map.group54.getKirbyContactAccessController();
        target.eventBus = map.group54.getEventBus();
        map.group38.injectFriendFinderBaseActivity(target);
    }
    public void injectShareByGmailActivity(ShareByGmailActivity target) {
        target.webServiceClient = map.group54.getKirbyWebServiceClient();
        target.userSession = map.group52.getUserSession();
        map.group38.injectFriendFinderBaseActivity(target);
    }
    public void injectFriendFinderBaseActivity(FriendFinderBaseActivity target) {
        target.jobManager = map.group54.getJobManager();
        // friendsController comes from the FriendController singleton rather than from the
        // provider map.
        target.friendsController = com.path.controllers.FriendController.getInstance();
        target.imageLoader = map.group54.getHttpCachedImageLoader();
        target.eventBus = map.group54.getEventBus();
        target.inviteController = map.group29.getInviteController();
        target.analyticsReporter = map.group54.getAnalyticsReporter();
    }
    public void injectFriendsToolActivity(FriendsToolActivity target) {
        target.webServiceClient = map.group54.getKirbyWebServiceClient();
        target.contactAccessController = map.group54.getKirbyContactAccessController();
        target.contactsAccessor = map.group54.getContactsAccessor();
        target.analyticsReporter = map.group54.getAnalyticsReporter();
        map.group38.injectFriendFinderBaseActivity(target);
    }
    /**
     * No base-class step here, unlike the activity injectors.
     */
    public void injectSkinnyInvitePopover(SkinnyInvitePopover target) {
        target.jobManager = map.group54.getJobManager();
        target.userSession = map.group52.getUserSession();
        target.contactsAccessor = map.group54.getContactsAccessor();
        target.eventBus = map.group54.getEventBus();
        target.inviteController = map.group29.getInviteController();
    }
    @Override
    public void injectMembersViaId(int id, Object target) {
        switch (id) {
            case 46:
                injectSkinnyInvitePopover((SkinnyInvitePopover)target);
                break;
            case 337:
                injectShareByContactsActivity((ShareByContactsActivity)target);
                break;
            case 221:
                injectShareByGmailActivity((ShareByGmailActivity)target);
                break;
            case 297:
                injectFriendFinderBaseActivity((FriendFinderBaseActivity)target);
                break;
            case 234:
                injectFriendsToolActivity((FriendsToolActivity)target);
                break;
        }

    }
}
