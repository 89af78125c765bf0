/*
 * Immutable pair of a server user id and a session token, built from the login answer; later
 * requests send the token.
 */
package com.galvolin.entity;

public class User {
	private final String userId;
	private final String token;

	public User(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
