/*
 * Names log files after the calendar day of each entry, in the device's current default time zone,
 * so each day's logs go to their own file. Each thread gets its own formatter because
 * SimpleDateFormat must not be shared across threads.
 */
package com.base.http.utils;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFileNameGenerator implements FileNameGenerator {

    ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    /**
     * Returning true says the name can change between calls, which happens when the day changes.
     */
    @Override
    public boolean isFileNameChangeable() {
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        final SimpleDateFormat dateFormat = this.dateFormat.get();
        // The zone is set on every call, so a change of the device time zone applies to the next
        // name.
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(timestamp)) + ".log";
    }
}
