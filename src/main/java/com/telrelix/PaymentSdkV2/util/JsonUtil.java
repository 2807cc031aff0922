/*
 * Records, per app package, which session keys have been seen for each gift id, in a JSON file at
 * a path FileUtil builds from JSON_DATA_FILE_PATH. The file holds an array of single-key objects
 * such as [{"pkg":{"12":["s1","s2"]}}], parsed into GiftJson entries by getJsonList and rebuilt by
 * listToJson. getInstance must run first, since it creates the file and sets the static
 * JsonDataAbsPath used by every read and write. addItemIntoJson and removeItemFromJson each reread
 * the whole file, change the current app's entry and rewrite the whole file.
 */
package com.telrelix.PaymentSdkV2.util;

import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.common.Constant;
import com.telrelix.PaymentSdkV2.gifts.GiftJson;
import com.telrelix.PaymentSdkV2.gifts.GiftsData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil
{
	private Context context;

	private static JsonUtil mInstance = null;

	private static final String JSON_DATA_FILE_PATH = "/.joysdk/json/";
	public static String JsonDataAbsPath = "";

	private static final String ERROR_ARG_NULL = "\"%s\" argument must be not null";

	public JsonUtil(Context context)
	{
		this.context = context;
	}

	/**
	 * Only the first call builds the instance and resolves the path; later calls return it and
	 * ignore their context. If createFile returns null, JsonDataAbsPath stays empty and reads
	 * yield an empty string.
	 */
	public static JsonUtil getInstance(Context context)
	{
		if (mInstance == null) {
			mInstance = new JsonUtil(context);

			if (context == null) {
				throw new IllegalArgumentException(String.format(ERROR_ARG_NULL, "Context"));
			}

			File file = FileUtil.createFile(JSON_DATA_FILE_PATH + "json.data");
			if (file != null) {
				JsonDataAbsPath = file.getAbsolutePath();
			}

		}
		return mInstance;
	}

	public ArrayList<GiftJson> getJsonList()
	{
		ArrayList<GiftJson> jsonList = new ArrayList<GiftJson>();
		try {
			String jsonString = readFileSdcardFile(JsonDataAbsPath);
			JSONArray jsonArray = new JSONArray(jsonString);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				GiftJson json = new GiftJson();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each element is expected to have one key, the package name; with more keys the
				// last one iterated wins.
				Iterator<String> iterator = jsonObject.keys();
				if (iterator != null) {
					while (iterator.hasNext()) {
						json.packageName = iterator.next();
					}
				}

				String keyMapString = jsonObject.getString(json.packageName);
				JSONObject keyMapObject = new JSONObject(keyMapString);
				Iterator<String> keyMapIterator = keyMapObject.keys();
				if (keyMapIterator != null) {
					while (keyMapIterator.hasNext()) {
						String key = keyMapIterator.next();
						String giftJsonString = keyMapObject.getString(key);
						// Values are stored as JSON array text and reparsed, so {"12":["a","b"]}
						// gives the keyMap entry 12 -> [a, b].
						JSONArray keyArray = new JSONArray(giftJsonString);
						ArrayList<String> keyList = new ArrayList<String>();
						for (int j = 0; j < keyArray.length(); j++) {
							keyList.add(keyArray.getString(j));
						}
						json.keyMap.put(key, keyList);
					}
				}
				jsonList.add(json);
			}
			return jsonList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonList;
	}

	public String listToJson(List<GiftJson> mJsonList)
	{
		String result = "";
		// A null or empty list gives an empty string, not "[]"; an exception partway keeps the
		// objects already put, so the output may be partial.
		if (mJsonList != null && !mJsonList.isEmpty()) {
			JSONArray jsonArray = new JSONArray();
			try {
				for (int i = 0; i < mJsonList.size(); i++) {
					JSONObject object = new JSONObject();
					GiftJson mJson = mJsonList.get(i);
					JSONObject mJsonObject = new JSONObject();
					for (Iterator<String> keyIter = mJson.keyMap.keySet().iterator(); keyIter.hasNext();) {
						JSONArray valueArray = new JSONArray();
						String key = keyIter.next();
						ArrayList<String> value = mJson.keyMap.get(key);
						for (int j = 0; j < value.size(); j++) {
							valueArray.put(value.get(j));
						}
						mJsonObject.put(key, valueArray);
					}
					object.put(mJson.packageName, mJsonObject);
					jsonArray.put(object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = jsonArray.toString();
		}

		return result;
	}

	public String readFileSdcardFile(String fileName) throws IOException
	{
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
			// available() is taken as the full length and read in one call; an open or read error
			// returns the empty string, but a failing close propagates as IOException.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return res;
	}

	public void addItemIntoJson(GiftsData.GiftItem item, String sessionKey)
	{
		ArrayList<GiftJson> jsonList = getJsonList();
		if (jsonList != null && !jsonList.isEmpty()) {
			for (int i = 0; i < jsonList.size(); i++) {
				GiftJson json = jsonList.get(i);
				// Only this app's entry changes; entries of other packages are written back
				// unchanged.
				if (json.packageName.equals(context.getPackageName())) {
					Map<String, ArrayList<String>> keyMap = json.keyMap;
					if (keyMap.keySet().contains(item.giftId)) {
						ArrayList<String> values = keyMap.get(item.giftId);
						// A session key already recorded for this gift id ends the call without
						// rewriting the file.
						if (values.contains(sessionKey)) {
							return;
						}
						values.add(sessionKey);
					} else {
						ArrayList<String> values = new ArrayList<String>();
						values.add(sessionKey);
						keyMap.put(item.giftId, values);
					}
					json.keyMap = keyMap;
					try {
						String jsonString = listToJson(jsonList);
						if (Constant.isDebug) {
							Log.e("test", "" + jsonString);
						}
						writeFileSdcardFile(JsonDataAbsPath, jsonString);
					} catch (IOException e) {
						if (Constant.isDebug) {
							Log.e("test", "addItemIntoJson  old item is wrong!");
						}
						e.printStackTrace();
					}
					return;
				}
			}
		}

		// No entry for this package yet: append a new one
		GiftJson json = new GiftJson();
		json.packageName = context.getPackageName();
		Map<String, ArrayList<String>> keyMap = new HashMap<String, ArrayList<String>>();
		ArrayList<String> values = new ArrayList<String>();
		values.add(sessionKey);
		keyMap.put(item.giftId, values);
		json.keyMap = keyMap;

		// When the file could not be read, jsonList is empty here, so the write leaves a file
		// holding only this entry.
		jsonList.add(json);
		try {
			writeFileSdcardFile(JsonDataAbsPath, listToJson(jsonList));
		} catch (Exception e) {
			if (Constant.isDebug) {
				Log.e("test", "addItemIntoJson new item is wrong!");
			}
			e.printStackTrace();
		}

	}

	public void removeItemFromJson()
	{
		ArrayList<GiftJson> jsonList = getJsonList();
		if (jsonList != null && !jsonList.isEmpty()) {
			for (int i = 0; i < jsonList.size(); i++) {
				GiftJson json = jsonList.get(i);
				if (json.packageName.equals(context.getPackageName())) {
					// The matching entry is dropped and the file rewritten right away, once for
					// each match the loop finds.
					jsonList.remove(i);
					try {
						writeFileSdcardFile(JsonDataAbsPath, listToJson(jsonList));
					} catch (Exception e) {
						if (Constant.isDebug) {
							Log.e("test", "removeItemFromJson new item is wrong!");
						}
						e.printStackTrace();
					}
				}
			}

		} else {
			return;
		}

	}

	public void writeFileSdcardFile(String fileName, String write_str) throws IOException
	{
		// Opening without append truncates the file, so each write replaces its whole content.
		FileOutputStream fout = new FileOutputStream(fileName);
		try {
			byte[] bytes = write_str.getBytes();
			fout.write(bytes);
		} finally {
			fout.close();
		}
	}
}
