/*
 * Keeps the account and study choices in the private preference file "user". save() writes the
 * account's fields, and load() copies them back into an AccountManager, giving empty strings or 0
 * for anything never written. The subject id, subject name and avatar time are stored by their own
 * setters, not by save(), yet load() reads them too. Every write uses apply(), so it reaches disk
 * in the background.
 */
package com.belrefen.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.account.model.AccountManager;

/**
 * The saved account and the user's choices.
 */
public final class UserPreferences {

	private static final String NAME = "user";

	private UserPreferences() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setSharedPreData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * Returns an empty string, not null, for a key that was never set.
	 */
	public static String getSharedPreData(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveSubjectId(Context context, String subjectId) {
		setSharedPreData(context, "subject_id", subjectId);
	}

	public static void saveSubjectName(Context context, String subjectName) {
		setSharedPreData(context, "subject_name", subjectName);
	}

	public static void saveAvatarModifyTime(Context context, long time) {
		prefs(context).edit().putLong("avatar_time", time).apply();
	}

	/** The phone of the last account saved, for the login page. */
	public static String getLastPhone(Context context) {
		return prefs(context).getString("last_phone", "");
	}

	/** Saves the account; a logged-out account clears the saved session. */
	public static void save(Context context, AccountManager account) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putString("uid", account.getUid()).putString("token", account.getToken())
				.putString("name", account.getName()).putString("phone", account.getPhone())
				.putString("city", account.getCity()).putString("avatar", account.getAvatarUrl());
		// last_phone is updated only for a logged-in account. After a logout it still holds the
		// last phone, while the other fields take whatever the account now holds.
		if (account.isLoggedIn()) {
			editor.putString("last_phone", account.getPhone());
		}
		editor.apply();
	}

	/** Fills the account with what save() stored. */
	public static void load(Context context, AccountManager account) {
		SharedPreferences prefs = prefs(context);
		account.setUid(prefs.getString("uid", ""));
		account.setToken(prefs.getString("token", ""));
		account.setName(prefs.getString("name", ""));
		// The value saved under "phone" is restored through setMobile.
		account.setMobile(prefs.getString("phone", ""));
		account.setCity(prefs.getString("city", ""));
		account.setAvatarUrl(prefs.getString("avatar", ""));
		// avatar_time is stored as a long and reads as 0 until saveAvatarModifyTime has run.
		account.setAvatarModifyTime(prefs.getLong("avatar_time", 0));
		account.setSubjectId(prefs.getString("subject_id", ""));
		account.setSubjectName(prefs.getString("subject_name", ""));
	}
}
