package com.path.server.path.model2;

/**
 * Action attached to an explore section, parsed from "action_type".
 */
public enum ExploreSection$ActionType {
	user_following,
	video_home_landing,
	unknown
}
