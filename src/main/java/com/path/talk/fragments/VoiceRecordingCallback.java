/*
 * Recorder callbacks that keep the adapter and the fragment's recording state in step with the
 * recorder. A start marks the adapter as recording and sets RECORDING, while a stop or failure
 * returns the state to NOT_RECORDING.
 */
package com.path.talk.fragments;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.recorder.RecorderCallback;
import com.path.talk.controllers.message.MessageController;

class VoiceRecordingCallback implements RecorderCallback {
    final ChatConversationFragment fragment;

    VoiceRecordingCallback(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
    }

    @Override
    public void onRecordingStarted() {
        this.fragment.adapter.startRecording();
        ChatConversationFragment.setRecordingState(this.fragment, ChatConversationFragment.RecordingState.RECORDING);
    }

    @Override
    public void onRecordingStopped(ManagedTempFileUtil.ManagedTempFile managedTempFile, long duration) {
        this.fragment.adapter.stopRecording();
        // A recording without a file or shorter than 1000 ms is not sent, and the adapter is only
        // redrawn. A 900 ms clip is dropped, while a 1000 ms clip is sent.
        if (managedTempFile == null || duration < 1000) {
            this.fragment.adapter.notifyDataSetChanged();
        } else {
            // The conversation id is cast to int for sendAudio.
            MessageController.getInstance().sendAudio((int) this.fragment.conversationId, managedTempFile.getFile(), duration);
        }
        ChatConversationFragment.setRecordingState(this.fragment, ChatConversationFragment.RecordingState.NOT_RECORDING);
    }

    @Override
    public void onRecordingFailed() {
        // The recorder reports no detail for the failure, so a fixed error string is shown.
        ToastHelper.showResourceFor(R.string.compose_music_id_error_recording, 0);
        ChatConversationFragment.setRecordingState(this.fragment, ChatConversationFragment.RecordingState.NOT_RECORDING);
    }
}
