/*
 * Holds the signed-in user's fields in one shared instance, which BaseApiConstants reads to add
 * uid and token to every request. init fills projectId from resources and the stored account
 * through UserPreferences. A login or register task builds a separate instance from the server's
 * JSON, and setAccount copies it into the shared one and saves it. logout empties the same fields
 * and saves, so isLoggedIn turns false, because it looks only at token.
 */
package com.belrefen.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.db.UserPreferences;
import com.belrefen.media.R;

import org.json.JSONObject;

/**
 * The logged-in user. getInstance() is the app's account; a login or register task hands a new
 * instance to setAccount.
 */
public class AccountManager {

	/**
	 * Created when the class loads; the public constructors make other instances only as carriers
	 * for setAccount.
	 */
	private static final AccountManager instance = new AccountManager();

	private String uid = "";
	private String token = "";
	private String name = "";
	private String phone = "";
	private String city = "";
	private String avatarUrl = "";
	private long avatarModifyTime;
	private String projectId = "";
	private String subjectId = "";
	private String subjectName = "";

	/** The home index's link, kept for the pages that open it. */
	public int linkType;
	public String linkUrl;
	/** Set when the user logs out from the settings, so that the home page reloads. */
	public boolean loginChanged;

	public static AccountManager getInstance() {
		return instance;
	}

	public AccountManager() {
	}

	/** An account as the server sends it after login or register. */
	public AccountManager(JSONObject json) {
		// optString gives "" for a missing key, so an answer without "token" yields an account for
		// which isLoggedIn is false.
		uid = json.optString("uid");
		token = json.optString("token");
		name = json.optString("name");
		phone = json.optString("phone");
		city = json.optString("city");
		avatarUrl = json.optString("avatar");
	}

	/** Reads the project of this app and brings back the saved account. */
	public void init(Context context) {
		projectId = context.getString(R.string.project_id);
		// UserPreferences.load fills this instance; until init runs, token is "" and isLoggedIn is
		// false.
		UserPreferences.load(context, this);
	}

	public boolean isLoggedIn() {
		// Null and "" both count as logged out, since TextUtils.isEmpty is true for either.
		return !TextUtils.isEmpty(token);
	}

	/** Takes the given account as the app's and saves it. */
	public void setAccount(Context context, AccountManager account) {
		// Only these six fields are taken; projectId and the subject fields of this instance stay
		// as they were.
		uid = account.uid;
		token = account.token;
		name = account.name;
		phone = account.phone;
		city = account.city;
		avatarUrl = account.avatarUrl;
		UserPreferences.save(context, this);
	}

	public void logout(Context context) {
		uid = "";
		token = "";
		name = "";
		phone = "";
		city = "";
		avatarUrl = "";
		UserPreferences.save(context, this);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** The user's name, "" when logged out. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setMobile(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setAvatarModifyTime(long time) {
		avatarModifyTime = time;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
