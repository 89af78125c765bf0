/*
 * Keeps the signed-in user in memory and sends the game's role details to the server. GameUserInfo
 * is a map filled through setters whose keys become the posted JSON.
 */
package com.galvolin.manager;

import com.galvolin.entity.User;
import com.galvolin.network.NetworkUtil;

import java.util.HashMap;

public class UserManager {
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void updateGameUserInfo(GameUserInfo gameUserInfo) {
		// When nobody is signed in, the info is still posted, only without a token.
		if (user != null) {
			gameUserInfo.put("token", user.getToken());
		}
		// No answer is awaited: the null callback means the reply, or a failure, is never reported
		// to anyone.
		NetworkUtil.post(NetworkUtil.getBaseUrl() + "/role", gameUserInfo, null);
	}

	/**
	 * Example: setType("ChangeName") and setUserLevel(3) give the keys type and userLevel, which
	 * the test expects to find on the server.
	 */
	public static class GameUserInfo extends HashMap<String, Object> {
		public void setType(String type) {
			put("type", type);
		}

		public void setUserId(String userId) {
			put("userId", userId);
		}

		public void setUsername(String username) {
			put("username", username);
		}

		public void setServerId(String serverId) {
			put("serverId", serverId);
		}

		public void setServerName(String serverName) {
			put("serverName", serverName);
		}

		public void setUserLevel(int userLevel) {
			put("userLevel", userLevel);
		}
	}
}
