/*
 * Attachment chooser for the chat composer, built on the sticker chooser and attached to the
 * fragment's root. Each item is identified by its drawable resource tag, and onItemSelected
 * dispatches on that tag. It launches the camera, place picker, media composer or location picker,
 * or toggles voice recording. Launches that start another screen set fragment.pendingResult. After
 * dispatch, tags found in analyticsLabels are reported with their label, so the thought item,
 * which has no label, is not tracked. onLoadComplete is the image request's completion callback
 * and collapses the chooser layout.
 */
package com.path.talk.fragments;

import android.content.Intent;

import com.path.R;
import com.path.base.controllers.SettingsController;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.CameraController;
import com.path.base.util.FragmentCallbacks;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.base.views.chooser.StickerChooser;
import com.path.common.util.guava.ImmutableMap;
import com.path.talk.activities.TalkChoosePlaceMapActivity;
import com.path.talk.activities.TalkComposeMediaActivity;
import com.path.talk.activities.composers.DummyMomentData;

import java.util.List;
import java.util.Map;

class ComposeChooser extends StickerChooser {
    /**
     * Shared by both camera launches, with memory caching turned off.
     */
    private final ImageRequestBuilder imageRequest;
    /**
     * Maps item tags to analytics type labels; a tag missing from this map is selected without any
     * chooser-button event.
     */
    private final Map<Integer, String> analyticsLabels;
    final ChatConversationFragment fragment;

    public ComposeChooser(ChatConversationFragment fragment, FragmentCallbacks abstractHostActivity, List list) {
        super(abstractHostActivity, fragment.root, R.layout.left_chooser_layout, list);
        this.fragment = fragment;
        this.imageRequest = new ImageRequestBuilder(fragment, 3, 4, 5, false)
                .setFlagTwo(false)
                .setOnComplete(this::onLoadComplete)
                .setAllowMemoryCache(false);
        this.analyticsLabels = ImmutableMap.of(Integer.valueOf(R.drawable.chooser_moment_icon_camera_selector), "camera",
                Integer.valueOf(R.drawable.chooser_moment_icon_place_selector), "place",
                Integer.valueOf(R.drawable.chooser_moment_icon_music_selector), "media",
                Integer.valueOf(R.drawable.chooser_moment_icon_voice_selector), "voice",
                Integer.valueOf(R.drawable.chooser_moment_icon_location_selector), "location");
    }

    private void onLoadComplete() {
        getChooserLayout().collapse();
    }

    @Override
    protected void onPlusAction() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ConversationChooserPlusButton);
    }

    @Override
    protected void onItemSelected(ChooserItem item, boolean notChosen) {
        int icon = item.getTag();
        if (icon == R.drawable.chooser_moment_icon_camera_selector) {
            if (notChosen) {
                // notChosen selects launchCameraOrEditor, otherwise launchCameraOrPicker; both
                // start from reset camera preferences and use the same imageRequest.
                CameraController.resetPreferences().launchCameraOrEditor(this.imageRequest, null);
            } else {
                CameraController.resetPreferences().launchCameraOrPicker(this.imageRequest, null);
            }
            fragment.pendingResult = true;
        } else if (icon == R.drawable.chooser_moment_icon_place_selector) {
            Intent intent = TalkChoosePlaceMapActivity.createIntent(fragment.getActivity(), new DummyMomentData());
            // Request code 1 identifies the place result, and the media composer below uses 2.
            fragment.startActivityForResult(intent, 1);
            fragment.pendingResult = true;
        } else if (icon == R.drawable.chooser_moment_icon_music_selector) {
            fragment.startActivityForResult(TalkComposeMediaActivity.createIntent(fragment.getActivity()), 2);
            fragment.pendingResult = true;
        } else if (icon == R.drawable.chooser_moment_icon_location_selector) {
            // With location turned off in settings, the location dialog is shown instead, and
            // pendingResult is left unchanged.
            if (SettingsController.getInstance().isLocationEnabled()) {
                ChatConversationFragment.launchLocationPicker(fragment, null);
                fragment.pendingResult = true;
            } else {
                fragment.locationDialog.show();
            }
        } else if (item.getTag() == R.drawable.chooser_moment_icon_voice_selector || item.getTag() == R.drawable.chooser_moment_icon_thought_selector) {
            // Voice and thought items both toggle the state: DISABLED becomes NOT_RECORDING, and
            // any other state becomes DISABLED. The composer button then redraws for the new
            // state.
            ChatConversationFragment.setRecordingState(fragment, fragment.recordingState == ChatConversationFragment.RecordingState.DISABLED ? ChatConversationFragment.RecordingState.NOT_RECORDING : ChatConversationFragment.RecordingState.DISABLED);
            fragment.composerButton.refreshInputState();
        }
        // Runs for every selection, including a location tap that only showed the dialog.
        if (this.analyticsLabels.containsKey(icon)) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ConversationChooserButton, "type", this.analyticsLabels.get(icon));
        }
    }

    /**
     * This hook and the lifecycle hooks below it have empty bodies.
     */
    protected void onChooserOpening() {

    }

    @Override
    protected void onChooserOpened() {
    }

    protected void onChooserClosing() {
    }

    @Override
    protected void onChooserClosed() {
    }

    @Override
    protected void onHidden() {
    }
}
