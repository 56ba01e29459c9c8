/*
 * Static helpers that keep no data: each getCacheMap call builds a new empty map, and the key and
 * secret getters return null for any context.
 */
package com.mob.commons.b;

import android.content.Context;

import java.util.HashMap;

public class CacheHelper {

	private static BaseCache instance;

	/**
	 * 返回一个新的空映射
	 */
	public synchronized static HashMap<String, Object> getCacheMap(Context context) {
		return new HashMap<String, Object>();
	}

	public static String getAppKey(Context context) {
		return null;
	}

	public static String getAppSecret(Context context) {
		return null;
	}

}
