package com.cydalin.dfnexpert.personal.bean;

/**
 * A member's profile as the API returns it.
 */
public class UserInfoBean {
	private String member_id;
	private String email;
	private String nickname;
	private String firstname;
	private String lastname;
	private String avatar;

	public String getMember_id() {
		return member_id;
	}

	public String getEmail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getAvatar() {
		return avatar;
	}
}
