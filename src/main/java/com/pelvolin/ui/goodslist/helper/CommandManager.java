/*
 * Turns clipboard text into a share-code lookup that can open a command screen. Each check reads
 * the first clip item. Text with a code between two "#$#" markers has that code sent with request
 * type 0. Otherwise, text of 6 to 9 characters that was not rejected earlier is sent whole with
 * request type 1. The lookup runs in the background through CommandInfoNet. On success the
 * clipboard is emptied and the command's picture is loaded, and JPCommandActivity is started only
 * once that picture is ready.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.image.imageLoader.ImageLoadManager;
import com.pelvolin.ui.goodslist.bean.CommandBean;
import com.pelvolin.ui.goodslist.gui.JPCommandActivity;
import com.pelvolin.ui.goodslist.net.CommandInfoNet;

import java.util.HashSet;

/**
 * Singleton created eagerly when the class loads, so AppEngine must already hold the application
 * by then.
 */
public class CommandManager {
    private static CommandManager instance = new CommandManager();
    private ClipboardManager clipboardManager;
    /**
     * Clipboard texts the server answered with code "2002"; kept in memory only, so the set is
     * empty again after a process restart.
     */
    private HashSet<String> requestedCodes = new HashSet<>();


    private CommandManager() {
        clipboardManager = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static CommandManager getInstance() {
        return instance;
    }


    /**
     * Runs the same clipboard check as onResume, without a callback.
     */
    public void checkClipboard() {
        onResume(null);
    }


    public void onResume(final ResultCallback2 callback) {
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();

            CharSequence text = null;
            if (clipData != null) {
                // Only the first item is read, and getText can give null for a non-text clip,
                // which then skips both request paths.
                text = clipData.getItemAt(0).getText();
            }
            LogUtils.logVerbose("CommandManager", "onResume#text=" + text);

            String code = parseCommand(text);
            LogUtils.logVerbose("CommandManager", "onResume#command=" + code);

            // The marker path takes priority, and the clipboard is emptied before the request, so
            // a failed request is not retried on the next check.
            if (code != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                requestCommand(code, 0);
                return;
            }
            // Plain text stays on the clipboard until a success, so a failure other than "2002" is
            // requested again on the next check.
            if (text != null && isValidLength(text) && !requestedCodes.contains(text.toString())) {
                requestCommand(text.toString(), 1);
                return;
            }
        }
    }

    private boolean isValidLength(CharSequence text) {
        boolean isValid = false;
        if (text != null) {
            // Bounds are inclusive: "123456" (6) and "123456789" (9) pass, "12345" and
            // "1234567890" do not.
            if (text.length() <= 9 && text.length() >= 6) {
                //符合特定长度，需要网络请求校验
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * requestType is written into the returned CommandBean so the opened screen can tell a marker
     * code (0) from raw clipboard text (1).
     */
    private void requestCommand(final String code, final int requestType) {
        new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                if (result.isCodeSuccess()) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                    CommandBean commandBean = (CommandBean) result.getOfType("command");
                    if (commandBean != null) {
                        commandBean.setRequest_type(requestType);
                    }
                    LogUtils.logVerbose("CommandManager", "requestData#CommandBean=" + commandBean);
                    if (commandBean != null) {
                        openCommandActivity(commandBean, code);
                    }
                } else {
                    // Only the plain-text path consults requestedCodes, so a rejected marker code
                    // can still be requested again; the early return also skips the failure log.
                    if ("2002".equals(result.getCode())) {
                        //口令无效，保存失败的口令避免重复请求网络
                        requestedCodes.add(code);
                        return;
                    }
                    LogUtils.logVerbose("CommandManager", "requestData# request fail mapBean=" + result);
                }
            }

            @Override
            protected MapBean doInBackground(Void... params) {
                return CommandInfoNet.getCommandInfo(code);
            }
        }.execute();
    }

    private void openCommandActivity(final CommandBean command, final String code) {
        // The activity starts only after the bitmap arrives; if the load fails, nothing opens and
        // only an error is logged.
        ImageLoadManager.getInstance().loadBitmap(AppEngine.getApplication(), command.getPic_url(), new com.bumptech.glide.request.target.SimpleTarget() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                LogUtils.logError("CommandManager", "downloadPic#onLoadFailed e=", e);
            }

            @Override
            public void onResourceReady(Object o, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                onBitmapReady((Bitmap) o, glideAnimation);
            }

            public void onBitmapReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                LogUtils.logVerbose("CommandManager", "downloadPic#onResourceReady start JPCommandActivity");
                Intent intent = new Intent(AppEngine.getApplication(), JPCommandActivity.class);
                intent.putExtra("command", command);
                intent.putExtra("code", code);
                Controller.startActivity(intent);
            }
        });
    }

    /**
     * Example: "x#$#ab12#$#y" gives startIndex 1+3=4, endIndex 8, result "ab12"; with only one
     * marker endIndex is -1 and null is returned.
     */
    private String parseCommand(CharSequence content) {
        String commandText = null;
        try {
            if (content == null) {
                return null;
            }
            String contentStr = content.toString();
            boolean contains = contentStr.contains("#$#");
            if (contains) {
                int startIndex = contentStr.indexOf("#$#");
                startIndex += "#$#".length();
                int endIndex = contentStr.indexOf("#$#", startIndex);
                // The search starts after the first marker, so a found end is always at least 3;
                // the test only rejects -1, the not-found result.
                if (endIndex > 0) {
                    commandText = contentStr.substring(startIndex, endIndex);
                }
            }
        } catch (Exception e) {
            LogUtils.logError("CommandManager", "getCommand# e=", e);
        }
        return commandText;
    }
}
