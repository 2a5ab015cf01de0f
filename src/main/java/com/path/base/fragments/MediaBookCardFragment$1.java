/*
 * Runnable that, when run, navigates to the author media URI built from the captured author
 * string, with null for the two remaining arguments.
 */
package com.path.base.fragments;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.MediaUri;

class MediaBookCardFragment$1 implements Runnable {
    final MediaBookCardFragment fragment;
    final String author;

    MediaBookCardFragment$1(MediaBookCardFragment fragment, String author) {
        this.fragment = fragment;
        this.author = author;
    }

    @Override
    public void run() {
        NavigationBus.navigateTo(MediaUri.createFor(MediaUri.MediaType.AUTHOR, author, null, null));
    }
}
