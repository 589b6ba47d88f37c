/*
 * Names xLog log files after the day a record is written, as yyyy-MM-dd.log, so each calendar day
 * gets its own file.
 */
package com.pelvolin.util;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日志文件名称生成对象
 */
public class FileDateNameGenerator implements FileNameGenerator {

    /**
     * One formatter per thread, since SimpleDateFormat keeps mutable state and is not safe to
     * share across threads.
     */
    ThreadLocal<SimpleDateFormat> mLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    @Override
    public boolean isFileNameChangeable() {
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        SimpleDateFormat format = mLocalDateFormat.get();
        // Set again on every call, so a change to the device time zone shows up in the next file
        // name.
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(timestamp))+".log";
    }
}
