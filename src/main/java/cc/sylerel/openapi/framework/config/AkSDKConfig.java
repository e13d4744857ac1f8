/*
 * Loads two JSON asset files into one static key-to-string map. It then uses that map to start the
 * statistics, push and SDK plugins, set the debug flag and the two HTTP hosts, and set the HTTP
 * key. Until loadConfig has run, every readSdkConfig call returns its default. saveSdkConfig
 * writes into the same map, so a later put replaces a value that came from a file.
 */
package cc.sylerel.openapi.framework.config;

import android.content.Context;
import android.text.TextUtils;

import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.HttpContract;
import cc.sylerel.openapi.framework.proxy.push.PushImpl;
import cc.sylerel.openapi.framework.proxy.sdk.SDKProxyImpl;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.util.DesUtils;
import cc.sylerel.openapi.framework.util.FileUtil;
import cc.sylerel.openapi.framework.util.MD5Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AkSDKConfig {
	public static final String SDK_VERSION = "2.0.0.0";
	public static String SHOW_AGREEMENT;
	public static String SERVICE_PHONE;
	public static boolean AK_DEBUG = false;

	/**
	 * Shared by both loaders and saveSdkConfig; the channel file is read after the sdk file, so a
	 * key present in both ends up with the channel value.
	 */
	private static final Map<String, String> SDK_BUFFER_MAP = new HashMap<String, String>();

	private final static String key1 = "9133ab7e1a2ee9482f46aeb832eb3b62402b23ae8886b4c4c6862f4717eb88d1";

	private final static String key3 = "9133ab7e1a2ee9482f46aeb832eb3b62402b23ae8886b4c4c6862f4717eb88d1";

	public static void loadConfig(Context context) {
		// If either file is missing or empty, a NullPointerException is thrown; if either is
		// malformed, a RuntimeException is thrown. In both cases loadConfig stops before any
		// plugin is initialised.
		loadSdkConfig(context);
		loadChannelConfig(context);

		// A missing plugin key reaches init as the empty string, and a missing AK_DEBUG parses to
		// false.
		StatisticsImpl.getInstance().init(readSdkConfig("SDK_STATISTICS_PLUGIN"));
		PushImpl.getInstance().init(readSdkConfig("SDK_PUSH_PLUGIN"));
		AK_DEBUG = Boolean.parseBoolean(readSdkConfig("AK_DEBUG"));
		SDKProxyImpl.getInstance().init(readSdkConfig("SDK_PLUGIN"));

		// Unlike the reads above, these two keep their current HttpContract values when the key is
		// absent.
		HttpContract.SDK_BASE_HOST = readSdkConfig("AK_URLV2",
				HttpContract.SDK_BASE_HOST);
		HttpContract.SDK_EVENT_HOST = readSdkConfig("AK_URLEVENTV2",
				HttpContract.SDK_EVENT_HOST);
		DesUtils desUtils = new DesUtils(getOpenDTag());
		try {
			// If decryption throws, the stack trace is printed and Http.KEY keeps whatever value
			// it already had.
			Http.KEY = desUtils.decrypt(key1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private static String getOpenDTag() {
		String deviceId = "cc.sylerel.framework.utils.StringUtil";
		deviceId = MD5Util.md5(deviceId);
		return getOpenStr(deviceId);
	}

	/**
	 * XORs every char with 223, so applying it twice returns the input: 'a' (97) becomes 190, and
	 * 190 becomes 97 again.
	 */
	private static String getOpenStr(String para) {
		char[] str = para.toCharArray(); // 将字符串转化成字符数组；
		int xor = 223;
		for (int i = 0; i < str.length; i++) {
			str[i] = (char) (str[i] ^ xor); // 通过异或得到加密或解密的字符；
		}
		return String.valueOf(str); // 将字符数组转化为字符串；
	}

	private static void loadSdkConfig(Context context) {
		String resultStr = FileUtil.readAssetsFile(context,
				AkSDKConfigContract.SDK_CONFIG_NAME);
		if (TextUtils.isEmpty(resultStr)) {
			throw new NullPointerException("读取SDK配置文件失败");
		}
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			Iterator<String> iterable = jsonObject.keys();
			while (iterable.hasNext()) {
				String key = iterable.next();
				// getString turns non-string JSON values into text, so a JSON true is stored as
				// "true".
				SDK_BUFFER_MAP.put(key, jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("解析SDK配置文件失败：" + resultStr);
		}
	}

	private static void loadChannelConfig(Context context) {
		String resultStr = FileUtil.readAssetsFile(context,
				AkSDKConfigContract.SDK_CHANNEL_NAME);
		if (TextUtils.isEmpty(resultStr)) {
			throw new NullPointerException("读取渠道配置文件失败");
		}
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			Iterator<String> iterable = jsonObject.keys();
			while (iterable.hasNext()) {
				String key = iterable.next();
				SDK_BUFFER_MAP.put(key, jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("解析渠道配置文件失败：" + resultStr);
		}
	}

	/**
	 * Rejects a null key or value, so the map never holds nulls and a null from get can only mean
	 * an absent key.
	 */
	public static void saveSdkConfig(String key, String value) {
		if (key == null || value == null) {
			throw new NullPointerException();
		}
		SDK_BUFFER_MAP.put(key, value);
	}

	public static String readSdkConfig(String key) {
		return readSdkConfig(key, "");
	}

	/**
	 * Returns defValue only for an absent key; a key that is present with an empty string returns
	 * that empty string.
	 */
	public static String readSdkConfig(String key, String defValue) {
		String value = SDK_BUFFER_MAP.get(key);
		if (value != null) {
			return value;
		}
		return defValue;
	}
}
