/*
 * Holds the settings for one tutorial step: the text to show, the views to highlight and how, and
 * the events that finish the step. Headline and subheadline can come from string resource names,
 * which are looked up on first read and then cached. onEvent decides whether an incoming
 * TutorialEvent completes the step. onComplete then reports the completion to analytics with the
 * tutorial name, step index, headline and the event's properties. The highlight id array is
 * derived from the comma-separated path string and is excluded from Jackson mapping.
 */
package com.path.util.tutorial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.path.util.AnalyticsReporter;
import com.path.util.ViewUtils;
import com.path.util.tutorial.event.TutorialEvent;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class TutorialStep {

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public int getTimeout() {
		return timeout;
	}

	public List<TutorialAction> getOnDrawActions() {
		return onDrawActions;
	}

	public void setOnDrawActions(List<TutorialAction> onDrawActions) {
		this.onDrawActions = onDrawActions;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public int[][] getHighlightItemPathsIds() { return highlightItemPathsIds; }
	public int[] getExtraHighlightMargins() { return extraHighlightMargins; }
	public void setExtraHighlightMargins(int[] extraHighlightMargins) {
		this.extraHighlightMargins = extraHighlightMargins;
	}
	/**
	 * Takes a comma-separated list and converts each entry with ViewUtils.getIdsFromPath, so two entries
	 * give a two-row id array. A blank or null value clears the ids.
	 */
	public void setHighlightItemPaths(String highlightItemPaths) {
		this.highlightItemPaths = highlightItemPaths;
		if (StringUtils.isNotBlank(highlightItemPaths)) {
			// StringUtils.split treats adjacent commas as one separator and drops empty tokens, so
			// "a,,b" gives two rows; entries are not trimmed.
			String[] paths = StringUtils.split(highlightItemPaths, ",");
			highlightItemPathsIds = new int[paths.length][];
			for (int i = 0 ; i < paths.length ; i ++) {
				highlightItemPathsIds[i] = ViewUtils.getIdsFromPath(paths[i]);
			}
		} else {
			highlightItemPathsIds = null;
		}
	}
	public HoleType getHoleType() {
		// An unset hole type reads as rectangle, so callers never see null here.
		return holeType == null ? HoleType.rectangle : holeType;
	}
	public void setHoleType(HoleType holeType) {
		this.holeType = holeType;
	}
	public String getHeadline() {
		// The resolved text is stored in headline, so the lookup runs once; changing
		// headlineStringId after that has no effect while headline is non-blank.
		if (StringUtils.isBlank(headline) && StringUtils.isNotBlank(headlineStringId))
			headline = ViewUtils.getStringByName(headlineStringId);
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public String getSubHeadline() {
		// Same lazy lookup and caching as getHeadline, using subHeadlineStringId.
		if (StringUtils.isBlank(subHeadline) && StringUtils.isNotBlank(subHeadlineStringId))
			subHeadline = ViewUtils.getStringByName(subHeadlineStringId);
		return subHeadline;
	}
	public boolean isConsiderAllClicksForArea() {
		return considerAllClicksForArea;
	}
	public void setConsiderAllClicksForArea(boolean considerAllClicksForArea) {
		this.considerAllClicksForArea = considerAllClicksForArea;
	}
	public void setSubHeadline(String subHeadline) {
		this.subHeadline = subHeadline;
	}
	public List<TutorialEvent> getExpectedEvents() {
		return expectedEvents;
	}
	public void setExpectedEvents(List<TutorialEvent> expectedEvents) {
		this.expectedEvents = expectedEvents;
	}

	public boolean hasOnAreaClicks() {
		// A null list and an empty list both count as having no area-click actions.
		return onAreaClicks != null && onAreaClicks.size() > 0;
	}

	public List<TutorialAction> getOnAreaClicks() {
		return onAreaClicks;
	}

	public void setOnAreaClicks(List<TutorialAction> onAreaClicks) {
		this.onAreaClicks = onAreaClicks;
	}

	public boolean isAcceptsNextEvent() {
		return acceptsNextEvent;
	}

	public void setAcceptsNextEvent(boolean acceptsNextEvent) {
		this.acceptsNextEvent = acceptsNextEvent;
	}

	public String getHeadlineStringId() {
		return headlineStringId;
	}

	public void setHeadlineStringId(String headlineStringId) {
		this.headlineStringId = headlineStringId;
	}

	public String getSubHeadlineStringId() {
		return subHeadlineStringId;
	}

	public void setSubHeadlineStringId(String subHeadlineStringId) {
		this.subHeadlineStringId = subHeadlineStringId;
	}

	/**
	 * Reads the headline field directly, not getHeadline, so a headline known only by string id is
	 * reported as "no headline" unless getHeadline ran first.
	 */
	public void onComplete(Tutorial tutorial, int stepIndex, @Nullable TutorialEvent event) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tutorial_name", tutorial.getName());
			jsonObject.put("tutorial_step", stepIndex);
			jsonObject.put("headline", StringUtils.isNotBlank(headline) ? headline : "no headline");

			if (event != null) {
				jsonObject.put("tutorial_event_type", event.getType().toString());
				if (event.getProperties() != null) {
					for (Map.Entry<String, Object> entry : event.getProperties().entrySet()) {
						String propKey = entry.getKey();
						Object value = entry.getValue();
						try {
							// Each property value is sent as its string form under a prefixed key;
							// a value that fails here, such as a null one, is logged and skipped
							// so the other properties are still sent.
							jsonObject.put("tutorial_event_prop_" + propKey, value.toString());
						} catch (Throwable t) {
							Ln.d(t, "error while putting event property to mixpanel output");
						}
					}
				}
			}

			// The event is tracked as CompletedTutorialStep, with the tutorial's tracking suffix
			// passed alongside the JSON payload.
			AnalyticsReporter.getInstance().trackEvent(AnalyticsReporter.Event.CompletedTutorialStep, tutorial.getTrackingSuffix(), jsonObject);

		} catch (JSONException e) {
			// A JSONException from any earlier put skips the whole report; nothing is tracked for
			// this step.
			Ln.e(e, "error while preparing json object to record tutorial");
		}
	}

	public String getTrackingEvent() {
		return trackingEvent;
	}

	public void setTrackingEvent(String trackingEvent) {
		this.trackingEvent = trackingEvent;
	}

	public boolean onEvent(TutorialEvent event) {
		// A NextStep event finishes the step at once when acceptsNextEvent is set. If
		// acceptsNextEvent is off, the event still goes through the expected events like any
		// other.
		if (event.getType() == TutorialEvent.Type.NextStep && acceptsNextEvent) {
			return true;
		} else if (expectedEvents != null) {
			for (TutorialEvent candidate : expectedEvents) {
				// Each expected event is used as a pattern and must match type and every property
				// exactly; the first match wins.
				if (candidate.verify(event)) return true;
			}
		}
		return false;
	}

	/**
	 * Steps accept NextStep by default, so a plain "next" advances them unless this is turned off.
	 */
	private boolean acceptsNextEvent = true;
	private boolean considerAllClicksForArea = false;
	private boolean invisible = false;
	private int timeout = 0;
	private String activityName = null;
	private String headline;
	private String subHeadline;
	private String headlineStringId;
	private String subHeadlineStringId;
	private String highlightItemPaths;
	/**
	 * Filled only by setHighlightItemPaths, so it stays null until that setter runs with a
	 * non-blank value.
	 */
	@JsonIgnore private int[][] highlightItemPathsIds;
	private int[] extraHighlightMargins;
	private HoleType holeType;
	private List<TutorialEvent> expectedEvents;
	private List<TutorialAction> onAreaClicks;
	private List<TutorialAction> onDrawActions;
	private String trackingEvent;

	public static enum HoleType {
		circle,
		rectangle;
	}
}
