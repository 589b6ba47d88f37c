/*
 * Turns each log call into one pipe-separated line: local timestamp with milliseconds, cached
 * device id, user id, short level name, tag and message. Each thread keeps its own formatter
 * because SimpleDateFormat must not be shared across threads.
 */
package com.base.http.utils;

import com.base.http.AppEngine;
import com.base.ib.statist.SessionManager;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogMessageFormatter implements Flattener {

    ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };


    public String getTimestamp() {
        final SimpleDateFormat dateFormat = this.dateFormat.get();
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }


    @Override
    public CharSequence flatten(int logLevel, String tag, String message) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getTimestamp())
                .append("|").append(SessionManager.getInstance().getCachedDeviceId())
                .append("|").append(UserPrefs.getInstance(AppEngine.getApplication()).getUid())
                .append("|").append(LogLevel.getShortLevelName(logLevel))
                .append("|").append(tag)
                .append("|").append(message);
        return stringBuilder.toString();
    }
}
