/*
 * A plain holder that Gson fills from profile JSON by field name, so each field name must match
 * its JSON key exactly. Any field whose key is absent stays null, or 0 for have_store. Only some
 * fields have setters, and those are the ones that can be changed after parsing.
 */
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
	// The expert application's fields.
	private String country_id;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String country_code;
	/**
	 * Has a getter but no setter in this class.
	 */
	private String country_name;
	private String language_id;
	private String language_name;
	/**
	 * The string arrays map JSON arrays; a missing key leaves null, not an empty array.
	 */
	private String[] goodat;
	private String[] other_goodat;
	/**
	 * Parsed as a JSON number; 0 when the key is absent.
	 */
	private int have_store;
	private String store_name;
	private String store_addr;
	private String[] store_photos;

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

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getCountry_name() {
		return country_name;
	}

	public String getLanguage_id() {
		return language_id;
	}

	public void setLanguage_id(String language_id) {
		this.language_id = language_id;
	}

	public String getLanguage_name() {
		return language_name;
	}

	public String[] getGoodat() {
		return goodat;
	}

	public void setGoodat(String[] goodat) {
		this.goodat = goodat;
	}

	public String[] getOther_goodat() {
		return other_goodat;
	}

	public int getHave_store() {
		return have_store;
	}

	public void setHave_store(int have_store) {
		this.have_store = have_store;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_addr() {
		return store_addr;
	}

	public void setStore_addr(String store_addr) {
		this.store_addr = store_addr;
	}

	public String[] getStore_photos() {
		return store_photos;
	}

	public void setStore_photos(String[] store_photos) {
		this.store_photos = store_photos;
	}
}
