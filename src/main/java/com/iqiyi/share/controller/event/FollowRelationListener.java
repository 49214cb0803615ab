package com.iqiyi.share.controller.event;

/**
 * Told through RelationEventCenter when the viewer's follow relation to a user changed.
 */
public interface FollowRelationListener {

	/**
	 * @param uid      the other user
	 * @param relation the new relation ("0" or "5": not followed, "4" or "6": followed)
	 */
	void onRelationChanged(String uid, String relation);
}
