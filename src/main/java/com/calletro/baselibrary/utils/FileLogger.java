/*
 * Appends timestamped lines to a log file on external storage, and removes or checks dated files
 * in a directory. Constructing an instance opens a static writer shared by all instances. printLog
 * and printStack append through that writer, or go to logcat while it is null. The cleanup methods
 * read dates from file names using a pattern the caller supplies.
 */
package com.calletro.baselibrary.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FileLogger {
	/**
	 * Has no colons, so it can be used in file names. Its first ten characters, the yyyy-MM-dd
	 * part, also give today's date in checkTodayBackupFile.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
	private static SimpleDateFormat logsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static OutputStreamWriter writer;
	/**
	 * Static, so after one successful construction every later construction returns early and
	 * reuses the writer.
	 */
	private static boolean logStatusOk = false;
	private static String TAG = "FileLog";

	private static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wfhk"
			+ File.separator + "crashLog" + File.separator;

	private String errStr = null;

	private String logFile = null;

	/**
	 * Each failure stores a reason in errStr and keeps logStatusOk false, so a later construction
	 * tries again.
	 */
	public FileLogger() {
		if (logStatusOk) {
			return;
		}

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (makeDir(logDir)) {
				String nowstr = sdf.format(new Date());
				String fileName = nowstr + ".log";
				logFile = logDir + fileName;

				if (!makeFile(logFile)) {
					errStr = "log file not created! no log file!";
					logStatusOk = false;
					Log.i(TAG, "log file not created! no log file!");
				} else {
					logStatusOk = true;
				}
			} else {
				errStr = "log directory not created! no log file!";
				logStatusOk = false;
				Log.i(TAG, "log directory not created! no log file!");
			}
		} else {
			errStr = "sdcard not mounted! no log file!";
			logStatusOk = false;
			Log.i(TAG, "sdcard not mounted! no log file!");
		}
	}

	/**
	 * Formats first, so args must fit the placeholders. Each line gets a timestamp prefix and a
	 * CRLF ending, and is flushed right away rather than left buffered.
	 */
	public static void printLog(String format, Object... args) {

		if (format == null) {
			return;
		}

		String nowstr = String.format(format, args);
		if (writer != null) {
			Date now = new Date();
			try {
				writer.write(logsdf.format(now) + " : " + nowstr);
				writer.write("\r\n");
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, nowstr);
		}
	}

	public static void printStack() {
		Map<Thread, StackTraceElement[]> currentThread = Thread.getAllStackTraces();
		StackTraceElement[] stackTraceElements = currentThread.get(Thread.currentThread());
		int length = stackTraceElements.length;
		String output = "\r\n";
		for (int i = 0; i < length; i++) {
			output += stackTraceElements[i].toString();
			output += "\r\n";
		}
		printLog(output);
	}

	public static boolean deleteSDcardExpiredLog(String logRootPath, String pattern, int logLife) {
		return FileLogger.deleteExpiredFile(logRootPath, ".log", pattern, logLife);
	}

	public static boolean deleteExpiredBackupFile(String logRootPath, String pattern, int logLife) {
		return FileLogger.deleteExpiredFile(logRootPath, ".s", pattern, logLife);
	}

	/**
	 * Returns true only if a file was deleted; a missing directory or a null listing gives false.
	 */
	public static boolean deleteExpiredFile(String logRootPath, final String fileEndname, String pattern,
			int logLife) {
		boolean result = false;
		File sdLogDir = new File(logRootPath);
		if (sdLogDir.isDirectory()) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			File[] logFiles = sdLogDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(fileEndname)) {
						return true;
					} else {
						return false;
					}
				}
			});
			if (logFiles == null) {
				return result;
			}

			// only the first expired file is deleted per call
			for (File logFile : logFiles) {
				String fileName = getFileNameWithoutExtension(logFile.getName());
				// With pattern yyyy-MM-dd, a ten-character stem followed by ".log" is parsed as a
				// date. Stems of any other length are skipped without parsing.
				if (fileName != null && fileName.length() == pattern.length() && timeExpired(fileName, sdf, logLife)) {
					Log.d(TAG, "one \"" + fileEndname + "\" file expired, delete!");
					logFile.delete();
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * A match needs a stem of the pattern's length and today's yyyy-MM-dd text anywhere in the
	 * full file name.
	 */
	public static boolean checkTodayBackupFile(String logRootPath, String pattern) {
		boolean result = false;
		File sdLogDir = new File(logRootPath);
		if (sdLogDir.isDirectory()) {
			String today = sdf.format(new Date());
			today = today.substring(0, 10);
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			File[] logFiles = sdLogDir.listFiles();
			if (logFiles == null) {
				return result;
			}
			for (File logFile : logFiles) {
				String filename = logFile.getName();
				String fileName = getFileNameWithoutExtension(filename);
				if (fileName != null && fileName.length() == pattern.length() && filename.contains(today)) {
					Log.d(TAG, "today's backup file exist.");
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * With no dot, substring(0, -1) throws and the exception is swallowed, so null is returned and
	 * callers skip that file.
	 */
	private static String getFileNameWithoutExtension(String filenameWithExtension) {
		String ret = null;
		try {
			ret = filenameWithExtension.substring(0, filenameWithExtension.indexOf("."));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * With logLife 7, a date-only name from seven days ago parses to midnight. That is earlier
	 * than the cutoff at the current time of day, so the file counts as expired. Unparseable names
	 * give false.
	 */
	public static boolean timeExpired(String fileName, SimpleDateFormat sdf, int logLife) {
		boolean result = false;

		// 根据配置得到当前时间前日志生命周期的时间
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 0 - logLife);
		Date lifeEndDay = c.getTime();

		// 将文件名包含的日期转化为日期对象，并与日志生命周期的时间比较
		Date logDay;
		try {
			logDay = sdf.parse(fileName);
			if (logDay.before(lifeEndDay)) {
				result = true;
			}
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	private boolean makeFile(String filePath) {

		try {
			// Opened in append mode, so a name repeated within the same second extends that file
			// rather than truncating it.
			FileOutputStream fos = new FileOutputStream(filePath, true);
			writer = new OutputStreamWriter(fos);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			writer = null;
			return false;
		}
	}

	private boolean makeDir(String directory) {

		File fileDir = new File(directory);

		if (!fileDir.isDirectory()) {
			return fileDir.mkdirs();
		} else {
			return true;
		}
	}
}
