/*
 * Plain data holder for a request-token exchange: six String fields, each with a getter and setter
 * and no checks or conversion. Values such as expires_in and timestamp therefore stay as text, and
 * every field is null until its setter is called.
 */
package com.cydalin.dfnexpert.personal.bean;

public class RequestTokenBean {
	private String client_sign;

	private String expires_in;
	private String request_token;
	private String protocal;

	private String timestamp;

	private String cc;

	public String getRequest_token() {
		return request_token;
	}

	public void setRequest_token(String request_token) {
		this.request_token = request_token;
	}

	public String getClient_sign() {
		return client_sign;
	}

	public void setClient_sign(String client_sign) {
		this.client_sign = client_sign;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getProtocal() {
		return protocal;
	}

	public void setProtocal(String protocal) {
		this.protocal = protocal;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}
}
