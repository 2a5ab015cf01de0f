package com.path.activities.composers;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;

@SuppressWarnings("unchecked")
public class GeneratedDIAgent implements com.path.di.library.IdBasedDIAgent, com.path.di.library.IdBasedViewInjector {

    /**
     * Class ids 82 and 276 must match the cases in injectViewsViaId and injectMembersViaId; an id
     * listed here but missing from a switch is silently skipped.
     */
    private static final int[] injectableClassIds = {
        82,
        276
    };
    private static final int[] membersInjectableClassIds = {
        82,
        276
    };

    GeneratedIdBasedInjectorProvider map;

    private com.path.di.library.DIMaster diMaster;

    @Override
    public com.path.di.library.IdBasedDIAgent init(com.path.di.library.DIMaster master, com.path.di.library.util.IdBasedInjectorMap injectorMap) {
        diMaster = master;
        // When the map is not a GeneratedIdBasedInjectorProvider, map stays null and any later
        // inject call that goes through it throws a NullPointerException.
        if(injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            map = (GeneratedIdBasedInjectorProvider) injectorMap;
        }
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(com.path.di.library.InjectViewProvider view, int viewId, Object target) {
        // An unknown viewId matches no case and injects nothing, without any error.
        switch(viewId) {
            case 82:
                ShareMomentActivity c = (ShareMomentActivity) target;
                // Each lookup passes the field name with its view id so the provider can name the
                // field it failed to find; the ids are build resource ids and must be regenerated
                // when the layouts change.
                c.checkboxPrivate =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624665, "checkboxPrivate", null);
                c.root =  view.findView(android.view.ViewGroup.class, 2131624646, "root", null);
                c.checkboxInnerCircle =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624664, "checkboxInnerCircle", null);
                c.limitedSharingDivider =  view.findView(android.view.View.class, 2131624663, "limitedSharingDivider", null);
                c.mediaView =  view.findView(com.path.base.views.MediaView.class, 2131624018, "mediaView", null);
                c.musicWrapper =  view.findView(android.view.View.class, 2131624123, "musicWrapper", null);
                c.checkboxTwitter =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624654, "checkboxTwitter", null);
                c.socialNetworksContainer =  view.findView(android.view.View.class, 2131624651, "socialNetworksContainer", null);
                c.checkboxTumblr =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624655, "checkboxTumblr", null);
                c.limitedSharingUsers =  view.findView(com.path.views.FadingImagesImageView.class, 2131624660, "limitedSharingUsers", null);
                c.checkBoxEmail =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624658, "checkBoxEmail", null);
                c.limitedSharingSubText =  view.findView(android.widget.TextView.class, 2131624662, "limitedSharingSubText", null);
                c.stickerView =  view.findView(android.widget.ImageView.class, 2131624669, "stickerView", null);
                c.checkboxFacebook =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624653, "checkboxFacebook", null);
                c.limitedSharingRoot =  view.findView(android.view.View.class, 2131624659, "limitedSharingRoot", null);
                c.limitedSharingText =  view.findView(android.widget.TextView.class, 2131624661, "limitedSharingText", null);
                c.addPeopleButton =  view.findView(android.widget.Button.class, 2131624648, "addPeopleButton", null);
                c.musicSpinner =  view.findView(android.view.View.class, 2131624523, "musicSpinner", null);
                c.photo =  view.findView(android.widget.ImageView.class, 2131624668, "photo", null);
                c.momentIconContainer =  view.findView(android.view.View.class, 2131624666, "momentIconContainer", null);
                c.musicArtwork =  view.findView(android.widget.ImageView.class, 2131624124, "musicArtwork", null);
                c.checkboxWordPress =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624657, "checkboxWordPress", null);
                c.momentSharingButtonsRoot =  view.findView(android.widget.RelativeLayout.class, 2131624650, "momentSharingButtonsRoot", null);
                c.editText =  view.findView(com.path.views.widget.ContextCatcheableEditText.class, 2131624168, "editText", null);
                c.sharingText =  view.findView(android.view.View.class, 2131624652, "sharingText", null);
                c.addPlaceButton =  view.findView(android.widget.Button.class, 2131624649, "addPlaceButton", null);
                c.authorPhoto =  view.findView(android.widget.ImageView.class, 2131624667, "authorPhoto", null);
                c.checkboxFoursquare =  view.findView(com.path.base.views.ImageToggleButton.class, 2131624656, "checkboxFoursquare", null);
                break;
            case 276:
                ComposePeopleActivity cp = (ComposePeopleActivity) target;
                // ComposePeopleActivity's views are bound by the composers injector under its own
                // id 318 rather than in this class.
                map.group70.injectViewsViaId(view, 318, cp);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int viewId) {
        // Only id-keyed view and member injection are supported here; direct lookup always throws.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
    public void injectShareMomentActivity(ShareMomentActivity ShareMomentActivityIn) {
        ShareMomentActivityIn.jobManager = map.group54.getJobManager();
        ShareMomentActivityIn.reusableStringBuilderPool = map.group54.getReusableStringBuilderPool();
        ShareMomentActivityIn.cameraController = map.group54.getCameraController();
        ShareMomentActivityIn.userModel = map.group54.getKirbyUserModel();
        ShareMomentActivityIn.placeController = map.group54.getPlaceController();
        ShareMomentActivityIn.managedTempFileUtil = map.group54.getManagedTempFileUtil();
        ShareMomentActivityIn.settingsController = map.group54.getSettingsController();
        ShareMomentActivityIn.analyticsReporter = map.group54.getAnalyticsReporter();
        ShareMomentActivityIn.userSession = map.group52.getUserSession();
        ShareMomentActivityIn.eventBus = map.group54.getEventBus();
    }
    public void injectComposePeopleActivity(ComposePeopleActivity ComposePeopleActivityIn) {
        // The local fields are set first, then the composers injector fills in the rest of the
        // activity.
        map.group8.injectComposePeopleActivity(ComposePeopleActivityIn);
    }

    @Override
    public void injectMembersViaId(int viewId, Object membersInjectableClass) {
        // Each target is cast to the class its id stands for, so a mismatched id and object throws
        // ClassCastException.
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
