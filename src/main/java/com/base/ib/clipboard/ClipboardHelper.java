package com.base.ib.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.ib.bean.SearchBean;
import com.base.ib.config.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardHelper {

    private static ClipboardHelper instance = new ClipboardHelper();
    private ClipboardManager clipboardManager;

    /**
     * Gates command delivery; it is set true at start and by every clipboard change, and cleared
     * only through setShowRegisterCommand.
     */
    private boolean showRegisterCommand;

    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            LogUtils.logVerbose(TAG, "onPrimaryClipChanged showRegisterCommand=" + showRegisterCommand);
            showRegisterCommand = true;
        }
    };

    private static final String TAG = "JkyClipboardManager";

    public void setShowRegisterCommand(boolean show) {
        showRegisterCommand = show;
    }

    private ClipboardHelper() {
        showRegisterCommand = true;
        clipboardManager = (ClipboardManager)
                AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardHelper getInstance() {
        return instance;
    }

    public void onResume(ClipCallback callback) {
        if (AppConfig.clipboardEnabled) {
            // Removing the listener first stops repeated resumes from registering it twice.
            clipboardManager.removePrimaryClipChangedListener(clipListener);
            clipboardManager.addPrimaryClipChangedListener(clipListener);

            if (clipboardManager.hasPrimaryClip()) {
                final ClipData clipData = clipboardManager.getPrimaryClip();
                if (null != clipData) {
                    // Only the first clip item is read; its text may be null, which both
                    // extractCommand and isValidClipText treat as no match.
                    final CharSequence text = clipData.getItemAt(0).getText();
                    LogUtils.logVerbose(TAG, "onResume#text=" + text);

                    final String command = extractCommand(text);
                    LogUtils.logVerbose(TAG, "onResume#command=" + command + ", showRegisterCommand=" + showRegisterCommand);
                    if (null != callback) {
                        // A found command takes precedence and skips the text branch. It is
                        // delivered only to a logged-out user while the flag is set; otherwise it
                        // stays on the clipboard.
                        if (!TextUtils.isEmpty(command)) {
                            if (!UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn() && showRegisterCommand) {
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                                callback.onClipResult(CLIPBOARD_COMMAND, command);
                            }
                        } else if (isValidClipText(text)) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                            callback.onClipResult(CLIPBOARD_TEXT, text.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text between the first two ∞ marks, or null when there are fewer than two; e.g.
     * "a∞xyz∞b" gives left 2, right 5 and "xyz". Adjacent marks give an empty string, which
     * onResume treats as no command.
     */
    private String extractCommand(CharSequence text) {
        String command = null;
        String x = "∞";
        try {
            if (text != null) {
                String strTxt = text.toString();
                if (strTxt.contains(x)) {
                    int left = strTxt.indexOf(x) + x.length();
                    int right = strTxt.indexOf(x, left);
                    if (0 < right) {
                        command = strTxt.substring(left, right);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getCommand# e=", e);
        }

        return command;
    }

    private boolean isValidClipText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int length = getTextWidth(text.toString());
        SearchBean limitBean = (SearchBean) CacheManager2.get("home_search_limit");
        // The defaults of 40 and 60 apply only when no limit is cached, and both bounds are
        // inclusive.
        int min = 40;
        int max = 60;
        if (limitBean != null) {
            min = MiscUtils.toInt(limitBean.getMin());
            max = MiscUtils.toInt(limitBean.getMax());
        }
        return length >= min && length <= max && containsChinese(text.toString());
    }

    //获取字符的宽度
    public int getTextWidth(String str) {
        int width = 0;//设置初始宽度为0
        // Each character in the class counts 2 and any other counts 1; e.g. "ab" followed by two
        // matching characters measures 1+1+2+2 = 6.
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);//获取的一个一个字符
            boolean a = s.matches("[Α-￥]");//判断是否为双字节字符
            if (a) {
                width += 2;//如果是双字节字符则宽度加2
            } else {
                width += 1;//否则宽度加1
            }
        }
        return width;

    }

    public boolean containsChinese(String string) {
        String regex = "[\u4e00-\u9fa5]";
        Matcher matcher = Pattern.compile(regex).matcher(string);
        return matcher.find();
    }

    /**
     * Overwrites the clipboard regardless of its content and shows a toast either way; null or
     * empty text leaves the clipboard untouched.
     */
    public void copyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastUtil.showShortToast("复制成功");
        } else {
            ToastUtil.showShortToast("复制内容为空");
        }
    }

    public void writeText(String text) {
        if (!TextUtils.isEmpty(text)) {
            String clipText = "";
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                // String.valueOf turns a null item text into "null", which contains no matching
                // character and so fails isValidClipText.
                clipText = String.valueOf(clipData.getItemAt(0).getText());
            }
            LogUtils.logVerbose(TAG, "writeText# content=" + text + ", text=" + clipText);
            // Writes when the clipboard feature is off, or when the current clip is neither a
            // valid search text nor a command, so content that onResume would deliver is kept.
            if ((AppConfig.clipboardEnabled && (!isValidClipText(clipText)) && TextUtils.isEmpty(extractCommand(clipText)))
                    || !AppConfig.clipboardEnabled) {
                ClipData data = ClipData.newPlainText("text", text);
                clipboardManager.setPrimaryClip(data);
            }
        }
    }

    /**
     * Type values passed to ClipCallback.onClipResult.
     */
    public final static int CLIPBOARD_COMMAND = 2;
    public final static int CLIPBOARD_TEXT = 1;


    public interface ClipCallback {
        void onClipResult(int type, String content);
    }
}
