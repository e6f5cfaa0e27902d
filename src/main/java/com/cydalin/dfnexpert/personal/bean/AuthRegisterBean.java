package com.cydalin.dfnexpert.personal.bean;

/**
 * Reply of a registration (RegisterResponseListener), as stored for the session: the access
 * token's lifetime in seconds.
 */
public class AuthRegisterBean {
	private String access_token_expires;

	public String getAccess_token_expires() {
		return access_token_expires;
	}
}
