/*
 * Prints tagged messages to logcat when enabled is set, and for warn and error also appends a
 * timestamped line to a per-day text file under the app's external files directory. writeLog picks
 * the subdirectory from the build's application id, names the file by the current day, appends one
 * line, then calls trimOldLogs. trimOldLogs keeps only the fifteen newest .txt files by name.
 * trimOldLogs reads the logDir that writeLog has just set, so it depends on running after it.
 */
package app.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.prisavan.BuildConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FileLogger {

	/**
	 * Gates only the logcat output, because warn and error write to the file whether or not it is
	 * set.
	 */
	public static boolean enabled = false;

	private static int maxLogFiles = 5;
	private static String logDir;
	private static String fileSuffix = ".txt";

	/**
	 * SimpleDateFormat is not thread-safe, and these formatters are used only inside the
	 * synchronized writeLog.
	 */
	@SuppressLint({"SdCardPath", "SimpleDateFormat"})
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * yyyyMMdd file names sort as plain strings in date order, which trimOldLogs relies on to find
	 * the oldest files.
	 */
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				msg = "msg is null";
			}
			Log.w(tag, msg);
		}
		// Runs even when enabled is false, and then an empty msg is written unchanged, because the
		// "msg is null" replacement happens only inside the if.
		writeLog("warn的日志", tag, msg);
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				msg = "msg is null";
			}
			Log.e(tag, msg);
		}
		writeLog("error的日志",tag, msg);
	}

	/**
	 * 将日志以txt的格式写入本地文件
	 *
	 * @param tag
	 * @param msg
	 */
	private static synchronized void writeLog(String level, String tag, String msg) {
		Date now = new Date();
		String fileName = dayFormat.format(now);
		String time = timeFormat.format(now); // 时间格式化
		// Each line reads: time, level label, tag and message, separated by spaces.
		String strLine = time + " " + level + " " + tag + " " + msg; // 需要写入的内容

		// 按应用包名选择日志目录
		switch (BuildConfig.APPLICATION_ID){
			// This build's application id is "com.bkquestionbank_abuilding", so logDir becomes
			// "/bktkabuilding/".
			case "com.prisavan_fire":
				logDir = "/firelog/";
				break;
			case "bcom.prisavan_health":
				logDir = "/healthlog/";
				break;
			case "com.prisavan_security":
				logDir = "/securitylog/";
				break;
			case "com.prisavan_junioraccountant":
				logDir = "/junioraccountantlog/";
				break;
			case "com.prisavan_registaccountant":
				logDir = "/registaccountantlog/";
				break;
			case "com.prisavan_meconomist":
				logDir = "/meconomistlog/";
				break;
			case "com.prisavan_abuilding":
				logDir = "/abuildinglog/";
				break;
			case "com.prisavan_teacher":
				logDir = "/teacherlog/";
				break;
			case "bkw_fire_control":
				logDir = "/controllog/";
				break;
			case "com.prisavan_erjian":
				logDir = "/erjianlog/";
				break;
			case "com.prisavan_institute":
				logDir = "/institutelog/";
				break;
			case "cn.manufacturing_cost":
				logDir = "/costlog/";
				break;
			case "com.prisavan_maccounting":
				logDir = "/maccountinglog/";
				break;
			case "com.prisavan_bank":
				logDir = "/banklog/";
				break;
			case "com.prisavan_futures":
				logDir = "/futureslog/";
				break;
			case "com.prisavan_bankrecruit":
				logDir = "/bankrecruitlog/";
				break;
			case "com.bkquestionbank_abuilding":
				logDir = "/bktkabuilding/";
				break;
			case "cn.bkw_cpa":
				logDir = "/bktkcpa/";
				break;
			case "cn.bkw_fire_control":
				logDir = "/bkcontrol/";
				break;
			case "com.prisavan_abuildingtfw":
				logDir = "/abuildingtfw/";
				break;
			case "com.cqwgquestionbank_firetfw":
				logDir = "/firetfw/";
				break;
			case "com.prisavan_registaccountanttfw":
				logDir = "/registaccountanttfw/";
				break;
			default:
				logDir = "/ytklog/";
				break;
		}

		String fDir = org.xutils.x.app().getExternalFilesDir("") + logDir;
		File file = new File(fDir);
		// Creates the directory on the first write, or again if it was removed, before the day
		// file is opened.
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(fDir, fileName + fileSuffix);
		// Opened in append mode, so each call adds one line to that day's file and closes it
		// again, also when the write fails.
		try (FileWriter fileWriter = new FileWriter(file, true); // 追加写入文件
			 BufferedWriter bw = new BufferedWriter(fileWriter)) {
			bw.write(strLine);
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		trimOldLogs(); // 清除过期的日志文件
	}

	/**
	 * 清除旧的日志文件
	 */
	private static void trimOldLogs() {
		String fDir = org.xutils.x.app().getExternalFilesDir("") + logDir;
		File dir = new File(fDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			ArrayList<String> filesList = new ArrayList<>();
			if (files != null) {
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						String fileName = files[i].getName();
						// Only names ending in .txt are counted, so other files in the directory
						// are never deleted.
						if (fileName != null && fileName.length() > 0 && fileName.endsWith(fileSuffix)) {
							filesList.add(fileName);
						}
					}
				}
			}
			if (filesList.size() > 0) {
				Collections.sort(filesList);
				// Example: with 18 files sorted ascending, i runs from 0 to 2 and deletes the
				// three oldest days, keeping 15. With 15 or fewer, len - 15 is at most zero and
				// nothing is deleted.
				for (int i = 0, len = filesList.size(); i < len - 15; i++) {
					String oldFile = filesList.get(i);
					File file = new File(dir, oldFile);
					// The result of delete is ignored, so a file that fails to delete stays and is
					// tried again on the next write.
					file.delete();
				}
			}
		}
	}
}
