package com.path.activities;

import android.view.View;
import android.view.ViewGroup;

import com.path.activities.composers.ShareMomentActivity;
import com.path.base.util.FragmentCallbacks;
import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.base.views.chooser.ChooserLayout;
import com.path.base.views.chooser.StickerChooser;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.composer.ComposeMusicUri;
import com.path.internaluri.providers.composer.ComposePhotoUri;
import com.path.internaluri.providers.composer.ComposePlaceUri;
import com.path.internaluri.providers.composer.ComposeThoughtUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.util.EventManager;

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

    public void resume() {
        ChooserLayout layout = getChooserLayout();
        if (layout != null && layout.isExpanded()) {
            layout.reset();
        }
    }

    public void updateButtons(boolean enabled) {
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
                open(new ComposePhotoUri());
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
