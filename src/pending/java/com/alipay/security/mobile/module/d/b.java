/*
 * Uploads one log file from a folder and deletes older logs. b() sorts the file names and picks
 * the last one, or the one before it when the last is today's yyyyMMdd.log. It passes the folder
 * path and that name to a.b.a, wraps the result in a JSON error record and hands it to b_4.a. The
 * boolean that b_4.a returns decides whether the picked file is deleted along with the older ones.
 * a() starts a new thread running c.
 */
package com.alipay.security.mobile.module.d;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志文件清理类
 */
public final class b {
	/**
	 * 日志文件的存储目录
	 */
	private File a = null;
	private com.alipay.security.mobile.module.http.v2.a b_4 = null;

	/**
	 * @param folderPath
	 *            日志文件的存储目录
	 */
	public b(String folderPath, com.alipay.security.mobile.module.http.v2.a uploader) {
		this.a = new File(folderPath);
		this.b_4 = uploader;
	}

	/**
	 * Builds an object with type "id" and the given text as error. A failure while filling it
	 * returns an empty string. The instanceof test is always true for this new object, so the
	 * instrumented toString path is the one taken.
	 */
	private static String a(String urlEncodedLogLines) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "id");
			json.put("error", urlEncodedLogLines);
		} catch (Exception e) {
			return "";
		}
		return !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json);
	}

	/**
	 * 删除已经过期的日志文件，当天的日志文件保留
	 */
	final synchronized void b() throws JSONException {
		if (this.a == null) {
			return;
		}
		// Returns when the folder is missing, is not a directory or is empty.
		if (!(this.a.exists() && this.a.isDirectory()
				&& this.a.list().length != 0)) {
			return;
		}
		List<String> fileList = new ArrayList<String>();
		String[] logDirList = this.a.list();
		for (String fileName : logDirList) {
			fileList.add(fileName);
		}
		// Names in yyyyMMdd.log form sort by date, so the last entry is the newest log.
		Collections.sort(fileList);
		String logTime = (String) fileList.get(fileList.size() - 1);
		int loc = fileList.size() - 1;
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// If today's file sorts last, the entry before it is taken instead and loc points at that
		// entry; a folder holding only today's file is left untouched.
		if (logTime.equals(new StringBuilder(sdf.format(date)).append(
				".log")
				.toString())) {
			if (fileList.size() >= 2) {
				loc = fileList.size() - 2;
				logTime = (String) fileList.get(loc);
			} else {
				return;
			}
		}
		String urlEncodedLogLines = com.alipay.security.mobile.module.a.b.a(this.a.getAbsolutePath(),
				logTime);
		String errorLog = a(urlEncodedLogLines);
		// On true, files 0 through loc are deleted, including the one just sent; otherwise only
		// those before loc go, so it remains. Example: three older files plus today's give loc 2,
		// so true deletes three files and false deletes two, and today's file stays either way.
		if (this.b_4.a(errorLog)) {
			for (int k = 0; k <= loc; k++) {
				File file = new File(this.a, (String) fileList
						.get(k));
				file.delete();
			}
		} else {
			for (int k = 0; k < loc; k++) {
				File file = new File(this.a, (String) fileList
						.get(k));
				file.delete();
			}
		}
	}

	/**
	 * Starts a new thread running a c built with this instance, so the caller is not blocked.
	 */
	public final void a() {
		new Thread(new c(this)).start();
	}
}
