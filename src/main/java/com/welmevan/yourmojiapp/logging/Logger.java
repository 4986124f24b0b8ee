package com.welmevan.yourmojiapp.logging;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Logging utility writing log files that can be sent back to support in any
 * future instance that requires deeper analysis. Log files are saved on the
 * external storage in /YourMojiData/WelmevanLog/WelmevanLogFile_(Date).txt.
 * Messages passed to warn, info and fatal are written only if the DEBUG
 * public variable is set to true.
 * 
 *
 */
public class Logger {
	/**
	 * Logging severity
	 * 
	 */
	enum Severity {
		/**
		 * FATAL is written only by logStackTrace. Both fatal() methods log as INFO.
		 */
		INFO, WARNING, FATAL
	};

	/**
	 * Debug setting for whether or not logging is enabled with modules
	 */
	public static boolean DEBUG = true;

	/**
	 * Application context
	 */
	private static Context context;
	/**
	 * True if availability of memory and external storage is available
	 */
	private static boolean isExternalStorageAvailable, isExternalStorageWriteable, isMemoryAvailable;

	/**
	 * Initialize Logger library
	 * 
	 * @param context
	 *            application context
	 */
	public static boolean init(Context context) {
		// A null context stores nothing and returns false, and writeLog does nothing while the
		// stored context is null.
		if (context == null)
			return false;
		Logger.context = context;
		// The storage flags are checked only when the directory exists or was created. If they are
		// never checked, they stay false and writeLog writes nothing.
		if (createLogDir()) {
			createLogFile();
			checkMedia();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Create the Logging directory
	 * 
	 * @return true if the directory exists or was created, false otherwise
	 */
	private static boolean createLogDir() {
		boolean success = true;
		try {
			File logDir = new File(getLogDirectory());
			if (!logDir.exists())
				success = logDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Builds the Logging file reference; the file itself is created on the first write
	 */
	public static void createLogFile() {
		try {
			// Building a File touches no disk. The file appears on the first append in writeLog.
			new File(getLogDirectory(), generateTheFileName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generate a log file name
	 * 
	 * @return log file name
	 */
	private static String generateTheFileName() {
		// The name changes each day. Slashes in the short date are removed so they are not read as
		// subdirectories.
		return "WelmevanLogFile_" + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()).replaceAll("/", "") + ".txt";
	}

	/**
	 * Obtain log file directory
	 * 
	 * @return return the log file directory from the SD Card
	 */
	private static String getLogDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/YourMojiData/WelmevanLog";
	}

	/**
	 * Get log file name
	 * 
	 */
	public static String getFilename() {
		return getLogDirectory() + "/" + generateTheFileName();
	}

	/**
	 * Warning severity level log
	 * 
	 * @param message
	 *            log message
	 */
	public static void warn(String message) {
		// warn, info and both fatal methods are gated by DEBUG. logStackTrace is not.
		if (DEBUG) {
			writeLog(Severity.WARNING, message);
		}
	}

	/**
	 * Info severity level log
	 * 
	 * @param message
	 *            log message
	 */
	public static void info(String message) {
		if (DEBUG) {
			writeLog(Severity.INFO, message);
		}
	}

	/**
	 * Fatal level log, written with INFO severity
	 * 
	 * @param message
	 *            log message
	 */
	public static void fatal(String message) {
		if (DEBUG) {
			writeLog(Severity.INFO, message);
		}
	}

	/**
	 * Fatal level log, written with INFO severity
	 * 
	 * @param class_
	 *            calling class, not written
	 * @param message
	 *            log message
	 */
	public static void fatal(String class_, String message) {
		if (DEBUG && message != null) {
			writeLog(Severity.INFO, message);
		}
	}

	/**
	 * Write the log to the log file
	 * 
	 * @param severity
	 *            severity level to log
	 * @param message
	 *            log message
	 * 
	 */
	private static synchronized boolean writeLog(Severity severity, String message) {
		if (context != null) {
			if (isExternalStorageAvailable && isExternalStorageWriteable) {
				if (isMemoryAvailable) {
					try {
						// Append mode keeps earlier entries of the same day. Each call opens and
						// closes the file.
						FileWriter fw = new FileWriter(getFilename(), true);
						BufferedWriter logWriter = new BufferedWriter(fw);

						try {
							// Each entry starts on a new line, with the timestamp, severity name and
							// message separated by two tabs.
							logWriter.write("\n" + DateFormat.getDateTimeInstance().format(new Date()) + "\t\t" + severity.name() + "\t\t" +  message);
						} finally {
							logWriter.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks for available external storage, permission to write and available memory
	 */
	public static void checkMedia() {
		// The flags are only ever set to true here and never reset, so a later call cannot clear
		// them.
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isExternalStorageAvailable = true;

			if (!state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				isExternalStorageWriteable = true;
			}

			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The cast to long before multiplying avoids int overflow. The result is total
			// capacity in MB, e.g. 4096-byte blocks × 262144 blocks = 1024, so any card of 1 MB or
			// more sets isMemoryAvailable.
			long availBlocks = (long) stat.getBlockSize() * stat.getBlockCount() / 1048576; // divide to convert to MB
			if (availBlocks > 0) {
				isMemoryAvailable = true;
			}
		}
	}
	
	/**
	 * Outputs the stack trace of a caught exception 
	 * 
	 * @param ex
	 * 			the telling exception
	 */
	public static void logStackTrace(Exception ex) {
		// ex must not be null. Each stack frame gets its own line after the exception text.
		String message = ex.toString() + "\n";
		
		StackTraceElement[] stackTrace = ex.getStackTrace();
		for (StackTraceElement element : stackTrace) {
			message += "Fabula Exception at " + element.toString() + "\n";
		}
		writeLog(Severity.FATAL, message);
	}

}
