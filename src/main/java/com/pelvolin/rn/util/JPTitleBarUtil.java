/*
 * Exposes methods to React Native JavaScript, under the module name JPTitleBarUtil, that change
 * the native title bar of the current screen. Each bridge method first checks that the current
 * activity is a BaseRNActivity or a MainActivity. It then posts its work to that activity's UI
 * thread, finds the JPBaseTitle view with id titleBar in the window's decor view, and does nothing
 * if that view is absent. Menu and share data are held by the click listeners and only converted
 * when the user taps, so the same JavaScript payload is read again on every tap. The try blocks
 * cover only the setup of the view; code inside a click listener runs later, outside them.
 */
package com.pelvolin.rn.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.base.http.Controller;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.pelvolin.rn.bean.MoreMenuInfoBean;
import com.pelvolin.rn.develop.MainActivity;
import com.pelvolin.rn.event.EventRefreshManager;
import com.pelvolin.rn.event.RNEvent;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.view.JPMoreMenuPopView;

import java.util.ArrayList;
import java.util.List;

public class JPTitleBarUtil extends ReactContextBaseJavaModule {

    public JPTitleBarUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules by this exact string, so renaming
        // it breaks every JS caller.
        return "JPTitleBarUtil";
    }

    /**
     * Replaces the title bar's right icon with the more button. A null array is ignored. An empty
     * array still installs the icon, but a tap then shows nothing, because readableArray2List
     * returns null for size 0.
     */
    @ReactMethod
    public void setMoreList(final ReadableArray readableArray) {
        if (readableArray != null) {
            final Activity currentActivity = getCurrentActivity();
            // Only these two activity types are treated as hosting a JPBaseTitle. Any other
            // activity, or no current activity at all, makes the call a no-op.
            if (currentActivity != null && (currentActivity instanceof BaseRNActivity || currentActivity instanceof MainActivity)) {
                // React methods are called off the main thread, while views may only be changed on
                // the UI thread, so the work is posted there.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Searching from the decor view covers the whole window, so the
                            // titleBar id is found wherever the layout puts it. If that id belongs
                            // to another view type, the cast throws and the catch below prints it.
                            JPBaseTitle titleBar = (JPBaseTitle) currentActivity.getWindow().getDecorView().findViewById(R.id.titleBar);
                            if (titleBar != null) {
                                titleBar.setRightIcon(R.drawable.top_more_blackbtn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Conversion runs on each tap, so every tap builds a fresh
                                        // list and a fresh pop view anchored to the tapped icon.
                                        List<MoreMenuInfoBean> menuItems = readableArray2List(readableArray);
                                        if (menuItems != null && !menuItems.isEmpty()) {
                                            JPMoreMenuPopView moreMenuPop = new JPMoreMenuPopView(currentActivity);
                                            moreMenuPop.setMenuItems(menuItems);
                                            moreMenuPop.showAtAnchor(v);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Errors are only printed; JavaScript gets neither a result nor an
                            // error back from this method.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a share button, inflated from jp_top_share_button_layout, to the right side of the
     * title bar. A tap starts the share activity with extras copied from readableMap by
     * createIntent. A null map is ignored.
     */
    @ReactMethod
    public void setShareInfo(final ReadableMap readableMap) {
        if (readableMap != null) {
            final Activity currentActivity = getCurrentActivity();
            if (currentActivity != null && (currentActivity instanceof BaseRNActivity || currentActivity instanceof MainActivity)) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JPBaseTitle titleBar = (JPBaseTitle) currentActivity.getWindow().getDecorView().findViewById(R.id.titleBar);
                            if (titleBar != null) {
                                // Inflating with a null parent means the layout_* attributes on
                                // the XML root are not applied to the inflated view.
                                View shareRightLayout = LayoutInflater.from(currentActivity).inflate(R.layout.jp_top_share_button_layout, null);
                                titleBar.addCustomRightView(shareRightLayout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The map is read at tap time, so the keys present then
                                        // decide which extras the intent carries.
                                        Intent intent = createIntent(readableMap);
                                        Controller.startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Points the title bar's back button at JavaScript. A tap posts an RNEvent named
     * hardwareBackPress, with an empty second argument, on the shared event bus. The listener
     * itself does not finish the activity.
     */
    @ReactMethod
    public void addBackBtnListener() {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && (currentActivity instanceof BaseRNActivity || currentActivity instanceof MainActivity)) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JPBaseTitle titleBar = (JPBaseTitle) currentActivity.getWindow().getDecorView().findViewById(R.id.titleBar);
                        if (titleBar != null) {
                            titleBar.setBackBtnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent("hardwareBackPress", ""));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden bar also gives up its space in the layout.
     */
    @ReactMethod
    public void setTitleBarVisibility(final boolean isShow) {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && (currentActivity instanceof BaseRNActivity || currentActivity instanceof MainActivity)) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JPBaseTitle titleBar = (JPBaseTitle) currentActivity.getWindow().getDecorView().findViewById(R.id.titleBar);
                        if (titleBar != null) {
                            titleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Works like setShareInfo and adds the same share button, but a tap passes QMUri to
     * Controller.openUri instead of building a share intent. A null or empty string is ignored
     * before any activity check.
     */
    @ReactMethod
    public void setShareQMInfo(final String QMUri) {
        if (!TextUtils.isEmpty(QMUri)) {
            final Activity currentActivity = getCurrentActivity();
            if (currentActivity != null && (currentActivity instanceof BaseRNActivity || currentActivity instanceof MainActivity)) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JPBaseTitle titleBar = (JPBaseTitle) currentActivity.getWindow().getDecorView().findViewById(R.id.titleBar);
                            if (titleBar != null) {
                                View shareRightLayout = LayoutInflater.from(currentActivity).inflate(R.layout.jp_top_share_button_layout, null);
                                titleBar.addCustomRightView(shareRightLayout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Controller.openUri(QMUri);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes the custom right view that setShareInfo or setShareQMInfo added, using the same
     * activity and title bar checks.
     */
    @ReactMethod
    public void setShareInvisible() {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && (currentActivity instanceof BaseRNActivity || currentActivity instanceof MainActivity)) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JPBaseTitle titleBar = (JPBaseTitle) currentActivity.getWindow().getDecorView().findViewById(R.id.titleBar);
                        if (titleBar != null) {
                            titleBar.removeCustomRightView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds one MoreMenuInfoBean per element from its title, jump_url and type strings, using
     * null for a missing key. For size 0 it returns null rather than an empty list, and the caller
     * treats null as "show no menu". For example, [{title:"A", type:"1"}] gives one bean with
     * title "A", jump_url null and type "1".
     */
    private List<MoreMenuInfoBean> readableArray2List(@NonNull ReadableArray readableArray) {
        List<MoreMenuInfoBean> moreMenuList;
        if (readableArray.size() == 0) {
            moreMenuList = null;
        } else {
            moreMenuList = new ArrayList<>();
            for (int i = 0, length = readableArray.size(); i < length; i++) {
                ReadableMap data = readableArray.getMap(i);
                moreMenuList.add(new MoreMenuInfoBean(getString(data, "title"), getString(data, "jump_url"), getString(data, "type")));
            }
        }
        return moreMenuList;
    }

    private Intent createIntent(ReadableMap readableMap) {
        // Each putExtra below copies one string from the JS map only if the key is present. Nine
        // keys keep their names; shareWXImgUrl is stored as wxImgUrl and share_description as
        // shareDesc.
        Intent intent = Controller.newIntent("com.pelvolin.ui.share.gui.JPShareActivity");//新intent
        putExtra(intent, readableMap, "url", "url");
        putExtra(intent, readableMap, "title", "title");
        putExtra(intent, readableMap, "content", "content");
        putExtra(intent, readableMap, "img", "img");
        putExtra(intent, readableMap, "redirectUrl", "redirectUrl");
        putExtra(intent, readableMap, "shareAction", "shareAction");
        putExtra(intent, readableMap, "shareType", "shareType");
        putExtra(intent, readableMap, "shareIntentions", "shareIntentions");
        putExtra(intent, readableMap, "sharePlatforms", "sharePlatforms");
        putExtra(intent, readableMap, "shareWXImgUrl", "wxImgUrl");
        putExtra(intent, readableMap, "share_description", "shareDesc");
        return intent;
    }

    private String getString(ReadableMap readableMap, String key) {
        // A missing key becomes null; a present key is read as a string.
        return readableMap.hasKey(key) ? readableMap.getString(key) : null;
    }

    private void putExtra(Intent intent, ReadableMap readableMap, String key, String newKey) {
        // An absent key adds no extra at all, so the receiver sees the extra as missing rather
        // than set to null. key is the JS map name and newKey is the intent extra name.
        if (readableMap.hasKey(key)) {
            intent.putExtra(newKey, readableMap.getString(key));
        }
    }
}
