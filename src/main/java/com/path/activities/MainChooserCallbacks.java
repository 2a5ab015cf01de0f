package com.path.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.util.CameraController;
import com.path.base.util.FragmentCallbacks;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.StickerListener;
import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.base.views.chooser.ChooserLayout;
import com.path.base.views.chooser.StickerChooser;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.composer.ComposeMusicUri;
import com.path.internaluri.providers.composer.ComposePlaceUri;
import com.path.internaluri.providers.composer.ComposeThoughtUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.server.path.request.MomentData.MediaSource;
import com.path.util.EventManager;

import java.util.Collection;
import java.util.List;

/**
 * The home screen's compose menu. The items come from EventManager.createChooserItems in a fixed
 * order (music, place, camera, shopping, thought, sleep); seasonal themes change only their art,
 * so a chosen item is told apart by its position.
 */
public class MainChooserCallbacks extends StickerChooser {
    private static final int MUSIC = 0;
    private static final int PLACE = 1;
    private static final int CAMERA = 2;
    private static final int SHOPPING = 3;
    private static final int THOUGHT = 4;
    private static final int SLEEP = 5;

    private final MainActivity activity;
    private final List<ChooserItem> items;
    private boolean active = true; // off while the timeline searches (updateButtons)

    public MainChooserCallbacks(MainActivity activity, FragmentCallbacks owner, List<ChooserItem> items) {
        super(owner, (ViewGroup) activity.findViewById(android.R.id.content), EventManager.getCenterChooserLayout(), items);
        this.activity = activity;
        this.items = items;
    }

    public View getRootView() {
        return getChooserLayout();
    }

    public ChooserLayout getChooserButton() {
        return getChooserLayout();
    }

    /**
     * Folds an open menu back to its plus button.
     */
    public void dismiss(boolean animate) {
        ChooserLayout layout = getChooserLayout();
        if (layout != null && layout.isExpanded()) {
            if (animate) {
                layout.collapse();
            } else {
                layout.reset();
            }
            onChooserClosed();
        }
    }

    /**
     * Home shows again: an open menu folds, and the plus button that a picked item hid comes back unless the
     * timeline's search has turned it off.
     */
    public void resume() {
        ChooserLayout layout = getChooserLayout();
        if (layout != null && layout.isExpanded()) {
            layout.reset();
        }
        if (active) {
            showPlusButton(false);
        }
    }

    public void updateButtons(boolean enabled) {
        active = enabled;
        setChooserActive(enabled);
    }

    public boolean handleBackPressed() {
        return isReadyToClose();
    }

    public void destroy() {
        release();
    }

    @Override
    protected void onItemSelected(ChooserItem chooserItem, boolean triggeredByTap) {
        switch (items.indexOf(chooserItem)) {
            case MUSIC:
                open(new ComposeMusicUri());
                break;
            case PLACE:
                open(new ComposePlaceUri());
                break;
            case CAMERA:
                // As the launcher does for path://compose_photo/1 (ComposePhotoUri is no screen to open): the
                // gallery opens, and what its editor hands back comes to onPhotoResult.
                CameraController.resetPreferences().launchCameraOrPicker(new ImageRequestBuilder(activity, 2, 3, 1, true)
                        .setUrl(activity.getString(R.string.post_photo_dialog_title)), this::onPhotoResult);
                break;
            case SHOPPING:
                MomentData data = new MomentData();
                data.setMomentType(Moment.MomentType.photo);
                data.setIsShopping(true);
                activity.startActivity(ShareMomentActivity.createIntent(activity, data));
                break;
            case THOUGHT:
                open(new ComposeThoughtUri());
                break;
            case SLEEP:
                if (activity.supportController != null) {
                    activity.supportController.showSleepDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * What the picker's editor hands back goes to the share screen: a photo, the photos that the
     * multi-photo editor left in ShareMomentState (it hands on no uri), or a video.
     */
    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        CameraController.resetPreferences().handleActivityResult(resultCode, data, new StickerListener() {
            @Override
            public void onStickersSaved(Uri uri, String filterName, Collection<StickerSerializableInfo> stickers) {
                ShareMomentActivity.startWithUri(activity, uri, filterName, stickers, MediaSource.PATH_CAMERA, false, false);
            }

            @Override
            public void onStickersFailed(Uri uri, String filterName, Collection<StickerSerializableInfo> stickers) {
                ShareMomentActivity.startWithUri(activity, uri, filterName, stickers, MediaSource.LIBRARY, false, true);
            }

            @Override
            public void onFileProgress(Uri uri, String filterName, double coverSec, ManagedTempFileUtil.ManagedTempFile cover) {
                ShareMomentActivity.startVideo(activity, uri, filterName, MediaSource.LIBRARY, false, coverSec, false, cover);
            }

            @Override
            public void onFileFinished(Uri uri, String filterName, double coverSec, ManagedTempFileUtil.ManagedTempFile cover) {
                ShareMomentActivity.startVideo(activity, uri, filterName, MediaSource.PATH_CAMERA, false, coverSec, false, cover);
            }
        });
    }

    private void open(InternalUriProvider uri) {
        activity.getHelper().openUri(uri, false);
    }

    @Override
    protected void onPlusAction() {
    }

    @Override
    protected void onChooserOpened() {
    }

    @Override
    protected void onChooserClosed() {
    }

    @Override
    protected void onHidden() {
    }
}
