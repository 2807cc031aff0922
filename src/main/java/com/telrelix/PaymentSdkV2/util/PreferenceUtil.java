/*
 * Keeps an SDK's local records in two properties files inside a hidden data folder: a fixed-name
 * user file and a count file named after the app package, both located once by getInstance. Lists
 * are stored as "|"-joined strings under one key and changed by reading, editing and writing them
 * back through PropertyUtil. The diamond balance is an encrypted base value plus encrypted add and
 * subtract records, each keyed by a unique tag. getDiamondNum adds these up, and
 * removeTagFromProperties drops records once they have been synced. getInstance must first run
 * with a non-null Context, because most methods read the static paths it fills in.
 */
package com.telrelix.PaymentSdkV2.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PreferenceUtil {
	private static PreferenceUtil mInstance = null;
	private static final String USER_DATA_FILE_PATH = "/.joysdk/data/";
	private static final String COUNT_DATA_FILE_PATH = "/.joysdk/data/";
	/**
	 * Stays empty when FileUtil.createFile returns null, so reads and writes then go to whatever
	 * path PropertyUtil makes of "".
	 */
	public static String UserDataAbsPath = "";
	public static String CountDataAbsPath = "";

	private static final String ERROR_ARG_NULL = "\"%s\" argument must be not null";

	/**
	 * Context is only checked and used on the first call; later calls return the existing instance
	 * and ignore the argument.
	 */
	public static PreferenceUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PreferenceUtil();
			if (context != null) {
				File file = FileUtil.createFile(USER_DATA_FILE_PATH
						+ "user.properties");
				if (file != null) {
					UserDataAbsPath = file.getAbsolutePath();
				}
				// The count file name includes the package name, so each app gets its own counts,
				// while the user file name is fixed.
				file = FileUtil.createFile(COUNT_DATA_FILE_PATH
						+ context.getPackageName() + ".properties");
				if (file != null) {
					CountDataAbsPath = file.getAbsolutePath();
				}
			} else {
				throw new IllegalArgumentException(String.format(
						ERROR_ARG_NULL, "Context"));
			}
		}
		return mInstance;
	}

	@SuppressWarnings("unused")
	private Set<String> getPrefs(String key, String path) {
		String ids = PropertyUtil.getProperty(key, "", path);
		Set<String> prefs = new HashSet<String>();
		if (!ids.trim().equals("")) {
			String[] idsArray = ids.split("\\|");
			for (int i = 0; i < idsArray.length; i++) {
				if (!idsArray[i].equals("")) {
					prefs.add(idsArray[i]);
				}
			}
		}
		return prefs;
	}

	@SuppressWarnings("unused")
	private String listToString(ArrayList<String> list) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			stringBuilder.append(list.get(i)).append("|");
		}
		return stringBuilder.substring(0,
				stringBuilder.length() - "|".length());
	}

	@SuppressWarnings("unused")
	private ArrayList<String> toArrayList(String string) {
		ArrayList<String> list = new ArrayList<String>();
		// Empty pieces are skipped, so "a||b" gives [a, b] and a blank string gives an empty list.
		if (!string.trim().equals("")) {
			String[] stringArray = string.split("\\|");
			for (int i = 0; i < stringArray.length; i++) {
				if (!stringArray[i].equals("")) {
					list.add(stringArray[i]);
				}
			}
		}
		return list;
	}

	@SuppressWarnings("unused")
	private boolean updatePrefs(String key, String value, String path) {
		String tags = PropertyUtil.getProperty(key, "", path);
		ArrayList<String> tagList = toArrayList(tags);
		boolean isSuccess = true;
		if (!tagList.contains(value)) {
			tagList.add(value);
			isSuccess = PropertyUtil.saveProperty(key, listToString(tagList),
					path);
		}
		return isSuccess;
	}

	/**
	 * Last tag handed out. Both callers of updateSuccessTag are synchronized, so each record gets
	 * a strictly increasing tag: two calls in millisecond 1000 give 1000 and 1001.
	 */
	private long lastTag = 0;

	@SuppressWarnings("unused")
	private String updateSuccessTag(String key) {
		lastTag = Math.max(System.currentTimeMillis(), lastTag + 1); // one tag a record, even within a millisecond
		String tagString = String.valueOf(lastTag);
		// The tag is registered in the list before its values are written; an empty result tells
		// the caller to store nothing.
		if (updatePrefs(key, tagString, UserDataAbsPath)) {
			return tagString;
		} else {
			return "";
		}
	}
	
	/**
	 * Returns add unchanged; the amount is only counted through getDiamondIncrement.
	 */
	public synchronized int addDiamondNum(int add, String activityNum, int position){
		int num = add;
		String tag = updateSuccessTag("pref_key_adwall_success_add_diamond");
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		if (!tag.equals("")) {
			String encryptNum = EncryptUtil.encryptText("joy", String.valueOf(num));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			hashMap.put("ADD_NUM"+tag, encryptNum);
			// Stored as "activityNum,position,yyyy-MM-dd HH:mm:ss" next to the encrypted amount
			// under the same tag.
			hashMap.put("ADD_TYPE_TIME"+tag, new StringBuilder().append(activityNum).append(",").append(position).append(",").append(time).toString());
			PropertyUtil.saveProperty(hashMap, UserDataAbsPath);
		}
		return num;
	}
	
	public synchronized int minDiamondNum(int min){
		int num = min;
		String tag = updateSuccessTag("pref_key_adwall_success_min_diamond");
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		if (!tag.equals("")) {
			String encryptNum = EncryptUtil.encryptText("joy", String.valueOf(num));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			hashMap.put("MIN_NUM"+tag, encryptNum);
			// Subtractions have no activity or position, so -1 fills both fields.
			hashMap.put("MIN_TYPE_TIME"+tag, new StringBuilder().append("-1").append(",").append(-1).append(",").append(time).toString());
			PropertyUtil.saveProperty(hashMap, UserDataAbsPath);
		}
		return num;
	}
	
	@SuppressWarnings("unused")
	public ArrayList<String> getAddTagList(){
		String tags = PropertyUtil.getProperty("pref_key_adwall_success_add_diamond", "", UserDataAbsPath);
		return toArrayList(tags);
	}
	
	@SuppressWarnings("unused")
	public ArrayList<String> getMinTagList(){
		String tags = PropertyUtil.getProperty("pref_key_adwall_success_min_diamond", "", UserDataAbsPath);
		return toArrayList(tags);
	}
	
	/**
	 * Sums every ADD_NUM record and subtracts every MIN_NUM record. For example, adds of 10 and 5
	 * and a subtraction of 3 give 12.
	 */
	public int getDiamondIncrement(){
		int diamond = 0;
		ArrayList<String> tagList = getAddTagList();
		if (tagList != null && !tagList.isEmpty()) {
			for (int i = 0; i < tagList.size(); i++) {
				diamond += getEncryptPrefValue("ADD_NUM"+tagList.get(i), UserDataAbsPath);
			}
		}
		ArrayList<String> minList = getMinTagList();
		if (minList != null && !minList.isEmpty()) {
			for (int i = 0; i < minList.size(); i++) {
				diamond -= getEncryptPrefValue("MIN_NUM"+minList.get(i), UserDataAbsPath);
			}
		}
		return diamond;
	}
	
	// Removes only the given records, those that a sync carried: records added since stay for the next one.
	public void removeTagFromProperties(ArrayList<String> tagList, ArrayList<String> minList) {
		if (tagList != null && !tagList.isEmpty()) {
			for (int i = 0; i < tagList.size(); i++) {
				PropertyUtil.removeProperty("ADD_NUM"+tagList.get(i), UserDataAbsPath);
				PropertyUtil.removeProperty("ADD_TYPE_TIME"+tagList.get(i), UserDataAbsPath);
			}
			// The list is read again after the values are removed, and only the given tags are
			// taken out of it, so tags appended since the caller's snapshot stay listed.
			ArrayList<String> rest = getAddTagList();
			rest.removeAll(tagList);
			PropertyUtil.saveProperty("pref_key_adwall_success_add_diamond", listToString(rest), UserDataAbsPath);
		}
		if (minList != null && !minList.isEmpty()) {
			for (int i = 0; i < minList.size(); i++) {
				PropertyUtil.removeProperty("MIN_NUM"+minList.get(i), UserDataAbsPath);
				PropertyUtil.removeProperty("MIN_TYPE_TIME"+minList.get(i), UserDataAbsPath);
			}
			ArrayList<String> rest = getMinTagList();
			rest.removeAll(minList);
			PropertyUtil.saveProperty("pref_key_adwall_success_min_diamond", listToString(rest), UserDataAbsPath);
		}
	}

	public Set<String> getDownloadSetIds() {
		return getPrefs("pref_key_download_ad_ids", UserDataAbsPath);
	}

	public String getDownloadIds() {
		return PropertyUtil.getProperty("pref_key_download_ad_ids", "",
				UserDataAbsPath);
	}

	public boolean updateDownloadIds(String tag) {
		return updatePrefs("pref_key_download_ad_ids", tag,
				UserDataAbsPath);
	}

	public Set<String> getLoadingSetIds() {
		return getPrefs("pref_key_loading_ad_ids", UserDataAbsPath);
	}

	public String getLoadingIds() {
		return PropertyUtil.getProperty("pref_key_loading_ad_ids",
				"", UserDataAbsPath);
	}

	public String getLoadingPkgs() {
		return PropertyUtil.getProperty(
				"pref_key_loading_ad_packages", "", UserDataAbsPath);
	}

	public String getLoadingTimes() {
		return PropertyUtil.getProperty(
				"pref_key_loading_ad_times", "", UserDataAbsPath);
	}

	// Each stored entry is a "yyyy-MM-dd" date directly followed by the package name.
	public String getLoadingTime(String pkg) {
		for (String entry : toArrayList(getLoadingTimes())) {
			// The length check stops a package from matching a longer one that ends with it. For a
			// 5-character pkg, only 15-character entries qualify, so "b.c" does not match an entry
			// for "a.b.c".
			if (entry.length() == "yyyy-MM-dd".length() + pkg.length() && entry.endsWith(pkg)) {
				return entry.substring(0, "yyyy-MM-dd".length());
			}
		}
		return "";
	}

	/**
	 * The three lists skip duplicates separately, so a known ad id with a new package adds only
	 * the package, and the same package on a new day adds another time entry.
	 */
	public boolean updateLoadingAds(String adId, String pkg) {
		boolean success = true;
		boolean saveAdId = updatePrefs("pref_key_loading_ad_ids",
				adId, UserDataAbsPath);
		boolean savePkg = updatePrefs(
				"pref_key_loading_ad_packages", pkg, UserDataAbsPath);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(new Date());
		// No separator between date and package; getLoadingTime depends on the date's fixed
		// 10-character length to split them.
		boolean saveTime = updatePrefs("pref_key_loading_ad_times",
				new StringBuilder().append(date).append(pkg).toString(),
				UserDataAbsPath);
		boolean saveTags = saveAdId && savePkg && saveTime;
		if (!saveTags) {
			success = false;
		}
		return success;
	}

	@SuppressWarnings("unused")
	public boolean removeLoadingAds(String adId, String pkg) {
		String adIds = getLoadingIds();
		String pkgs = getLoadingPkgs();
		String times = getLoadingTimes();
		String pkgTime = getLoadingTime(pkg);
		ArrayList<String> adIdList = toArrayList(adIds);
		ArrayList<String> pkgList = toArrayList(pkgs);
		ArrayList<String> timeList = toArrayList(times);
		int adIdIndex = adIdList.indexOf(adId);
		if (adIdIndex != -1) adIdList.remove(adIdIndex);
		int pkgIndex = pkgList.indexOf(pkg);
		if (pkgIndex != -1) pkgList.remove(pkgIndex);
		// pkgTime is the date of the first entry for pkg, so this rebuilds exactly that entry.
		int timeIndex = timeList.indexOf(pkgTime + pkg);
		if (timeIndex != -1) timeList.remove(timeIndex);
		boolean removeAdId = PropertyUtil.saveProperty(
				"pref_key_loading_ad_ids", listToString(adIdList),
				UserDataAbsPath);
		boolean removePkg = PropertyUtil.saveProperty(
				"pref_key_loading_ad_packages",
				listToString(pkgList), UserDataAbsPath);
		boolean removeTime = PropertyUtil.saveProperty(
				"pref_key_loading_ad_times",
				listToString(timeList), UserDataAbsPath);
		if (removeAdId && removePkg && removeTime) {
			return true;
		} else {
			return false;
		}
	}

	public Set<String> getShareSetIds() {
		return getPrefs("pref_key_share_ad_ids", UserDataAbsPath);
	}

	public String getShareIds() {
		return PropertyUtil.getProperty("pref_key_share_ad_ids", "",
				UserDataAbsPath);
	}

	public boolean updateShareIds(String tag) {
		return updatePrefs("pref_key_share_ad_ids", tag,
				UserDataAbsPath);
	}

	/**
	 * Adds type to the list of counted types in the count file, then raises either SHOW<type> or
	 * CLICK<type> by one. The result is false if either write failed.
	 */
	public boolean updateCountViews(String type, boolean isShow) {
		boolean updateTag = updatePrefs(
				"pref_key_view_count", type, CountDataAbsPath);
		if (isShow) {
			int num = getIntPrefValue("SHOW" + type,
					CountDataAbsPath);
			++num;
			return putStringPrefVale("SHOW" + type,
					String.valueOf(num), CountDataAbsPath)
					&& updateTag;
		} else {
			int num = getIntPrefValue("CLICK" + type,
					CountDataAbsPath);
			++num;
			return putStringPrefVale("CLICK" + type,
					String.valueOf(num), CountDataAbsPath)
					&& updateTag;
		}
	}

	public ArrayList<String> getListCountViews(String path) {
		String viewTypes = PropertyUtil.getProperty(
				"pref_key_view_count", "", path);
		return toArrayList(viewTypes);
	}

	public String getCountViews(String path) {
		return PropertyUtil
				.getProperty("pref_key_view_count", "", path);
	}

	/**
	 * Empties the whole file at path, not only the view-count keys.
	 */
	public boolean clearCountViews(String path) {
		return PropertyUtil.clearProperty(path);
	}

	public boolean putIntPrefValue(String key, int value, String path) {
		return putStringPrefVale(key, String.valueOf(value), path);
	}

	public boolean putStringPrefVale(String key, String value, String path) {
		return PropertyUtil.saveProperty(key, value, path);
	}

	/**
	 * Overwrites the base value only; the add and subtract records stay and are still added on top
	 * by getDiamondNum.
	 */
	public int updateDiamondNum(int num) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("pref_key_of_encrypt_dimaond_num",
				EncryptUtil.encryptText("joy", String.valueOf(num)));
		PropertyUtil.saveProperty(hashMap, UserDataAbsPath);
		return num;
	}

	/**
	 * With a base of 50 and records totalling +12, this returns 62.
	 */
	public synchronized int getDiamondNum() {
		int diamond = getEncryptPrefValue("pref_key_of_encrypt_dimaond_num", UserDataAbsPath);
		return diamond + getDiamondIncrement();
	}

	public int getIntPrefValue(String key, String path) {
		// A missing key reads as "0". A stored value that is not an integer makes Integer.valueOf
		// throw NumberFormatException.
		return Integer.valueOf(PropertyUtil.getProperty(key, "0", path));
	}

	/**
	 * Reads an encrypted integer value; returns 0 when the key is missing
	 * or decrypts to an empty value.
	 */
	public int getEncryptPrefValue(String key, String path) {
		String target = "";
		String temp = PropertyUtil.getProperty(key, "", path);
		if (temp != null && !temp.equals("")) {
			target = EncryptUtil.decryptText("joy", temp);
		}
		// A decrypted value that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		return target != null && !target.equals("") ? Integer.valueOf(target) : 0;
	}
	
	public String getStringPrefValue(String key, String path){
		return PropertyUtil.getProperty(key, "", path);
	}
}
