package com.cydalin.dfnexpert.personal.bean;

/**
 * Reply of an e-mail sign-in: the access token, its lifetime in seconds and the member id.
 */
public class CommonLoginBean {
	private String access_token;
	private String access_token_expires;
	private String member_id;

	public String getAccess_token() {
		return access_token;
	}

	public String getAccess_token_expires() {
		return access_token_expires;
	}

	public String getMember_id() {
		return member_id;
	}
}
