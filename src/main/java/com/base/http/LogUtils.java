/*
 * Sets up XLog once and sends log calls through it, gated by debugEnabled. While the flag is
 * false, verbose, info, warning, error and console output are dropped, but debug messages still
 * reach XLog through logDebugAlways. A null or empty tag falls back to defaultTag.
 */
package com.base.http;

import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

public class LogUtils {
	public static String defaultTag = "JPLog";
	/**
	 * While this is false, only logDebug, d and logDebugAlways produce output.
	 */
	public static boolean debugEnabled = false;
	/** The mode the Application initialises logging in (see init). */
	public static boolean isDebug = false;

	/**
	 * With isDefault true, the other three arguments are ignored and XLog is given only the
	 * configuration. Otherwise a FilePrinter writing under logDir, using the given name generator
	 * and flattener and no backup strategy, is passed as the printer. Any exception during setup
	 * is printed and swallowed, so the caller is never told.
	 */
	public static void init(boolean isDefault, FileNameGenerator nameGenerator, Flattener printer, String logDir) {
		try {
			if (isDefault) {
				// Simplest
				XLog.init(new LogConfiguration.Builder().logLevel(LogLevel.ALL).tag(defaultTag).build());
			} else {
				// Custom
				FilePrinter config = new FilePrinter.Builder(logDir)
						.fileNameGenerator(nameGenerator)
                        .backupStrategy(new NeverBackupStrategy())
                        .logFlattener(printer)
						.build();
				XLog.init(new LogConfiguration.Builder().logLevel(LogLevel.ALL).tag(defaultTag).build(), config);
			}
			// Goes through logDebugAlways so the message is logged even when debugEnabled is
			// false.
			logDebugAlways(defaultTag, "XLog init");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logVerbose(String tag, String message) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).v(message);
		}
	}

	/**
	 * Both branches end in a debug-level XLog call with the same tag fallback, so the flag does
	 * not change what is logged here.
	 */
	public static void logDebug(String tag, String message) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).d(message);
		} else {
			logDebugAlways(tag, message);
		}
	}

	public static void logInfo(String tag, String message) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).i(message);
		}
	}

	public static void logError(String tag, String message, Throwable throwable) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).e(message, throwable);
		}
	}

	public static void logWarning(String tag, String message) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).w(message);
		}
	}

	/**
	 * Writes to System.out directly, bypassing XLog and the tag.
	 */
	public static void printToConsole(Object content) {
		if (debugEnabled) {
			System.out.println(content);
		}
	}

	public static void logDebugAlways(String tag, String message) {
		XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).d(message);
	}

	public static void d(String tag, String message) {
		logDebug(tag, message);
	}

}
