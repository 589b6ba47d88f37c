/*
 * Wraps each user-account and personal-center server call in a MyAsyncTask: the UserNet request
 * runs in doInBackground and its MapBean becomes the task's result for the caller's
 * ResultCallback2. Every request method builds an anonymous task, starts it with execute() and
 * returns that started task. A few methods also copy fields of a response whose code is "1000"
 * into UserPrefs before returning it, and the personal-data call passes its result through
 * CacheManager2. Two local helpers sit beside the requests: a weighted character count for name
 * input and a reader that joins an asset file into one string.
 */
package com.pelvolin.ui.personalcenter.manager;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.personalcenter.net.UserNet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Lazily created singleton: getInstance builds the instance on its first call and returns the same
 * one after that; registerMobileBind and inviteCodeCheck are static and need no instance.
 */
public class UserManager {

    /**
     * Application context taken once when the class loads; the background handlers use it to reach
     * UserPrefs.
     */
    private static Context context = AppEngine.getApplication();
    private static UserManager userManageInstance = null;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (userManageInstance == null) {
            userManageInstance = new UserManager();
        }
        return userManageInstance;
    }

    public MyAsyncTask<Void, Void, MapBean> requestValidateData(
            final String link,
            final String mobile, final String verifyid, final String validatecode, final String paysign, final String paytype, final ResultCallback2<MapBean> callback) {
        // Delegates to the full overload with an empty flowpath_sign, so callers without a flow
        // signature send an empty string rather than null.
        return requestValidateData(link, mobile, verifyid, validatecode, paysign, paytype, "", callback);
    }

    public MyAsyncTask<Void, Void, MapBean> requestValidateData(
            final String link,
            final String mobile, final String verifyid, final String validatecode, final String paysign, final String paytype, final String flowpath_sign, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                LogUtils.d("manager", "RequestValidateData " + mobile);
                // UserNet.getValidateCode receives paytype before paysign, the reverse of this
                // method's parameter order; keep that mapping when changing either signature.
                return UserNet.getValidateCode(link, mobile, verifyid, validatecode, paytype, paysign, flowpath_sign);
            }

        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestForgetEmailData(
            final String url,
            final String email, final String piccode, final String verifyid, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                // Email, picture code and verify id go to the given url; nothing is stored
                // locally.
                return UserNet.fingPassWordByEmail(url, email, piccode, verifyid);
            }

        }.execute();
    }

    /**
     * 注册的验证码
     */
    public MyAsyncTask<Void, Void, MapBean> requestRegisterCodeData(
            final String link,
            final String mobile, final String verifyid, final String piccode, final String referer, final String paysign, final String paytype, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                LogUtils.d("manager", "requestRegisterCodeData " + mobile);
                // Unlike requestValidateData, paysign and paytype reach UserNet in the same order
                // they arrive here, together with the referer.
                return UserNet.getRegisterData(link, mobile, verifyid, piccode, referer, paysign, paytype);
            }

        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestBindRegisterCodeData(final String link,
                                                                        final String mobile, final String verifyid, final String validatecode, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getBindRegisterData(link, mobile, verifyid, validatecode);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestCheckCode(final int type,
                                                             final String mobile, final String code, final String paytype, final String paysign, final ResultCallback2<MapBean> callback) {
        // Same pattern as requestValidateData: the short overload fills flowpath_sign with an
        // empty string.
        return requestCheckCode(type, mobile, code, paytype, paysign, "", callback);
    }

    public MyAsyncTask<Void, Void, MapBean> requestCheckCode(final int type,
                                                             final String mobile, final String code, final String paytype, final String paysign, final String flowpath_sign, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                // This type-based overload of UserNet.checkRegistCode is distinct from the
                // three-argument one used by requestCheckRegisterCode.
                return UserNet.checkRegistCode(type, mobile, code, paytype, paysign, flowpath_sign);
            }

        }.execute();
    }

    /**
     * Static, so it works without getInstance; invite code and union id are sent in the same bind
     * request as the mobile and code.
     */
    public static MyAsyncTask<Void, Void, MapBean> registerMobileBind(final String mobile, final String code, final String invite_code, final String union_id, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.registerMobileBind(mobile, code, invite_code, union_id);
            }

        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifyUserPwdData(final String mobile, final String code, final String newPwd, final String confirmPwd, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.modifyUserPwd(mobile, code, newPwd, confirmPwd);
            }

        }.execute();
    }


    /**
     * Changes the password by uid and sign, unlike requestModifyUserPwdData, which uses mobile and
     * code; neither one updates UserPrefs.
     */
    public MyAsyncTask<Void, Void, MapBean> requestModifyUserPwdData_new(final String password, final int type, final String uid, final String sign, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.modifyUserPwd_new(password, type, uid, sign);
            }

        }.execute();
    }


    public MyAsyncTask<Void, Void, MapBean> requestRegistInfoByMobile(final String mobile, final String clientType, final String retype,
                                                                      final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {

                // clientType and retype are forwarded unchanged.
                return UserNet.getRegistInfoByMobile(mobile, clientType, retype);
            }
        }.execute();
    }


    /**
     * 校验验证码
     */
    public MyAsyncTask<Void, Void, MapBean> requestCheckRegisterCode(final String mobile, final String code, final String referer, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {

                return UserNet.checkRegistCode(mobile, code, referer);
            }
        }.execute();
    }

    /**
     * The callback comes seventh here, before payType and paysign, unlike the other methods where
     * it is last, so positional calls must keep that order.
     */
    public MyAsyncTask<Void, Void, MapBean> requestMobileIdentityCode(final String url, final String mobile, final String code, final String referer, final String uid, final String sign, final ResultCallback2<MapBean> callback, final String payType, final String paysign) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return UserNet.checkUpdateMobileCode(url, mobile, code, referer, uid, sign, payType, paysign);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestUpdateMobile(final String url, final String newMobile, final String oldMobile, final String code, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                // Sends both the new and the old number with the code; this method does not change
                // UserPrefs.
                return UserNet.updateBindMobile(url, newMobile, oldMobile, code);
            }
        }.execute();
    }

    /**
     * 获取授权绑定账号的信息
     */
    public MyAsyncTask<Void, Void, MapBean> requestAuthorData(final String url, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getMobileBindData(url);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestUserInfoData(final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getUserInfoData();
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestPersonalData(final boolean isPelvolin, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {

                // The fetched MapBean is handed to CacheManager2.cacheResult, and whatever that
                // returns becomes the task's result.
                MapBean mapBean = UserNet.getPersonalData(isPelvolin);
                // The cache key appends the boolean to the URL, for example the personal-center
                // URL followed by "true". The two isPelvolin variants therefore never share an
                // entry.
                return CacheManager2.cacheResult(ApiUrls.getUrl("member/personalcenter") + isPelvolin, mapBean);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestScoreList(final ResultCallback2<MapBean> callback, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                // page is forwarded unchanged; no range check is made here.
                return UserNet.getScoreList(page);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestUserConfigData(final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getUserConfigInfo();
            }
        }.execute();
    }

    /**
     * Stores the new sign only when the response code equals "1000"; any other code leaves the
     * stored sign as it was.
     */
    public MyAsyncTask<Void, Void, MapBean> requestModifyPwdData(
            final String newPwd, final String confirmPwd, final int type, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = UserNet.modifyUserPwd(newPwd, confirmPwd, type);
                // The constant is the receiver of equals, so a null code skips the update instead
                // of throwing.
                if ("1000".equals(mapBean.getCode())) {
                    String sign = mapBean.getString("sign");
                    // Written on the background thread before the result is returned, so the
                    // stored sign is already current when the task finishes.
                    UserPrefs.getInstance(context).setSign(sign);
                }
                return mapBean;
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifyUserNameData(
            final String userName, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = UserNet.modifyUserName(userName);
                // On code "1000" both username and sign from the response replace the stored
                // values, keeping the two in step.
                if ("1000".equals(mapBean.getCode())) {
                    String uname = mapBean.getString("username");
                    String sign = mapBean.getString("sign");
                    UserPrefs.getInstance(context).setUsername(uname);
                    UserPrefs.getInstance(context).setSign(sign);
                }
                return mapBean;
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifySexOrBirthData(
            final String sex, final String birth, final String facetag, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                // No prefs update here, unlike the name, password and photo changes.
                return UserNet.modifySexOrBirth(sex, birth, facetag);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifyPhotoData(final String picture, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = UserNet.modifyPhoto(picture);
                // Only the avatar field is saved locally, and only on code "1000".
                if ("1000".equals(mapBean.getCode())) {
                    String avatar = mapBean.getString("avatar");
                    UserPrefs.getInstance(context).setAvatar(avatar);
                }
                return mapBean;
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestAppListData(final int page, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getAppRecList(page);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestOpenLoginCheckData(final String type, final String breed, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                // type and breed are forwarded unchanged; the response is not inspected here.
                return UserNet.openLoginCheckSwitch(type, breed);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> getMemberCommonconfig(final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getMemberCommonconfig();
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> getCredentialList(final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.getCredentialList();
            }
        }.execute();
    }

    /**
     * The card name and id go to the server as given; this method does no validation and no local
     * storage.
     */
    public MyAsyncTask<Void, Void, MapBean> addCredentialInfo(final String cardname, final String cardid, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.addCredentialInfo(cardname, cardid);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> delCredentialInfo(final String paperid, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            protected MapBean doInBackground(Void... params) {
                return UserNet.delCredentialInfo(paperid);
            }
        }.execute();
    }

    /**
     * Counts characters with a weight: chars from 0x4e00 to 0x9fbb count 2, all others 1. For
     * "ab中" the loop gives 1 + 1 + 2 = 4; an empty string gives 0, and a null string throws
     * NullPointerException at toCharArray.
     */
    public int getNameInputByteLength(String str) {
        int count = 0;
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // Works on UTF-16 char units, so a character outside the Basic Multilingual Plane
            // counts as two units of weight 1 each.
            if (c >= 0x4e00 && c <= 0x9fbb) {
                count += 2;
            } else {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Reads an asset file in the given charset and concatenates its lines. readLine drops line
     * terminators, so a file holding "a" and "b" on two lines returns "ab". A null context, an
     * unknown charset or any IOException all return the empty string, so callers cannot tell an
     * empty file from a failure.
     */
    public String ReadAssetsDate(Context context, String filename,
                                 String chsetName) {
        if (context != null) {
            InputStream assetStream = null;
            try {
                assetStream = context.getAssets().open(filename);
                InputStreamReader inputReader = new InputStreamReader(assetStream, chsetName);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuilder result = new StringBuilder();
                while ((line = bufReader.readLine()) != null)
                    result.append(line);
                // Closing the readers also closes assetStream; the finally block closes it again,
                // which matters when an exception skipped these lines.
                bufReader.close();
                inputReader.close();
                return result.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (assetStream != null) {
                    try {
                        assetStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Static like registerMobileBind; it sends only the invite code.
     */
    public static MyAsyncTask<Void, Void, MapBean> inviteCodeCheck(final String invite_code, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UserNet.inviteCodeCheck(invite_code);
            }
        }.execute();
    }
}
