/*
 * Declares nine private fields, each of a different class from elsewhere in the app, and nothing
 * else; with no constructor, methods or initializers, the fields stay null and the class does
 * nothing at run time beyond naming those types.
 */
package com.path.android.processor.generated;

public class UnhandledClasses {

	private com.path.events.user.FriendListUpdatedEvent friendListUpdatedEvent;
	private com.path.events.user.UpdatedUserEvent updatedUserEvent;
	private com.path.events.user.UpdatingUserEvent updatingUserEvent;
	private com.path.server.path.model2.Conversation.LastMessageEntry lastMessageEntry;
	private com.path.server.path.model2.Workout.TimePixelPoint timePixelPoint;
	private com.path.server.path.response2.MomentSeenItResponse momentSeenItResponse;
	private com.path.util.TimeUtil.Period timePeriod;
	private com.path.common.util.guava.Joiner joiner;
	private com.path.common.util.guava.Joiner.MapJoiner mapJoiner;
	
}
