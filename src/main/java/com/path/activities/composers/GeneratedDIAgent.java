/*
 * Routes dependency injection for two activity classes by integer class id: 82 is handled as
 * ShareMomentActivity and 276 as ComposePeopleActivity. init must run first, because every
 * injection path reads map, and map is only set when init receives a
 * GeneratedIdBasedInjectorProvider. View injection fills ShareMomentActivity's view fields
 * directly by resource id and hands ComposePeopleActivity to group70. Member injection copies
 * services from group54 and group52 into ShareMomentActivity and delegates ComposePeopleActivity
 * to group8.
 */
package com.path.activities.composers;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;

@SuppressWarnings("unchecked")
public class GeneratedDIAgent implements com.path.di.library.IdBasedDIAgent, com.path.di.library.IdBasedViewInjector {

    /**
     * Class ids this agent can inject; the switch cases in injectViewsViaId and injectMembersViaId
     * match these same two values.
     */
    private static final int[] injectableClassIds = {
        82,
        276
    };
    /**
     * Holds the same ids as injectableClassIds, so view injection and member injection cover the
     * same two classes.
     */
    private static final int[] membersInjectableClassIds = {
        82,
        276
    };

    /**
     * Set only by init, and only when the injector map passed in is a
     * GeneratedIdBasedInjectorProvider; otherwise it stays null.
     */
    GeneratedIdBasedInjectorProvider map;

    private com.path.di.library.DIMaster diMaster;

    @Override
    public com.path.di.library.IdBasedDIAgent init(com.path.di.library.DIMaster master, com.path.di.library.util.IdBasedInjectorMap injectorMap) {
        diMaster = master;
        if(injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            map = (GeneratedIdBasedInjectorProvider) injectorMap;
        }
        // Returns this, so the caller gets back the same agent it just configured.
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        // Returns the static array itself rather than a copy, so any caller writing into it
        // changes what every later call returns.
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(com.path.di.library.InjectViewProvider view, int viewId, Object target) {
        // An id that matches neither case falls through the switch and leaves target untouched.
        switch(viewId) {
            case 82:
                // The target must really be a ShareMomentActivity, or this cast throws
                // ClassCastException before any field is set.
                ShareMomentActivity c = (ShareMomentActivity) target;
                // Each lookup passes the field name with its view id so the provider can name the
                // field it failed to find.
                c.checkboxPrivate =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_private, "checkboxPrivate", null);
                c.root =  view.findView(android.view.ViewGroup.class, com.path.R.id.share_moment_activity_root, "root", null);
                c.checkboxInnerCircle =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_inner_circle, "checkboxInnerCircle", null);
                c.limitedSharingDivider =  view.findView(android.view.View.class, com.path.R.id.limited_sharing_divider, "limitedSharingDivider", null);
                c.mediaView =  view.findView(com.path.base.views.MediaView.class, com.path.R.id.media_view, "mediaView", null);
                c.musicWrapper =  view.findView(android.view.View.class, com.path.R.id.music_wrapper, "musicWrapper", null);
                c.checkboxTwitter =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_twitter, "checkboxTwitter", null);
                c.socialNetworksContainer =  view.findView(android.view.View.class, com.path.R.id.social_networks_container, "socialNetworksContainer", null);
                c.checkboxTumblr =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_tumblr, "checkboxTumblr", null);
                c.limitedSharingUsers =  view.findView(com.path.views.FadingImagesImageView.class, com.path.R.id.limited_sharing_users, "limitedSharingUsers", null);
                c.checkBoxEmail =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.check_box_email, "checkBoxEmail", null);
                c.limitedSharingSubText =  view.findView(android.widget.TextView.class, com.path.R.id.limited_sharing_sub_text, "limitedSharingSubText", null);
                c.stickerView =  view.findView(android.widget.ImageView.class, com.path.R.id.sticker_view, "stickerView", null);
                c.checkboxFacebook =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_facebook, "checkboxFacebook", null);
                c.limitedSharingRoot =  view.findView(android.view.View.class, com.path.R.id.limited_sharing_root, "limitedSharingRoot", null);
                c.limitedSharingText =  view.findView(android.widget.TextView.class, com.path.R.id.limited_sharing_text, "limitedSharingText", null);
                c.addPeopleButton =  view.findView(android.widget.Button.class, com.path.R.id.add_people_button, "addPeopleButton", null);
                c.musicSpinner =  view.findView(android.view.View.class, com.path.R.id.music_spinner, "musicSpinner", null);
                c.photo =  view.findView(android.widget.ImageView.class, com.path.R.id.photo, "photo", null);
                c.momentIconContainer =  view.findView(android.view.View.class, com.path.R.id.moment_icon_container, "momentIconContainer", null);
                c.musicArtwork =  view.findView(android.widget.ImageView.class, com.path.R.id.music_artwork, "musicArtwork", null);
                c.checkboxWordPress =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_word_press, "checkboxWordPress", null);
                c.momentSharingButtonsRoot =  view.findView(android.widget.RelativeLayout.class, com.path.R.id.moment_sharing_buttons_root, "momentSharingButtonsRoot", null);
                c.editText =  view.findView(com.path.views.widget.ContextCatcheableEditText.class, com.path.R.id.edit_text, "editText", null);
                c.sharingText =  view.findView(android.view.View.class, com.path.R.id.sharing_text, "sharingText", null);
                c.addPlaceButton =  view.findView(android.widget.Button.class, com.path.R.id.add_place_button, "addPlaceButton", null);
                c.authorPhoto =  view.findView(android.widget.ImageView.class, com.path.R.id.author_photo, "authorPhoto", null);
                c.checkboxFoursquare =  view.findView(com.path.base.views.ImageToggleButton.class, com.path.R.id.checkbox_foursquare, "checkboxFoursquare", null);
                break;
            case 276:
                ComposePeopleActivity cp = (ComposePeopleActivity) target;
                // This agent does not inject ComposePeopleActivity's views itself; group70 does,
                // under its own id 318.
                map.group70.injectViewsViaId(view, 318, cp);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int viewId) {
        // This agent supplies no single objects by id; every call throws RuntimeException.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
    /**
     * Copies ten services into the activity's fields: userSession comes from group52 and the other
     * nine from group54.
     */
    public void injectShareMomentActivity(ShareMomentActivity ShareMomentActivityIn) {
        ShareMomentActivityIn.jobManager = map.group54.getJobManager();
        ShareMomentActivityIn.reusableStringBuilderPool = map.group54.getReusableStringBuilderPool();
        ShareMomentActivityIn.cameraController = map.group54.getCameraController();
        // The field named userModel receives the result of getKirbyUserModel.
        ShareMomentActivityIn.userModel = map.group54.getKirbyUserModel();
        ShareMomentActivityIn.placeController = map.group54.getPlaceController();
        ShareMomentActivityIn.managedTempFileUtil = map.group54.getManagedTempFileUtil();
        ShareMomentActivityIn.settingsController = map.group54.getSettingsController();
        ShareMomentActivityIn.analyticsReporter = map.group54.getAnalyticsReporter();
        ShareMomentActivityIn.userSession = map.group52.getUserSession();
        ShareMomentActivityIn.eventBus = map.group54.getEventBus();
    }
    public void injectComposePeopleActivity(ComposePeopleActivity ComposePeopleActivityIn) {
        // Member injection for this activity is handled entirely by group8.
        map.group8.injectComposePeopleActivity(ComposePeopleActivityIn);
    }

    @Override
    public void injectMembersViaId(int viewId, Object membersInjectableClass) {
        // The argument is cast to the class that belongs to its id, so a mismatched object throws
        // ClassCastException; any other id does nothing.
        switch(viewId) {
            case 82:
                injectShareMomentActivity((ShareMomentActivity)membersInjectableClass);
                break;
            case 276:
                injectComposePeopleActivity((ComposePeopleActivity)membersInjectableClass);
                break;
        }
    }
}
