package com.base.http;

import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.d.a.a.c;
import com.elvishew.xlog.d.a.b.b;
import com.elvishew.xlog.printer.file.FilePrinter;

public class LogUtils {
	public static String defaultTag = "JPLog";
	public static boolean debugEnabled = false;

	/**
	 * When isDefault is true, nameGenerator, printer and logDir are ignored. Any exception is
	 * caught and printed, so a failed init does not reach the caller, and the "XLog init" line is
	 * not written.
	 */
	public static void initLogger(boolean isDefault, b nameGenerator, com.elvishew.xlog.a.b printer, String logDir) {
		try {
			if (isDefault) {
				// Simplest
				XLog.init(new LogConfiguration.Builder().d().a().f());
			} else {
				// Custom
				FilePrinter config = new FilePrinter.Builder(logDir)
						.a(nameGenerator)
                        .a(new c())
                        .a(printer)
						.a();
				XLog.init(new LogConfiguration.Builder().a(6).c().f(), config);
			}
			// Written through logDebugAlways, so it appears whether or not debugEnabled is set.
			logDebugAlways(defaultTag, "XLog init");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logVerbose(String tag, String message) {
		if (debugEnabled) {
			// A null or empty tag falls back to defaultTag.
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).c(message);
		}
	}

	/**
	 * Both branches make the same call with the same tag fallback, so debug messages are written
	 * even when debugEnabled is false.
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
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).e(message);
		}
	}

	public static void logError(String tag, String message, Throwable throwable) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).a(message, throwable);
		}
	}

	public static void logWarning(String tag, String message) {
		if (debugEnabled) {
			XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).b(message);
		}
	}

	public static void printToConsole(Object content) {
		if (debugEnabled) {
			System.out.println(content);
		}
	}

	/**
	 * Ignores debugEnabled.
	 */
	public static void logDebugAlways(String tag, String message) {
		XLog.tag(TextUtils.isEmpty(tag) ? LogUtils.defaultTag : tag).d(message);
	}

}
