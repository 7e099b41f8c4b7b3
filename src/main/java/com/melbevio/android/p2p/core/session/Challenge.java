package com.melbevio.android.p2p.core.session;

/**
 * A request for a data session: who sends it (member id and nickname) and its message.
 */
public class Challenge {

	private final String userId;
	private final String nickName;
	private final String message;

	public Challenge(String userId, String nickName, String message) {
		this.userId = userId;
		this.nickName = nickName;
		this.message = message;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMessage() {
		return message;
	}
}
