package com.path.base.views.bubbleview;

/**
 * Told when the user removes a token from a TokenizedEditText, and when typed text is completed
 * without picking a suggestion.
 */
public interface TokenListener {
    void onTokenRemoved(Object token);

    void onQueryEntered(String query);
}
