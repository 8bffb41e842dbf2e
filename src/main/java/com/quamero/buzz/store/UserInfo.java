package com.quamero.buzz.store;

/**
 * One USER_INFO row: the stored credentials and the user's profile.
 */
public final class UserInfo {

	public String userName;
	public String password;
	public String name;
	public String status;
	public String picInfo;

	public UserInfo(final String userName, final String password, final String name, final String status,
			final String picInfo) {
		this.userName = userName;
		this.password = password;
		this.name = name;
		this.status = status;
		this.picInfo = picInfo;
	}
}
