/*
 * Stores and reads string values under a key, either through e.a with a Context or as fields of a
 * JSON string obtained from c.b.a(saveFile). Writes pass the value through the c.a overload of
 * com.alipay.security.mobile.module.a.a, and reads pass it through c.b; both get c.a() as their
 * first argument. Every method swallows all failures: getters return null and setters return
 * silently. The two JSON methods lock on the class, so their steps never interleave.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import com.alipay.security.mobile.module.a.a_2;
import com.alipay.security.mobile.module.c.e;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 受保护的存储对外接口.
 */
public class a {
	/**
	 * 受保护存储面的get接口.
	 * 
	 * @param context
	 *            上下文
	 * @param saveFile
	 *            存储文件名
	 * @param key
	 *            用于取值
	 */
	public static String a(Context context, String saveFile, String key) {
		try {
			// Returns null when context is null or a_2.a is true for either name; any Throwable
			// further down also ends in null.
			if (context == null || a_2.a(saveFile) || a_2.a(key)) {
				return null;
			}

			String encryptedValue = e.a(context, saveFile, key, "");
			// A result for which a_2.a is true ends the lookup with null before c.b is called.
			if (a_2.a(encryptedValue)) {
				return null;
			}

			String decVal = com.alipay.security.mobile.module.a.a.c.b(com.alipay.security.mobile.module.a.a.c.a(), encryptedValue);
			return decVal;
		} catch (Throwable tr) {
			// ignore
		}
		return null;
	}

	/**
	 * 从Json中获取key对应的value
	 * 
	 * @param saveFile
	 *            存储文件名
	 * @param key
	 *            Json中的key
	 * @return Json中key对应的解密后的value
	 */
	public static String a(String saveFile, String key) {
		String jsonValue = null;
		// Shares the class lock with the JSON setter, so this read never runs in the middle of
		// that setter.
		synchronized (a.class) {
			try {
				if (!a_2.a(saveFile) && !a_2.a(key)) {
					String value = com.alipay.security.mobile.module.c.b.a(saveFile);
					if (a_2.a(value)) {
						return null;
					}
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(value);
					// getString throws when the key is missing, and the catch below turns that
					// into a null result.
					String tmpVal = jsonObject.getString(key);
					if (a_2.a(tmpVal)) {
						return null;
					}
					jsonValue = com.alipay.security.mobile.module.a.a.c.b(com.alipay.security.mobile.module.a.a.c.a(), tmpVal);
				}
			} catch (Throwable e) {
				// ignore
			}
		}
		// Stays null when either name fails the a_2.a check or when any step threw.
		return jsonValue;
	}

	/**
	 * 受保护存储面的put接口.
	 * 
	 * @param context
	 *            上下文
	 * @param saveFile
	 *            存储文件名
	 * @param key
	 *            用于取值
	 * @param value
	 *            实际要保存的值
	 */
	public static void a(Context context, String saveFile, String key, String value) {
		// Unlike the getters, this checks context last and does not check value at all before
		// handing it to c.a.
		if (a_2.a(saveFile) || a_2.a(key) || context == null) {
			return;
		}
		try {
			String encVal = com.alipay.security.mobile.module.a.a.c.a(com.alipay.security.mobile.module.a.a.c.a(), value);
			// A single-entry map holds the converted value under key for e.a.
			Map<String, String> kv = new HashMap<String, String>();
			kv.put(key, encVal);
			e.a(context, saveFile, kv);
		} catch (Throwable tr) {
		}
	}

	/**
	 * 保存json值
	 * 
	 * @param saveFile
	 *            存储文件名
	 * @param key
	 *            json 中 的key
	 * @param value
	 *            保存的值
	 */
	public static void a(String saveFile, String key, String value) {
		synchronized (a.class) {
			try {
				if (a_2.a(saveFile) || a_2.a(key)) {
					return;
				}
				String tmp = com.alipay.security.mobile.module.c.b.a(saveFile);
				JSONObject jsonObject = new JSONObject();
				// tmp is parsed only when a_2.b is true for it; content that fails to parse falls
				// back to an empty object, which drops any earlier keys.
				if (a_2.b(tmp)) {
					try {
						jsonObject = NBSJSONObjectInstrumentation.init(tmp);
					} catch (Exception e) {
						jsonObject = new JSONObject();
					}
				}
				jsonObject.put(key, com.alipay.security.mobile.module.a.a.c.a(com.alipay.security.mobile.module.a.a.c.a(), value));
				NBSJSONObjectInstrumentation.toString(jsonObject);

				// 同时删除系统属性和本地文件
				try {
					// Any error while clearing the system property named saveFile is ignored, so
					// the file cleanup below still runs.
					System.clearProperty(saveFile);
				} catch (Throwable e) {
					// ignore
				}
				// 如果外部存储上原来存在文件则删除
				if (com.alipay.security.mobile.module.c.c.a()) {
					// The file lives in the .SystemConfig folder of external storage. It is
					// deleted only when it exists as a regular file, and c.c.a() is checked again
					// inside the try.
					String sdcarFileName = ".SystemConfig" + File.separator + saveFile;
					try {
						if (com.alipay.security.mobile.module.c.c.a()) {
							File sdcard = Environment.getExternalStorageDirectory();
							File dir = sdcard;
							File fi = new File(dir, sdcarFileName);
							if (fi.exists() && fi.isFile()) {
								fi.delete();
							}
						}
					} catch (Exception e) {
						//ignore
					}
				}
			} catch (Throwable e) {
				// ignore
			}
		}
	}
}
