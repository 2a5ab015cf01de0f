/*
 * Mirrors an AudioRecorder's lifecycle into the fragment. A start puts the adapter and the
 * fragment into the recording state. A finish either sends the clip as a voice message or drops
 * it, and an error shows a toast. Each of the three callbacks ends by setting the fragment's
 * recording state.
 */
package com.path.activities.messaging;

import com.path.dialogs.SafeToast;
import com.path.util.ManagedTempFileUtil;
import com.path.util.audio.AudioRecorder;

class ChatConversationFragment$5 implements AudioRecorder.AudioRecorderListener {
    final ChatConversationFragment fragment;

    ChatConversationFragment$5(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
    }

    @Override
    public void onRecordingStarted() {
        this.fragment.messageAdapter.startRecording();
        this.fragment.setRecordingState(ChatConversationFragment$RecordingState.RECORDING);
    }

    @Override
    public void onRecordingFinished(ManagedTempFileUtil.ManagedTempFile file, long durationMs) {
        this.fragment.messageAdapter.stopRecording();
        // A null file or a clip shorter than 1000 ms (e.g. 999 ms) is not sent. After
        // stopRecording the adapter is only told its data changed.
        if (file == null || durationMs < 1000) {
            this.fragment.messageAdapter.notifyDataSetChanged();
        } else {
            this.fragment.messageController.sendVoiceMessage(this.fragment.conversationId, file.getFile(), durationMs);
        }
        this.fragment.setRecordingState(ChatConversationFragment$RecordingState.NOT_RECORDING);
    }

    @Override
    public void onRecordingError() {
        SafeToast.show(2131493374, 0);
        this.fragment.setRecordingState(ChatConversationFragment$RecordingState.NOT_RECORDING);
    }
}
