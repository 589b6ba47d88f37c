/*
 * Counts down from a given number of milliseconds using Android's CountDownTimer, splitting the
 * time left into days, hours, minutes, seconds and hundreds of milliseconds. startCountDown
 * creates a fresh TimeState and posts it on the EventBus2 under TimeState.class right away. The
 * same object is then updated and reposted on every tick, at the end with status 1, and by stop
 * with status -1. getState and getTimeInfo read that object, so both report nothing until
 * startCountDown has run.
 */
package com.pelvolin.ui.shoppingcart.price;

import android.os.CountDownTimer;

import com.base.http.utils.EventBus2;

/**
 * 可用于所有倒计时
 * 返回数据为天、小时、分钟、秒和百毫秒
 * <p/>
 * <code>CountDownTimer</code> 根据制定的时间间隔, 返回倒计时剩余的时间
 */
public class CountDownFormatter extends CountDownTimer {
    /**
     * Unit sizes in ms; a day is 86,400,000, which still fits an int.
     */
    int msPerSecond = 1000;
    int msPerMinute = 60 * msPerSecond;
    int msPerHour = 60 * msPerMinute;
    int msPerDay = 24 * msPerHour;

    private EventBus2 eventBus;
    /**
     * The starting total only; ticks do not update it.
     */
    private long millisLeft;
    /**
     * Scratch buffer for formatUnit, cleared on each call.
     */
    private StringBuilder builder;

    public CountDownFormatter(EventBus2 bus, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        millisLeft = millisInFuture;
        eventBus = bus;
        builder = new StringBuilder();
    }

    public static class TimeState {
        public String days;
        public String hours;
        public String minutes;
        public String seconds;
        public String hundredths;
        public long millis;

        /**
         * Leaves status alone, so callers set it themselves before or after.
         */
        public void reset() {
            days = "00";
            hours = "00";
            minutes = "00";
            seconds = "00";
            hundredths = "0";
            millis = 0;
        }

        public int status = 0; // 0 未完成，1 已完成， -1 手动停止
    }

    private TimeState state;

    public TimeState getState() {
        return state;
    }

    public void startCountDown() {
        // A new object on every start, so each run begins from a fresh state.
        state = new TimeState();
        state.status = 0;
        // Posts the full starting time once before the first tick arrives.
        updateState(millisLeft);
        this.start();
    }

    /** startCountDown under the name the order and gift exchange pages use. */
    public void start2() {
        startCountDown();
    }

    /** startCountDown under the name the freight payment uses. */
    public void startTimer() {
        startCountDown();
    }

    /**
     * The time left as the order and exchange lists read it: hour, minute, second, and the state
     * (0 running, 1 over, -1 stopped) under each name they use.
     */
    public static class TimeInfo {
        public String hour = "00";
        public String minute = "00";
        public String second = "00";
        public int state;
        public int finishState;
        public int finishFlag;
    }

    /** The current time left (all zero before startCountDown). */
    public TimeInfo getTimeInfo() {
        TimeInfo info = new TimeInfo();
        // Days are not copied, so hours run 0 to 23: 25 hours left shows as "01".
        if (state != null) {
            info.hour = state.hours;
            info.minute = state.minutes;
            info.second = state.seconds;
            info.state = state.status;
            info.finishState = state.status;
            info.finishFlag = state.status;
        }
        return info;
    }

    public void stop() {
        // Status is set before reset, which keeps the -1, and then the zeroed state is posted.
        this.cancel();

        state.status = -1;
        state.reset();
        eventBus.post(TimeState.class, state);
    }

    /**
     * 倒计时结束回调方法
     */
    @Override
    public void onFinish() {
        // Zeroes the fields, then marks the run as over before posting.
        state.reset();
        state.status = 1;
        eventBus.post(TimeState.class, state);
    }

    /**
     * 更新界面时间显示
     */
    @Override
    public void onTick(long millisUntilFinished) {
        updateState(millisUntilFinished);
    }

    private void updateState(long millis) {
        // Peels off each unit from the total in turn. For example, 90,061,500 ms gives 1 day, then
        // 3,661,500 left is 1 hour, 61,500 is 1 minute, 1,500 is 1 second, and 500 / 100 is 5, so
        // "01", "01", "01", "01", "5". Status goes back to 0 on every update.
        state.millis = millis;
        long days = state.millis / msPerDay;
        long hours = (state.millis - days * msPerDay) / msPerHour;
        long minutes = (state.millis - days * msPerDay - hours * msPerHour) / msPerMinute;
        long seconds = (state.millis - days * msPerDay - hours * msPerHour - minutes * msPerMinute) / msPerSecond;
        long hundredths = (state.millis - days * msPerDay - hours * msPerHour - minutes * msPerMinute - seconds * msPerSecond) / 100;

        state.days = formatUnit(days);
        state.hours = formatUnit(hours);
        state.minutes = formatUnit(minutes);
        state.seconds = formatUnit(seconds);
        state.hundredths = "" + hundredths;
        state.status = 0;

        eventBus.post(TimeState.class, state);
    }

    private String formatUnit(long unit) {
        // Pads one digit to two and leaves longer values alone: 7 gives "07", 12 gives "12", and
        // 123 days give "123".
        builder.delete(0, builder.length());
        builder.append(unit);
        return builder.length() > 1 ? builder.toString() : "0" + builder.toString();
    }
}
