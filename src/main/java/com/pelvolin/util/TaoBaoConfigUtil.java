/*
 * Decides whether a jump-to-app button should be shown for a goods link and builds the app link it
 * opens. The constructor records whether the Taobao and Tmall packages are installed. setSite then
 * picks mSite from the shared JPAPP.mTaoBaoSite, parsing it from the saved site JSON when it is
 * absent, or else builds a built-in fallback. showJumpBtn combines mSite's jumpBlock and howToJump
 * rule with the install flags and the given links: it sets the public defaultUrl and tbAppUrl and
 * returns whether to show the button. Callers read tbAppUrl after calling showJumpBtn.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.Site;
import com.pelvolin.ui.JPAPP;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoConfigUtil {
    private static final String TAG = "TaoBaoConfigUtil";
	private final int DefaultJump = 0x00;
    private final int YesJump = 0x01;
    private final int NoJump = 0x02;
    
    private final int JumpToDefault = 0x00;
    private final int JumpToTaoBao = 0x01;
    private final int JumpToTmall = 0x02;

    private Context mContext;
    /**
     * Checked once in the constructor, so an app installed later is only seen by a new instance.
     */
    private boolean taobaoInstalled;
    private boolean tmallInstalled;
    public Site mSite;
    public String tbAppUrl = "";
    public String defaultUrl = "";

    public TaoBaoConfigUtil(Context context) {
        this.mContext = context;
        taobaoInstalled = JPUtils.getInstance().apkIsInstall(context, "com.taobao.taobao");
        tmallInstalled = JPUtils.getInstance().apkIsInstall(context, "com.tmall.wireless");
    }
	
    /**
     * 把判断TaoBao和Tmall是否显示分解开来.
     * @param isTaobao : 需要判断TaoBao / Tmall配置
     */
    public Site setSite(boolean isTaobao) {		
		// Script that hides the page element with id smartAd; it is passed into both fallback Site
		// objects.
		String scripts = "javascript:document.getElementById('smartAd').style.display='none';";
		// Parses only while the shared static is null; with empty site JSON it stays null, the
		// fallback below is used, and parsing is tried again on the next call.
		if (JPAPP.mTaoBaoSite == null) {
			String site_json = ConfigPrefs.getInstance(mContext).getSiteJson();
			if (!TextUtils.isEmpty(site_json)) {
				JPAPP.mTaoBaoSite = TaoBaoControlUtil.getInstance().getSite(mContext, site_json);
			}
		}

		if (isTaobao) {
			// 淘宝
			if (JPAPP.mTaoBaoSite != null) {
				// When JPAPP.mTaoBaoSite is null, mSite is not reset, so a Site set by an earlier
				// call on this instance is kept and the fallback is skipped.
				mSite = JPAPP.mTaoBaoSite.taobaoSite;
			}
			if (mSite == null) {
				JPLog.i("TaoBaoConfigUtil", "Config mSite is null, auto set taobao site ");
				List<String> appSchemes = new ArrayList<>();
				appSchemes.add("taobao");
				appSchemes.add("itaobao");
				mSite = new Site(1, new JumpRule(1, "taobao"), appSchemes, scripts, "1", JumpToDefault,
						"开卖后，支持手机购买，请先设置“开抢提醒”。", 1);
			}
		} else {
			if (JPAPP.mTaoBaoSite != null) {
				mSite = JPAPP.mTaoBaoSite.tmallSite;
			}
			if (mSite == null) {
				JPLog.i("TaoBaoConfigUtil", "Config mSite is null, auto set tmall site");
				List<String> appSchemes = new ArrayList<>();
				appSchemes.add("tmall");
				// Unlike the Taobao fallback, this one lists only the "tmall" scheme and passes 1
				// instead of JumpToDefault, while its JumpRule is still (1, "taobao").
				mSite = new Site(1, new JumpRule(1, "taobao"), appSchemes, scripts, "1", 1,
						"开卖后，支持手机购买，请先设置“开抢提醒”。", 1);
			}
		}
        return mSite;
    }

    /**
     * 淘宝，天猫跳转逻辑判断.
     * 根据配置和已安装的应用拼接跳转链接，并判断是否显示跳转按钮。
     *
     * @return true 显示 ：false 不显示
     */
    public boolean showJumpBtn(JPGoodsBean3 goodsInfo, String link, boolean taobaoFlag, boolean extendIsOver48) {
        // setSite must have run first, since mSite is used without a null check. The public
        // defaultUrl and tbAppUrl are set here; defaultUrl keeps its value between calls.
        boolean flag = false;

        // Goods info takes priority over link; if the chosen source is empty, defaultUrl keeps its
        // value from the previous call.
        if (goodsInfo != null) {
            if (!TextUtils.isEmpty(goodsInfo.getTao_url())) {
                defaultUrl = goodsInfo.getTao_url();
            }
        } else {
            if (!TextUtils.isEmpty(link)) {
                defaultUrl = link;
            }
        }
        JPLog.i(TAG, "Config defaultUrl=" + defaultUrl);

        int jumpblock = mSite.jumpBlock;
        if (mSite.howToJump == null) {
            JPLog.i(TAG, "Config howTojump failed, auto set howToJump");
            // This changes mSite in place, which is the shared JPAPP.mTaoBaoSite entry when
            // setSite took it from there.
            mSite.howToJump = new JumpRule(1, "taobao");
        }
        JPLog.i(TAG, "Config jumpblock=" + jumpblock);
        JPLog.i(TAG, "Config howTojump status=" + mSite.howToJump.status + ",scheme=" + mSite.howToJump.scheme);

        // The four install combinations are handled separately; with neither app installed, the
        // method returns false and tbAppUrl is left unchanged.
        if (!taobaoInstalled && !tmallInstalled) {
            // 手机未安装淘宝，天猫时，不拼链接。
            return false;
        } else if (taobaoInstalled && !tmallInstalled) {
            // 手机安装淘宝，未安装天猫时，为0和1时只显示淘宝按钮。
            if (TextUtils.isEmpty(link)){
                tbAppUrl = "";
                if (1 == mSite.howToJump.status && mSite.howToJump.scheme != null) {
                    tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);//成淘宝
                }
                // Covers a status other than 1 or a null scheme; if defaultUrl is empty, tbAppUrl
                // stays "".
                if (TextUtils.isEmpty(tbAppUrl)) {
                    tbAppUrl = defaultUrl.replaceFirst("http", "taobao"); // 真没解析出来时，拼接淘宝scheme
                }
            } else {
                // A non-empty link is used as given unless the rule converts it; this branch has
                // no "taobao" fallback.
                tbAppUrl = link;
                if (1 == mSite.howToJump.status && mSite.howToJump.scheme != null) {
                    tbAppUrl = link.replaceFirst("http", mSite.howToJump.scheme);//成淘宝
                }
            }
            JPLog.i(TAG, "Config tbAppUrl=" + tbAppUrl);
            if (taobaoFlag) { //淘宝
                // Shows only when jumpBlock is 1, or 0 with extendIsOver48; for example, jumpBlock
                // 0 with extendIsOver48 false, or jumpBlock 2, gives false whatever the status.
                if ((1 == jumpblock || (jumpblock == 0 && extendIsOver48))
                        && (mSite.howToJump.status == 0 || 1 == mSite.howToJump.status)) {
                    flag = true;
                }
            } else {//天猫
                // The Tmall button needs status 1 here, while the Taobao button above accepts 0 or
                // 1.
                if ((1 == jumpblock || (jumpblock == 0 && extendIsOver48))
                        && 1 == mSite.howToJump.status) {
                    flag = true;
                }
            }
        } else if (!taobaoInstalled && tmallInstalled) {
            // 手机安装天猫，未安装淘宝时，为0和2时只显示天猫按钮。
            if (TextUtils.isEmpty(link)) {
                tbAppUrl = "";
                // With only Tmall installed, the link is converted only for status 2.
                if (2 == mSite.howToJump.status && mSite.howToJump.scheme != null) {
                    tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);// 转成天猫
                }
                if (TextUtils.isEmpty(tbAppUrl)) {
                    tbAppUrl = defaultUrl.replaceFirst("http", "taobao");
                }
            } else {
                tbAppUrl = link;
                if (2 == mSite.howToJump.status && mSite.howToJump.scheme != null) {
                    tbAppUrl = link.replaceFirst("http", mSite.howToJump.scheme);// 转成天猫
                }
            }
            JPLog.i(TAG, "Config tbAppUrl=" + tbAppUrl);
            // Only the Tmall button can show here; when taobaoFlag is true, flag stays false.
            if (!taobaoFlag) { //天猫
                if ((1 == jumpblock || (jumpblock == 0 && extendIsOver48))
                        && (mSite.howToJump.status == 0 || 2 == mSite.howToJump.status)) {
                    flag = true;
                }
            }
        } else if (taobaoInstalled && tmallInstalled) {
            // 手机同时安装天猫和淘宝时，为0时只显示淘宝，为1时显示淘宝和天猫，为2时只显示天猫。
            if (TextUtils.isEmpty(link)){
                tbAppUrl = "";
                // With both apps installed, the Taobao button converts only on status 1, while the
                // Tmall button below converts on status 1 or 2.
                if (taobaoFlag) {
                    if (1 == mSite.howToJump.status && mSite.howToJump.scheme != null) {
                        tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);//成淘宝
                    }
                    if (TextUtils.isEmpty(tbAppUrl)) {
                        tbAppUrl = defaultUrl.replaceFirst("http", "taobao"); // 真没解析出来时，拼接淘宝scheme
                    }
                } else {
                    if ((1 == mSite.howToJump.status || 2 == mSite.howToJump.status) && mSite.howToJump.scheme != null) {
                        tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);
                    }
                    if (TextUtils.isEmpty(tbAppUrl)) {
                        tbAppUrl = defaultUrl.replaceFirst("http", "taobao"); // 真没解析出来时，拼接淘宝scheme
                    }
                }
            } else {
                tbAppUrl = link;
                if ((1 == mSite.howToJump.status || 2 == mSite.howToJump.status) && mSite.howToJump.scheme != null) {
                    tbAppUrl = link.replaceFirst("http", mSite.howToJump.scheme);
                }
            }
            JPLog.i(TAG, "Config tbAppUrl=" + tbAppUrl);
            if (taobaoFlag) { //淘宝
                if ((1 == jumpblock || (jumpblock == 0 && extendIsOver48))
                        && (mSite.howToJump.status == 0 || 1 == mSite.howToJump.status)) {
                    flag = true;
                }
            } else { //天猫
                // In this case the Tmall button ignores howToJump.status and shows whenever the
                // jumpBlock test passes, including status 0.
                if ((1 == jumpblock || (jumpblock == 0 && extendIsOver48))) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    private int testJumpBlock() {
        return 0;
    }

    private JumpRule textJumpRule() {
        return new JumpRule(2, "tmall");
    }
}
