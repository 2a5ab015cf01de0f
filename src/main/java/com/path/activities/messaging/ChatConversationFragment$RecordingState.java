/*
 * The three recording states the fragment is switched between by the recorder listener and the
 * input button.
 */
package com.path.activities.messaging;

enum ChatConversationFragment$RecordingState {
    DISABLED,
    NOT_RECORDING,
    RECORDING
}
