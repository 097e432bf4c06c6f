/*
 * Stores small device settings in the single shared-preferences file named by PREFS_NAME:
 * registration ids, a camera detection flag and link, help and group entries, an ad switch,
 * several timestamps, two numeric ids, guide-shown flags and an audio source. Every method fetches
 * the preferences again with private plus multi-process mode instead of keeping a reference. Every
 * write ends with commit, which writes synchronously on the calling thread. A missing key yields a
 * fixed default that differs by key, and clearAuthInfo wipes the whole file at once.
 */
package com.obbetia.voip.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AuthPreferences {

	/**
	 * 配置文件名称
	 */
	public static final String PREFS_NAME = "avenger_auth";

	/**
	 * Key names within the file; renaming one leaves values saved under the old name unreachable.
	 */
	public static final String KEY_SN_ID = "sn_id";

	public static final String KEY_LICENSE_ID = "license_id";

	public static final String KEY_IS_FIRST = "is_first";

	/**
	 * The timestamp keys hold longs whose getters return 0 when nothing was stored, so 0 means
	 * never recorded; the unit is whatever callers pass in.
	 */
	public static final String KEY_LAST_CHECK_DATE = "last_check_date";

	public static final String KEY_LAST_DELETE_DATE = "last_delete_date";

	public static final String KEY_CAMERA_DETECT_FLAG = "camera_detect_flag";

	public static final String KEY_CAMERA_LINK_URL = "camera_link_url";

	public static final String KEY_INSTRUCTION_URL = "instruction_url";

	public static final String KEY_LAST_NEW_MSG_NOTIFY_DATE = "last_new_msg_notify_date";

	public static final String KEY_LAST_WEATHER_NOTIFY_DATE = "last_weather_notify_date";

	/**
	 * 标识是否已经显示导航
	 */
	public static final String KEY_HAS_SHOWN_GUIDE_INFO = "has_shown_guide_info";
	
	public static final String KEY_HAS_SHOWN_BIND_GUIDE_INFO = "has_shown_bind_guide_info";
	
	/**
	 * 通讯号
	 */
	public static final String KEY_SOCIALLY_NUMBER = "socially_number";
	
	/**
	 * 本机din号
	 */
	public static final String KEY_SELF_DIN = "self_din";
	
	/**
	 * Stored data uses this string value, which differs from the constant's name.
	 */
	public static final String KEY_QQ_GROUP = "qyq_qq_group";
	
	/**
	 * 广告开关
	 */
	public static final String KEY_AD_SWITCH = "ad_switch";

	/**
	 * 音频来源类型
	 */
	public static final String KEY_AUDIO_SOURCE = "audio_source";

	private static final String TAG = "PreferencesWrapper";

	/**
	 * Returns an empty string rather than null when nothing is stored, as getSnId does, so callers
	 * test for emptiness, not null.
	 */
	public static String getLicenseId(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return pref.getString(KEY_LICENSE_ID, "");
	}

	public static String getSnId(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

		return pref.getString(KEY_SN_ID, "");
	}

	/**
	 * Both ids go into one editor batch and one commit, so they are saved together.
	 */
	public static void putIds(Context cxt, String sn_Id, String license_id) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();

		editor.putString(AuthPreferences.KEY_SN_ID, sn_Id);

		editor.putString(AuthPreferences.KEY_LICENSE_ID, license_id);

		editor.commit();
	}

	/**
	 * Changes only the serial id; the license id keeps its stored value.
	 */
	public static void putSnId(Context cxt, String sn_Id) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();

		editor.putString(AuthPreferences.KEY_SN_ID, sn_Id);

		editor.commit();
	}

	/**
	 * Reads false until a value is stored by putCameraDetectFlag.
	 */
	public static boolean getCameraDetectFlag(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return pref.getBoolean(KEY_CAMERA_DETECT_FLAG, false);
	}

	public static void putCameraDetectFlag(Context cxt, boolean isDetected) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_CAMERA_DETECT_FLAG, isDetected);
		editor.commit();
	}

	/**
	 * The URL and group getters default to null, unlike the id getters, so their results need a
	 * null check before use.
	 */
	public static String getCameraUrl(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return pref.getString(KEY_CAMERA_LINK_URL, null);
	}

	/**
	 * Passing null to putString removes the key in SharedPreferences, so getCameraUrl then returns
	 * null again.
	 */
	public static void putCameraUrl(Context cxt, String url) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putString(KEY_CAMERA_LINK_URL, url);
		editor.commit();
	}

	public static String getQQGroupAccount(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return pref.getString(KEY_QQ_GROUP, null);
	}

	public static void putQQGroupAccount(Context cxt, String qqGroupAccount) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putString(KEY_QQ_GROUP, qqGroupAccount);
		editor.commit();
	}
	
	/**
	 * Returns null until putInstructionUrl stores a value.
	 */
	public static String getInstructionUrl(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return pref.getString(KEY_INSTRUCTION_URL, null);
	}

	public static void putInstructionUrl(Context cxt, String instructionUrl) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putString(KEY_INSTRUCTION_URL, instructionUrl);
		editor.commit();
	}
	
	/**
	 * The ad switch is the only flag here that defaults to true, so it reads as on until something
	 * stores false.
	 */
	public static boolean getAdSwitch(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		return pref.getBoolean(KEY_AD_SWITCH, true);
	}

	public static void putAdSwitch(Context cxt, boolean on) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_AD_SWITCH, on);
		editor.commit();
	}
	
	/**
	 * Changes only the license id; the serial id keeps its stored value.
	 */
	public static void putLicenseId(Context cxt, String license_id) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();

		editor.putString(AuthPreferences.KEY_LICENSE_ID, license_id);

		editor.commit();
	}

	/**
	 * Clears every key in the file, not only the ids: flags, URLs, timestamps, numbers and the
	 * audio source all fall back to their defaults, so afterwards getAdSwitch returns true and
	 * getAudioSource returns -1.
	 */
	public static void clearAuthInfo(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();

		editor.clear();
		editor.commit();
	}

	/**
	 * Reads false until a caller stores true with putIsFirst.
	 */
	public static boolean isFirst(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		boolean result = pref.getBoolean(KEY_IS_FIRST, false);
		return result;
	}

	public static void putIsFirst(Context cxt, boolean isfirst) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_IS_FIRST, isfirst);
		editor.commit();
	}

	/**
	 * Returns 0 when no check date was stored, so elapsed time computed against it equals the
	 * current time value itself.
	 */
	public static long getLastCheckDate(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		long result = pref.getLong(KEY_LAST_CHECK_DATE, 0);
		return result;
	}

	public static void putLastCheckDate(Context cxt, long date) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putLong(KEY_LAST_CHECK_DATE, date);
		editor.commit();
	}
	
	/**
	 * Reads the new-message timestamp key; the weather timestamp below is kept separately, so
	 * updating one leaves the other unchanged.
	 */
	public static long getLastNotifyDate(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		long result = pref.getLong(KEY_LAST_NEW_MSG_NOTIFY_DATE, 0);
		return result;
	}

	public static void putLastNotifyDate(Context cxt, long date) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putLong(KEY_LAST_NEW_MSG_NOTIFY_DATE, date);
		editor.commit();
	}

	public static long getLastWeatherNotifyDate(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		long result = pref.getLong(KEY_LAST_WEATHER_NOTIFY_DATE, 0);
		return result;
	}

	public static void putLastWeatherNotifyDate(Context cxt, long date) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putLong(KEY_LAST_WEATHER_NOTIFY_DATE, date);
		editor.commit();
	}

	public static long getLastDeleteDate(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		long result = pref.getLong(KEY_LAST_DELETE_DATE, 0);
		return result;
	}

	/**
	 * Overwrites without comparing to the stored date, so an older value can replace a newer one.
	 */
	public static void putLastDeleteDate(Context cxt, long date) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putLong(KEY_LAST_DELETE_DATE, date);
		editor.commit();
	}

	/**
	 * Stored as a long with default 0, so a stored 0 cannot be told apart from no value;
	 * getSelfDin behaves the same.
	 */
	public static long getSociallyNumber(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		long result = pref.getLong(KEY_SOCIALLY_NUMBER, 0);
		return result;
	}
	
	public static void putSociallyNumber(Context cxt, long sociallyNumber) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putLong(KEY_SOCIALLY_NUMBER, sociallyNumber);
		editor.commit();
	}
	
	public static long getSelfDin(Context cxt) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		long result = pref.getLong(KEY_SELF_DIN, 0);
		return result;
	}
	
	public static void putSelfDin(Context cxt, long selfDin) {
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putLong(KEY_SELF_DIN, selfDin);
		editor.commit();
	}
	
	/**
	 * Reads false until putShowGuideInfoFlag stores true; the bind-guide flag below uses its own
	 * key and changes independently.
	 */
	public static boolean getShowGuideInfoFlag(Context cxt){
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		boolean result = pref.getBoolean(KEY_HAS_SHOWN_GUIDE_INFO, false);
		return result;

	}
	
	public static void putShowGuideInfoFlag(Context cxt, boolean show_flag) {

		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_HAS_SHOWN_GUIDE_INFO, show_flag);
		editor.commit();
	}
	
	public static boolean getShowBindGuideInfoFlag(Context cxt){
		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		boolean result = pref.getBoolean(KEY_HAS_SHOWN_BIND_GUIDE_INFO, false);
		return result;

	}
	
	public static void putShowBindGuideInfoFlag(Context cxt, boolean show_flag) {

		SharedPreferences pref = cxt.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_HAS_SHOWN_BIND_GUIDE_INFO, show_flag);
		editor.commit();
	}
	
	/**
	 * 获取音频流类型，未设置时为 -1
	 */
	public static int getAudioSource(Context mContext) {
		// Reads the int written by either putAudioSource overload, so a name stored through the
		// string form comes back as its number.
		SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return pref.getInt(KEY_AUDIO_SOURCE, -1);

	}

	/**
	 * 存储音频流类型
	 */
	public static void putAudioSource(Context mContext, int source) {
		// Stores any int unchecked, so storing -1 reads back the same as never stored.
		SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Editor editor = pref.edit();
		editor.putInt(KEY_AUDIO_SOURCE, source);
		editor.commit();
	}

	/**
	 * 存储音频流类型，按名称换算成对应的数值，未知名称按 0 存储
	 */
	public static void putAudioSource(Context mContext, String source) {
		// A null name returns without writing, so the previously stored source stays in place.
		if (source != null) {
			int flag = -1;
			// Always true here because of the outer check.
			if (source!=null) {
				// Each listed name maps to its position in this list, 0 through 8. Matching is
				// exact and case-sensitive, so "VOICE_CALL" stores 4 while "voice_call" goes to
				// the default branch.
				switch (source) {
				case "DEFAULT":
					flag = 0;
					break;
				case "MIC":
					flag = 1;
					break;
				case "VOICE_UPLINK":
					flag = 2;
					break;
				case "VOICE_DOWNLINK":
					flag = 3;
					break;
				case "VOICE_CALL":
					flag = 4;
					break;
				case "CAMCORDER":
					flag = 5;
					break;
				case "VOICE_RECOGNITION":
					flag = 6;
					break;
				case "VOICE_COMMUNICATION":
					flag = 7;
					break;
				case "REMOTE_SUBMIX":
					flag = 8;
					break;
				default:
					flag = 0;
					break;
				}
			}
			SharedPreferences pref = mContext.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE
							| Context.MODE_MULTI_PROCESS);
			Editor editor = pref.edit();
			// Written under the same key as the int overload, so the last call of either form
			// wins.
			editor.putInt(KEY_AUDIO_SOURCE, flag);
			editor.commit();
		}
	}
}
