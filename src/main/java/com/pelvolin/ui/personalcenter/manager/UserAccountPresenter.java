/*
 * Drives the account info screen through a UserAccountContract: it loads the profile list, lets
 * the user pick a birthday and replace the avatar, and pushes each result back to the contract's
 * views. The constructor builds the date listener and the layout callback, so the contract must
 * already supply its content layout at that point. isPelvolin must be set before loadData for the
 * flag to reach the request. In the birthday flow, clickBirthDay shows the picker, the listener
 * formats the chosen date, and modifySexOrBirth sends it through UserManager. In the avatar flow,
 * setAvatar takes a photo from PhotoSelectManager, BitmapUtil saves it, and changeAvatarData
 * uploads it under a progress dialog.
 */
package com.pelvolin.ui.personalcenter.manager;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.BitmapUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.gui.UserAccountContract;
import com.pelvolin.ui.personalcenter.view.MyDatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

import rx.functions.Action1;

public class UserAccountPresenter {
    private UserAccountContract contract;
    /**
     * Built once in the constructor and reused by every picker that showBirthDailog opens.
     */
    private DatePickerDialog.OnDateSetListener Datelistener;
    private BaseCallback photoCallback;
    /**
     * Replaced on each changeAvatarData call. The upload callback cancels whichever dialog this
     * field holds when the response arrives.
     */
    private ProgressDialog proDialog;
    private String source ;
    /**
     * Defaults to false and is read only when loadData builds the request.
     */
    private boolean isPelvolin;
    public void isPelvolin(boolean pelvolin) {
        isPelvolin = pelvolin;
    }

    public UserAccountPresenter(UserAccountContract contract ,String source) {
        this.contract = contract;
        this.source = source ;
        Datelistener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDate(year, monthOfYear, dayOfMonth);
            }

            /**
             * 更新日期显示
             */
            private void updateDate(int year, int month, int day) {
                // monthOfYear is zero-based, hence the +1, and month and day are padded to two
                // digits. Month index 2 and day 5 give Y-03-05 for the request and Y年03月05日 for
                // display.
                String dateline = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                        + (day < 10 ? "0" + day : day);
                String getTime = year + "年"
                        + (month + 1 < 10 ? "0" + (month + 1) : (month + 1))
                        + "月" + (day < 10 ? "0" + day : day) + "日";
                // Only the birth value is sent here, and the display string is kept so the view
                // changes only after the server answers.
                modifySexOrBirth("", dateline, "", getTime);
            }
        };
        initCallback();
    }

    public static final String CODE_DATA_EMPTY = "2002";
    private LayoutCallback callback;
    private void initCallback() {
        callback  = new LayoutCallback(contract.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // Layer 1 is set before the code is checked, replacing the layer 0 that loadData
                // showed, whatever the outcome.
                contract.getContentLayout().setViewLayer(1);
                // When handleCode() returns true nothing else runs. Otherwise, code "1000" with a
                // non-empty data list builds the views, a null or empty list or CODE_DATA_EMPTY
                // goes to handleEmpty, and any other code goes to handleError.
                if (handleCode()) {
                } else if ("1000".equals(code)) {
                    List dataList = (List) mapBean.getOfType("data");
                    if (dataList != null && dataList.size() > 0) {
                        contract.builderView(dataList);
                    } else {
                        handleEmpty();
                    }
                } else if (CODE_DATA_EMPTY.equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        } ;
    }
    // 初始化 界面数据
    public void loadData() {
        contract.getContentLayout().switchLayer(0);
        // The shared callback built in initCallback receives the result, so repeated loads reuse
        // one instance.
        UserAccountManager.requestUserInfoData(source, isPelvolin,callback) ;
    }
    /**
     * @description 生日 日历
     */
    private void showBirthDailog() {
        // The picker opens on today's date in the China locale. DatePickerDialog takes the
        // zero-based month as it is, and only the title adds 1.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        c.setTime(mydate); // 需要将date数据转移到Calender对象中操作
        int year = c.get(Calendar.YEAR);// 获取年份
        int month = c.get(Calendar.MONTH);// 获取月份
        int day = c.get(Calendar.DATE);// 获取日
        int WeekOfYear = c.get(Calendar.DAY_OF_WEEK);
        // 创建Dialog对象并显示
        final MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(
                contract.getDepend(), DatePickerDialog.THEME_HOLO_LIGHT, Datelistener,
                year, month, day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting 1 maps it onto
        // getWeek's table: Sunday gives 0 and 周日, and Wednesday gives 4 - 1 = 3 and 周三.
        datePickerDialog.setTitle(year + "年" + (month + 1) + "月" + day + "日"
                + getWeek((WeekOfYear - 1)));

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();
                    }
                });
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    /**
     * @param WeekOfYear
     * @description 得到是周几
     */
    private String getWeek(int WeekOfYear) {
        // Values outside 0 to 7 match no branch and return the empty string.
        String week = "";
        if (WeekOfYear == 1) {
            week = "周一";
        } else if (WeekOfYear == 2) {
            week = "周二";
        } else if (WeekOfYear == 3) {
            week = "周三";
        } else if (WeekOfYear == 4) {
            week = "周四";
        } else if (WeekOfYear == 5) {
            week = "周五";
        } else if (WeekOfYear == 6) {
            week = "周六";
        } else if (WeekOfYear == 7 || WeekOfYear == 0) {
            week = "周日";
        }
        return week;
    }
    /**
     * @description 性别和生日更新请求
     */
    private void modifySexOrBirth(final String sex, final String birth, String constellation, final String showBirthday) {
        BaseCallback mCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // A failed request is reported by network state: offline gets the network toast,
                // and otherwise the generic failure toast.
                if (handle()) {
                    if (!MiscUtils.isNetworkAvailable()) {
                        ToastUtil.showShortToast("你的网络好像不太给力,请稍后再试");
                    } else {
                        ToastUtil.showShortToast("修改用户信息失败,请稍后再试!");
                    }
                } else {
                    String msg = mapBean.getMsg();
                    // The shown birthday changes only for code "1000" with a non-empty birth,
                    // while the server message is toasted for any code.
                    if ("1000".equals(code) && !TextUtils.isEmpty(birth)) {
                        contract.updateBirthday(showBirthday);
                    }
                    ToastUtil.showShortToast(msg);
                }
            }
        };
        UserManager.getInstance().requestModifySexOrBirthData("", birth, constellation,mCallback);
    }
    public void clickBirthDay() {
        showBirthDailog();
    }

    /**
     * @description 设置头像
     */
    public void setAvatar() {
        // PhotoSelectManager returns an Rx observable of path strings, and the subscriber runs
        // once for each emitted value.
        PhotoSelectManager.getInstance().getPhotoURI(contract.getDepend())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String phoneURI) {
                        try {
                            // The strings "1" and "2" end the flow without saving or showing a
                            // toast.
                            if ("1".equals(phoneURI)) {
                                return;
                            } else if ("2".equals(phoneURI)) {
                                return;
                            }
                            // A null or empty saved path gives the same failure toast as any
                            // exception thrown while saving or starting the upload.
                            String bitmapPath = BitmapUtil.saveImage(phoneURI);
                            if (bitmapPath == null || "".equals(bitmapPath)) {
                                ToastUtil.showShortToast("头像保存失败，请稍后再试");
                                return;
                            }
                            changeAvatarData(bitmapPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("头像保存失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * @param avatarPath
     * @description Bitmap 头像地址
     */
    private void changeAvatarData(String avatarPath) {

        proDialog = new ProgressDialog(contract.getDepend());
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setCancelable(true);
        proDialog.setMessage("头像上传中...");
        proDialog.show();
        photoCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                if (proDialog != null)
                    proDialog.cancel();
                // The HTTP status 200 is checked before the business code. "1000", "2009" and
                // "2003" each get their own reaction, and any other code gets the retry toast.
                if (200 == mapBean.getHttpCode()) {
                    if ("1000".equals(code)) {
                        ToastUtil.showShortToast("头像修改成功！");
                        // Other subscribers are told through EventBus with the updateAvatar tag
                        // before the contract refreshes its own avatar.
                        EventBus.getDefault().post("updateAvatar", "updateAvatar");
                        contract.setAvatar();
                    } else if ("2009".equals(code)) {
                        ToastUtil.showShortToast("上传失败，请稍后重试!");
                    } else if ("2003".equals(code)) {
                        // The notice dialog is built only while the Activity is not finishing, so
                        // it is never shown on a closing screen.
                        if (!contract.getDepend().isFinishing()) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(contract.getDepend());
                            builder.setIcon(R.drawable.dialog_notice_icon);
                            builder.setTitle(R.string.notice_title_notice);
                            builder.setMessage(R.string.cannot_change);
                            builder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            CustomDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    } else {
                        ToastUtil.showShortToast("上传失败，请稍后重试!");
                    }
                } else {
                    // A non-200 status is reported as a network problem when offline, and as a
                    // generic failure otherwise.
                    if (!MiscUtils.isNetworkAvailable()) {
                        ToastUtil.showShortToast("网络不可用，请检查网络再试！");
                    } else if (200 == mapBean.getHttpCode()) {
                        ToastUtil.showToastRes(R.string.network_error);
                    } else {
                        ToastUtil.showShortToast("修改头像失败，请稍后重试!");
                    }
                }
            }
        };
        UserManager.getInstance().requestModifyPhotoData(avatarPath, photoCallback);
    }

}
