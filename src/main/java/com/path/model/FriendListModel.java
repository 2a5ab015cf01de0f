/*
 * Caches each user's friend list in a database table, fetched from the server as the set of friend
 * ids and keyed by the user id.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.server.path.model2.FriendList;
import com.path.server.path.response2.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

public class FriendListModel extends BaseModel<String, FriendList> {

	private static final FriendListModel instance = new FriendListModel();

	private FriendListModel() {
	}
	
	public static FriendListModel getInstance(){
		return instance;
	}

	@Override
	protected FriendList fetch(String userId) throws Exception {
		BaseResponse response = PathApiClient.getInstance().getFriendsOfUser(userId);
		Set<String> userIds = response == null ? null : response.userIds;
		// A null response or a null id set throws, while an empty set still gives an empty list;
		// ids keep the set's iteration order.
		if (userIds != null) {
			FriendList list = new FriendList(userId);
			list.friendIds = new ArrayList<String>(userIds);
			return list;
		} else {
			throw new Exception("could not fetch friend list");
		}
	}

	@Override
	protected String keyOf(FriendList friendList) {
		return friendList.userId;
	}

	@Override
	protected Cache<String, FriendList> createCache() {
		return new DaoCache<String, FriendList>(DatabaseHelper.getInstance()
					.getDaoSession().getFriendListDao());
	}
}
