/*
 * Routes id-based injection for classes in the activities package. Each of three entry points
 * dispatches on an integer class id: injectViewsViaId fills view fields, injectMembersViaId fills
 * dependency fields and injectViaId creates instances. Dependencies come from groups of the
 * provider map that init saves, so init must be called first. Some ids go to other groups: 177 to
 * group70, and 217 through group54's MainFragment injector.
 */
package com.path.base.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.path.activities.KirbyPhotoDialogFragment;
import com.path.base.util.camera.CameraPreviewView;
import com.path.base.views.CacheableMediaImageView;
import com.path.base.views.DotPagerView;
import com.path.base.views.PathVideoView;
import com.path.base.views.ProgressBarView;
import com.path.base.views.bubbleview.TokenizedEditText;
import com.path.base.views.camera.CameraStickersOverlayView;
import com.path.base.views.camera.CropView2;
import com.path.base.views.camera.TickerView;
import com.path.views.widget.RotateableButton;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private static final int[] injectableClassIds = new int[] { 127,32,205,278,160,35,61,217,177,318 };

    /**
     * The members list adds id 530 to the ten ids above, and 530 leads to the
     * BasePhotoDialogFragment overload.
     */
    private static final int[] membersInjectableClassIds = new int[] { 127,32,205,278,160,35,61,217,177,318,530 };

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    public GeneratedDIAgent() {
    }

    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // Any other map type is ignored, which leaves this.map unset.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    /**
     * Only six ids get view injection. Any other id returns without doing anything, including ids
     * listed above.
     */
    public void injectViewsViaId(InjectViewProvider provider, int id, Object instance) {
        switch (id) {
        case 127:
            injectViewsForVideoActivity(provider, (VideoActivity) instance);
            return;
        case 32:
            injectViewsForStickerKeyboardDialogFragment(provider, (StickerKeyboardDialogFragment) instance);
            return;
        case 278:
            injectViewsForVideoCameraActivity(provider, (VideoCameraActivity) instance);
            return;
        case 160:
            injectViewsForCropImageActivity(provider, (CropImageActivity) instance);
            return;
        case 35:
            injectViewsForAboutPathActivity(provider, (AboutPathActivity) instance);
            return;
        case 318:
            injectViewsForPeoplePickerBaseActivity(provider, (PeoplePickerBaseActivity) instance);
            return;
        }
    }

    private void injectViewsForVideoActivity(InjectViewProvider provider, VideoActivity object) {
        // Each lookup passes View.NO_ID and a name string instead of a numeric id.
        object.spinner = provider.findView(View.class, android.view.View.NO_ID, "spinner_wrapper", null);
        object.progressBar = provider.findView(ProgressBarView.class, android.view.View.NO_ID, "progress_bar", null);
        object.root = provider.findView(View.class, android.view.View.NO_ID, "video_root", null);
        object.videoView = provider.findView(PathVideoView.class, android.view.View.NO_ID, "video_view", null);
        object.playButton = provider.findView(View.class, android.view.View.NO_ID, "video_play_button", null);
    }

    private void injectViewsForStickerKeyboardDialogFragment(InjectViewProvider provider, StickerKeyboardDialogFragment object) {
        object.disableOverlay = provider.findView(View.class, android.view.View.NO_ID, "disableOverlay", null);
        object.tabsContainer = provider.findView(HorizontalScrollView.class, android.view.View.NO_ID, "tabs_container", null);
        object.stickerPager = provider.findView(ViewPager.class, android.view.View.NO_ID, "sticker_pager", null);
        object.ownedStickersContainer = provider.findView(RelativeLayout.class, android.view.View.NO_ID, "owned_stickers_continer", null);
        object.dotsContainer = provider.findView(DotPagerView.class, android.view.View.NO_ID, "dots_container", null);
        object.background = provider.findView(CacheableMediaImageView.class, android.view.View.NO_ID, "background", null);
    }

    private void injectViewsForVideoCameraActivity(InjectViewProvider provider, VideoCameraActivity object) {
        object.previewView = provider.findView(CameraPreviewView.class, android.view.View.NO_ID, "previewView", null);
        object.captureButton = provider.findView(RotateableButton.class, android.view.View.NO_ID, "capture_button", null);
        object.focusIndicator = provider.findView(View.class, android.view.View.NO_ID, "focusIndicator", null);
        object.recordProgress = provider.findView(ProgressBar.class, android.view.View.NO_ID, "record_progress", null);
    }

    private void injectViewsForCropImageActivity(InjectViewProvider provider, CropImageActivity object) {
        object.cropView = provider.findView(CropView2.class, android.view.View.NO_ID, "cropView", null);
        object.rectButton = provider.findView(ImageView.class, android.view.View.NO_ID, "rect_button", null);
        object.squareButton = provider.findView(ImageView.class, android.view.View.NO_ID, "square_button", null);
    }

    private void injectViewsForAboutPathActivity(InjectViewProvider provider, AboutPathActivity object) {
        object.aboutWebview = provider.findView(WebView.class, android.view.View.NO_ID, "about_webview", null);
    }

    private void injectViewsForPeoplePickerBaseActivity(InjectViewProvider provider, PeoplePickerBaseActivity object) {
        object.spinner = provider.findView(View.class, android.view.View.NO_ID, "people_picker_spinner", null);
        object.listView = provider.findView(ListView.class, android.view.View.NO_ID, "people_picker_list_view", null);
        object.searchBox = provider.findView(TokenizedEditText.class, android.view.View.NO_ID, "search_box", null);
    }

    public void injectMembers(VideoActivity instance) {
        instance.analyticsReporter = map.group54.getAnalyticsReporter();
    }

    /**
     * Every dependency here comes from group54 except the sticker pack model, which comes from
     * group47.
     */
    public void injectMembers(StickerKeyboardDialogFragment instance) {
        instance.stickerPackModel = map.group47.getStickerPackModel();
        instance.imageLoader = map.group54.getHttpCachedImageLoader();
        instance.storeController = map.group54.getKirbyStoreController();
        instance.stickerController = map.group54.getStickerController();
        instance.stickerModel = map.group54.getStickerModel();
        instance.httpDiskCache = map.group54.getHttpDiskCache();
    }

    /**
     * Reached through id 530 for the photo dialogs built by class, and directly for KirbyPhotoDialogFragment (id 177).
     */
    public void injectMembers(BasePhotoDialogFragment instance) {
        // Uses the same group52 session getter that BaseEntryPointActivity's injection uses.
        instance.userSession = map.group52.getUserSession();
        instance.cachedImageLoader = map.group54.getHttpCachedImageLoader();
        instance.diskCache = map.group54.getHttpDiskCache();
        instance.imageUtils = map.group54.getKirbyImageUtils();
    }

    public void injectMembers(VideoCameraActivity instance) {
        instance.jobManager = map.group54.getJobManager();
        instance.cameraController = map.group54.getCameraController();
        instance.stickerController = map.group54.getStickerController();
        instance.eventBus = map.group54.getEventBus();
    }

    public void injectMembers(BaseEntryPointActivity instance) {
        instance.userSession = map.group52.getUserSession();
    }

    /**
     * Delegates to group54's MainFragment injector, so this fragment gets whatever fields that
     * injector assigns.
     */
    public void injectMembers(StickerKeyboardFragment instance) {
        map.group54.injectMembers((com.path.base.activities.MainFragment) instance);
    }

    /**
     * Empty, so member injection for id 318 does nothing.
     */
    public void injectMembers(PeoplePickerBaseActivity instance) {
    }

    /**
     * Ids 127, 160 and 35 are listed as members-injectable, but 160 and 35 have no case here and
     * return with no effect.
     */
    public void injectMembersViaId(int id, Object instance) {
        switch (id) {
        case 127:
            injectMembers((VideoActivity) instance);
            return;
        case 32:
            injectMembers((StickerKeyboardDialogFragment) instance);
            return;
        case 278:
            injectMembers((VideoCameraActivity) instance);
            return;
        case 61:
            injectMembers((BaseEntryPointActivity) instance);
            return;
        case 217:
            injectMembers((StickerKeyboardFragment) instance);
            return;
        case 177:
            // Id 177 goes to group70 instead of the BasePhotoDialogFragment overload in this
            // class, which is reached only through 530.
            map.group70.injectMembers((KirbyPhotoDialogFragment) instance);
            return;
        case 205:
            injectMembers((PasswordChangerPopover) instance);
            return;
        case 318:
            injectMembers((PeoplePickerBaseActivity) instance);
            return;
        case 530:
            injectMembers((BasePhotoDialogFragment) instance);
            return;
        }
    }

    /**
     * Only id 177 is built, through group54's factory; every other id throws.
     */
    public <T> T injectViaId(int id) {
        switch (id) {
        case 177:
            return (T) map.group54.createKirbyPhotoDialogFragment();
        default:
            throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
    }

    /**
     * Empty, so member injection for id 205 does nothing.
     */
    public void injectMembers(PasswordChangerPopover instance) {
    }
}
