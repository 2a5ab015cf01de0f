/*
 * Turns a hashtag in text into a tappable link drawn in the paint's link color without underline.
 * A tap posts an explore-search navigation event for the tag and records an analytics event.
 */
package com.path.base.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.ExploreSearchResultUri;

class HashtagSpan extends ClickableSpan {
	private final String hashtag;

	public HashtagSpan(String hashtag) {
		// Ensures one leading '#', so 'sun' and '#sun' both become '#sun'.
		this.hashtag = hashtag.startsWith("#") ? hashtag : "#" + hashtag;
	}

	@Override
	public void onClick(View widget) {
		NavigationBus.postInternalUriEvent(new ExploreSearchResultUri(hashtag, "moment"));
		// Analytics gets the tag without its '#', so '#sun' is reported as 'sun'.
		AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.HashtagTapped, "HashtagTapped", (hashtag.startsWith("#") ? hashtag.substring(1, hashtag.length()) : hashtag));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

}
