/*
 * Stores and reads primitive and String values in one private SharedPreferences file named after
 * the package. The static methods take explicit keys; an instance binds a context, a key and a
 * Type, and selfKey prefixes the key with the current day or month so each period reads and writes
 * its own entry.
 */
package com.zalvivik.renyong.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefUtil {
	public static final String key_value_pay_request_id = "key_value_pay_request_id";
	public static final String key_value_pay_type = "key_value_pay_type";
	Context mContext = null;
	Type mType;
	String mKey = null;

	/**
	 * 保存到SharePreference
	 */
	public static void saveValue(Context context, String key, Object value) {
		SharedPreferences sharedPre = context.getSharedPreferences(context.getPackageName() + "_pref_save",
				Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		// Only Boolean, Integer, Long, Float and String are written; other types and null are
		// ignored without notice, and apply writes to disk asynchronously.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value).apply();
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value).apply();
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value).apply();
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value).apply();
		} else if (value instanceof String) {
			editor.putString(key, (String) value).apply();
		}
	}

	/**
	 * 从SharePreference获取数据，类型不支持或出错时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Context context, String key, T defValue) {
		try {
			SharedPreferences sharedPre = context.getSharedPreferences(context.getPackageName() + "_pref_save",
					Context.MODE_PRIVATE);
			// The type is chosen from defValue, so a null default returns null; a stored value of
			// another type throws ClassCastException, which is caught and also yields null.
			if (defValue instanceof Boolean) {
				return (T) (Boolean) sharedPre.getBoolean(key, (Boolean) defValue);
			} else if (defValue instanceof Integer) {
				return (T) (Integer) sharedPre.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Long) {
				return (T) (Long) sharedPre.getLong(key, (Long) defValue);
			} else if (defValue instanceof Float) {
				return (T) (Float) sharedPre.getFloat(key, (Float) defValue);
			} else if (defValue instanceof String) {
				return (T) sharedPre.getString(key, (String) defValue);
			}
		} catch (Throwable e) {

		}

		return null;
	}

	public static String keyOfToday(String extra) {
		Date date = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		return dateFormat.format(date) + extra;
	}

	public static String keyOfThisMonth(String extra) {
		Date date = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM");
		return dateFormat.format(date) + extra;
	}

	public enum Type {
		/**
		 * 固定键，不按时间区分
		 */
		Once,

		/**
		 * 按天保存
		 */
		Daily,

		/**
		 * 按月保存
		 */
		Monthly,
	}

	/**
	 * isSingleDay 为 true 时按天保存，否则只用固定键
	 */
	public PrefUtil(Context ctx, String key, boolean isSingleDay) {
		mContext = ctx;
		mKey = key;
		if (isSingleDay) {
			mType = Type.Daily;
		} else {
			mType = Type.Once;
		}
	}

	public PrefUtil(Context ctx, String key, Type type) {
		mContext = ctx;
		mKey = key;
		mType = type;
	}

	private String selfKey() {
		// Daily and Monthly keys change with the date, so a value saved in one period reads back
		// as the default in the next.
		switch (mType) {
		case Once:

			return mKey;
		case Monthly:
			return keyOfThisMonth(mKey);
		case Daily:
			return keyOfToday(mKey);

		}
		return mKey;
	}

	public void lSaveValue(Object value) {
		saveValue(mContext, selfKey(), value);
	}

	public <T> T lGetValue(T defValue) {
		return getValue(mContext, selfKey(), defValue);
	}
}
