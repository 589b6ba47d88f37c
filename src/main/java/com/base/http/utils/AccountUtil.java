package com.base.http.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.http.AppEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The user's local choices and memories on this device, in the preferences file "account_prefs":
 * the accounts that logged in here, search histories, reminder and notice switches, and when the
 * one-time tips and dialogs were shown.
 */
public class AccountUtil {

    private static final String PREFS_NAME = "account_prefs";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_HISTORY_PREFIX = "search_history_";
    /** At most this many accounts are remembered; the oldest goes first. */
    private static final int MAX_ACCOUNTS = 5;

    /** Whether the home dialog was shown since the app started. */
    private static boolean indexDialogShown = false;

    private static SharedPreferences prefs() {
        return AppEngine.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- accounts

    public static boolean isLogin() {
        return UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
    }

    /**
     * The user names that logged in on this device, oldest first.
     */
    public static List<String> getAccounts() {
        String stored = prefs().getString(KEY_ACCOUNTS, "");
        List<String> accounts = new ArrayList<String>();
        if (!TextUtils.isEmpty(stored)) {
            for (String name : stored.split(",")) {
                if (!TextUtils.isEmpty(name)) {
                    accounts.add(name);
                }
            }
        }
        return accounts;
    }

    private static void saveAccounts(List<String> accounts) {
        prefs().edit().putString(KEY_ACCOUNTS, TextUtils.join(",", accounts)).apply();
    }

    /**
     * Remembers a user name as the most recent account.
     */
    public static void saveUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // A comma would split the name when it is read back.
        username = username.replace(",", "");
        List<String> accounts = getAccounts();
        accounts.remove(username);
        accounts.add(username);
        while (accounts.size() > MAX_ACCOUNTS) {
            accounts.remove(0);
        }
        saveAccounts(accounts);
    }

    public static void removeAccount(String username) {
        List<String> accounts = getAccounts();
        if (accounts.remove(username)) {
            saveAccounts(accounts);
        }
    }

    // ---------------------------------------------------------------- search history

    /**
     * Makes sure the history of a search kind exists (empty at first).
     */
    public static void initHistory(String item) {
        String key = KEY_HISTORY_PREFIX + item;
        if (!prefs().contains(key)) {
            prefs().edit().putString(key, "").apply();
        }
    }

    /** The history of a search kind, keywords joined by commas, newest first. */
    public static String getHistory(String item) {
        return prefs().getString(KEY_HISTORY_PREFIX + item, "");
    }

    public static void saveHistory(String item, String history) {
        prefs().edit().putString(KEY_HISTORY_PREFIX + item, history).apply();
    }

    public static void clearHistory(String item) {
        prefs().edit().remove(KEY_HISTORY_PREFIX + item).apply();
    }

    // ---------------------------------------------------------------- reminders and notices

    /** Whether the sale-start reminder of favourites was switched on. */
    public static boolean isStartRemindOn() {
        return prefs().getBoolean("start_remind_on", false);
    }

    public static void setStartRemindOn(boolean on) {
        prefs().edit().putBoolean("start_remind_on", on).apply();
    }

    /** Whether reminders may be written into the calendar. */
    public static boolean isCalendarEnabled() {
        return prefs().getBoolean("calendar_enabled", false);
    }

    public static void setCalendarEnabled(boolean enabled) {
        prefs().edit().putBoolean("calendar_enabled", enabled).apply();
    }

    /** Whether the user turned the timed push off. */
    public static boolean isClockPushClosed() {
        return prefs().getBoolean("clock_push_closed", false);
    }

    public static void setClockPushClosed(boolean closed) {
        prefs().edit().putBoolean("clock_push_closed", closed).apply();
    }

    /** Whether the daily sign-in notice is on; it is until the user turns it off. */
    public static boolean isSignNoticeEnabled() {
        return prefs().getBoolean("sign_notice", true);
    }

    public static void setSignNotice(boolean on) {
        prefs().edit().putBoolean("sign_notice", on).apply();
    }

    public static boolean isSignNoticeClosed() {
        return !isSignNoticeEnabled();
    }

    // ---------------------------------------------------------------- tips shown once

    public static boolean isUsercoinClicked() {
        return prefs().getBoolean("usercoin_clicked", false);
    }

    public static void setUsercoinClicked(boolean clicked) {
        prefs().edit().putBoolean("usercoin_clicked", clicked).apply();
    }

    /** Whether the wallet's introduction still has to be shown. */
    public static boolean shouldShowPurseIntro() {
        return prefs().getBoolean("show_purse_intro", true);
    }

    public static void setShowPurseIntro(boolean show) {
        prefs().edit().putBoolean("show_purse_intro", show).apply();
    }

    public static boolean canShowMemberCard() {
        return prefs().getBoolean("show_member_card", true);
    }

    public static void setShowMemberCard(boolean show) {
        prefs().edit().putBoolean("show_member_card", show).apply();
    }

    public static boolean isSalesTipsVisible() {
        return prefs().getBoolean("sales_tips_visible", true);
    }

    public static void setSalesTipsVisible(boolean visible) {
        prefs().edit().putBoolean("sales_tips_visible", visible).apply();
    }

    /** How many favourites the last tip counted. */
    public static int getTipsCount() {
        return prefs().getInt("favor_tips_count", 0);
    }

    public static void setTipsCount(int count) {
        prefs().edit().putInt("favor_tips_count", count).apply();
    }

    /** The id of the last store tip shown; 0 before any. */
    public static int lastStoreTipId() {
        return prefs().getInt("store_tip_id", 0);
    }

    public static void saveStoreTipId(int id) {
        prefs().edit().putInt("store_tip_id", id).apply();
    }

    // ---------------------------------------------------------------- notice dialogs

    public static long getFavDialogTime() {
        return prefs().getLong("fav_dialog_time", 0L);
    }

    public static void setFavDialogTime(long time) {
        prefs().edit().putLong("fav_dialog_time", time).apply();
    }

    public static long getIndexDialogTime() {
        return prefs().getLong("index_dialog_time", 0L);
    }

    /** Records when the home dialog was shown; it then counts as shown for this run. */
    public static void setIndexDialogTime(long time) {
        prefs().edit().putLong("index_dialog_time", time).apply();
        indexDialogShown = true;
    }

    public static boolean isIndexDialogShown() {
        return indexDialogShown;
    }

    /**
     * Days since the app was first used on this device (0 on that day); the notice dialogs show
     * every so many days.
     */
    public static int getNoticeCount() {
        long today = dayOf(System.currentTimeMillis());
        long firstDay = prefs().getLong("first_use_day", -1L);
        if (firstDay < 0) {
            prefs().edit().putLong("first_use_day", today).apply();
            firstDay = today;
        }
        return (int) Math.max(0, today - firstDay);
    }

    private static long dayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (millis + offset) / (24L * 60 * 60 * 1000);
    }

    // ---------------------------------------------------------------- cached data

    /**
     * The version code of the app that stored the cached data (0 before any was stored). The
     * running app's version code is recorded at the same time, so the next call after an update
     * sees the old one once.
     */
    public static int getCacheVersionCode() {
        int stored = prefs().getInt("cache_version_code", 0);
        int current = MiscUtils.getVersionCode();
        if (stored != current) {
            prefs().edit().putInt("cache_version_code", current).apply();
        }
        return stored;
    }
}
