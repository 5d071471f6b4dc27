/*
 * Gathers static helpers the pages call directly: unit conversion, screen size, package and device
 * values, input checks, keyboard hiding, task cancelling, and two actions that open a link or a
 * dialog. Each method stands alone and keeps no state apart from the compiled phone pattern.
 */
package com.belrefen.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belrefen.db.UserPreferences;
import com.belrefen.media.R;
import com.belrefen.util.network.BaseNetworkTask;

import java.util.regex.Pattern;

/**
 * Screen, device and small helpers shared by the pages.
 */
public final class DisplayUtil {

	/**
	 * Compiled once and shared, as every match uses the same pattern.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private DisplayUtil() {
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which
		// becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 and the empty string stand for a package that could not be looked up.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The device's Android id. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// An empty string is returned when no id is available, so callers never get null.
		return id == null ? "" : id;
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isValidPhone(String phone) {
		// Null fails instead of throwing; ten or twelve digits, or a second digit of 0 to 2, also
		// fail.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Cancels each task that is not null. */
	public static void cancelTasks(BaseNetworkTask... tasks) {
		for (BaseNetworkTask task : tasks) {
			if (task != null) {
				task.cancel();
			}
		}
	}

	/** Opens the QQ chat whose address the home page saved (preference "QQWebUrl"). */
	public static void openQQChat(Activity activity) {
		String url = UserPreferences.getSharedPreData(activity, "QQWebUrl");
		// Nothing happens when no address was saved; a link that no installed app can open is
		// logged instead of crashing.
		if (!isEmpty(url)) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** Shows the help of the news page in a dialog. */
	public static void showHelper(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.gen_helper)
				.setMessage(R.string.gen_helper_text).setPositiveButton(R.string.gen_dialog_confirm, null).show();
	}
}
