/*
 * Decides whether a goods page should offer a button that opens the item in the Taobao or Tmall
 * app, and builds the app URL for that button. The constructor checks once which of the two apps
 * is installed. setSite then picks the Taobao or Tmall Site from the SiteConfig singleton, or a
 * built-in default. It must run before showJumpBtn, which dereferences mSite without a null check.
 * showJumpBtn builds the URL by rewriting the first "http" into a scheme and leaves it in the
 * public tbAppUrl field, while defaultUrl also keeps its value between calls.
 */
package com.pelvolin.ui.taobodetail.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.LogUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.start.bean.JumpRule;
import com.pelvolin.ui.start.bean.Site;
import com.pelvolin.ui.start.bean.SiteConfig;
import com.pelvolin.util.JPUtils;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoConfigUtil {
    private static final String TAG = "TaoBaoConfigUtil";
    private Context mContext;
    public Site mSite;

	/**
	 * These are compared against mSite.jumpBlock: YesJump allows the button, DefaultJump allows it
	 * only when newIsTaoBao is true, and any other value, such as NoJump, keeps it hidden.
	 */
	private final int DefaultJump = 0
            , YesJump = 1
            , NoJump = 2;
	private final int JumpToDefault = 0
            , JumpToTaoBao = 1
            , JumpToTmall = 2;

    /**
     * Both are written by showJumpBtn and read by callers after it returns; tbAppUrl is reset on
     * each call, defaultUrl is not.
     */
    public String tbAppUrl = "", defaultUrl = "";

    private boolean taobaoInstalled, tmallInstalled;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TaoBaoConfigUtil(Context context) {
        mContext = context;
        // Installation is checked once here, so an app installed or removed later is not seen by
        // this instance.
        taobaoInstalled = JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao");
        tmallInstalled = JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless");
    }

    /**
     * 设置站点信息
     *
     * @param isT 是否为淘宝
     */
    public Site setSite(boolean isT) {
        SiteConfig siteConfig = SiteConfig.getInstance();
        if (isT) {
            // When getInstance returns null, mSite is not reassigned and keeps the site a previous
            // call set, even one for the other store; the default below is built only while mSite
            // is null.
            if (null != siteConfig) {
                mSite = siteConfig.taobaoSite;
            }
            if (null == mSite) {
                LogUtil.log(TAG, "Config mSite is null, auto set taobao site ");
                List<String> bindWords = new ArrayList<String>();
                bindWords.add("taobao");
                bindWords.add("itaobao");
                mSite = new Site(1, new JumpRule(1, "taobao"), bindWords,
                        "javascript:document.getElementById('smartAd').style.display='none';", "1",
                        JumpToDefault, "开卖后，支持手机购买，请先设置“开抢提醒”。", 1);
            }
        } else {
            if (null != siteConfig) {
                mSite = siteConfig.tmallSite;
            }
            if (null == mSite) {
                LogUtil.log(TAG, "Config mSite is null, auto set tmall site");
                List<String> bindWords = new ArrayList<String>();
                bindWords.add("tmall");
                mSite = new Site(1, new JumpRule(1, "taobao"), bindWords,
                        "javascript:document.getElementById('smartAd').style.display='none';", "1",
                        1, "开卖后，支持手机购买，请先设置“开抢提醒”。", 1);
            }
        }
        return mSite;
    }

	/**
	 * 判断是否显示跳转按钮
	 *
	 * @param jpGoodsBean
	 *            商品信息
	 * @param jobUrl
	 *            直接跳转url
	 * @param siteConfigIsTaoBao
	 *            站点配置 true为淘宝，false为天猫
	 * @return true跳转，false不跳转
	 */
	public boolean showJumpBtn(JPGoodsBean jpGoodsBean, String jobUrl, boolean siteConfigIsTaoBao, boolean newIsTaoBao) {
		boolean showJumpBtn = false;
		tbAppUrl = "";
		// defaultUrl is overwritten only by a non-empty goods tao_url, or by a non-empty jobUrl
		// when there is no goods bean; otherwise it keeps the value from an earlier call, starting
		// as "".
		if (null != jpGoodsBean) {
			if (!TextUtils.isEmpty(jpGoodsBean.getTao_url())) {
				defaultUrl = jpGoodsBean.getTao_url();
			}
		} else {
			if (!TextUtils.isEmpty(jobUrl)) {
				defaultUrl = jobUrl;
			}
		}
		LogUtil.log(TAG, "Config defaultUrl=" + defaultUrl);

		int jumpblock = mSite.jumpBlock;

		if (null == mSite.howToJump) {
			LogUtil.log(TAG, "Config howTojump failed, auto set howToJump");
			// The rule is replaced in place on the Site object, so later calls and anything else
			// holding this Site see status 1 with scheme "taobao".
			mSite.howToJump = new JumpRule(1, "taobao");
		}
		LogUtil.log(TAG, "Config jumpblock=" + jumpblock);
		LogUtil.log(TAG, "Config howTojump status=" + mSite.howToJump.status + ",scheme=" + mSite.howToJump.scheme);

		// With neither app installed the method returns false and tbAppUrl stays "".
		if (taobaoInstalled || tmallInstalled) {
			if (taobaoInstalled && !tmallInstalled) {
				if (TextUtils.isEmpty(jobUrl)) {
					if (1 == mSite.howToJump.status && null != mSite.howToJump.scheme) {
						tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);
					}
					// tbAppUrl is cleared at the start of each call. The "taobao"
					// fallback only fills it while it is empty. An empty defaultUrl leaves it
					// empty.
					if (TextUtils.isEmpty(tbAppUrl)) {
						tbAppUrl = defaultUrl.replaceFirst("http", "taobao");
					}
				} else {
					tbAppUrl = jobUrl;
					if (1 == mSite.howToJump.status && null != mSite.howToJump.scheme) {
						tbAppUrl = jobUrl.replaceFirst("http", mSite.howToJump.scheme);
					}
				}
				LogUtil.log(TAG, "Config tbAppUrl=" + tbAppUrl);

				// On a Taobao site the button needs status 0 or 1, while on a Tmall site it needs
				// status 1, so status 0 shows it only for Taobao pages.
				if (siteConfigIsTaoBao) {
					if ((YesJump == jumpblock || (DefaultJump == jumpblock && newIsTaoBao))
							&& (mSite.howToJump.status == 0 || 1 == mSite.howToJump.status)) {
						showJumpBtn = true;
					}
				} else {
					if ((YesJump == jumpblock || (DefaultJump == jumpblock && newIsTaoBao))
							&& 1 == mSite.howToJump.status) {
						showJumpBtn = true;
					}
				}

			} else if (!taobaoInstalled && tmallInstalled) {
				if (TextUtils.isEmpty(jobUrl)) {
					// Here status 2 selects the configured scheme, as status 1 does on the
					// Taobao-only path; the fallback still uses "taobao".
					if (2 == mSite.howToJump.status && null != mSite.howToJump.scheme) {
						tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);
					}
					if (TextUtils.isEmpty(tbAppUrl)) {
						tbAppUrl = defaultUrl.replaceFirst("http", "taobao");
					}
				} else {
					tbAppUrl = jobUrl;
					if (2 == mSite.howToJump.status && null != mSite.howToJump.scheme) {
						tbAppUrl = jobUrl.replaceFirst("http", mSite.howToJump.scheme);
					}
				}

				LogUtil.log(TAG, "Config tbAppUrl=" + tbAppUrl);

				// With only Tmall installed, a Taobao site never gets the button, and a Tmall site
				// needs status 0 or 2.
				if (!siteConfigIsTaoBao) {
					if ((YesJump == jumpblock || (DefaultJump == jumpblock && newIsTaoBao))
							&& (mSite.howToJump.status == 0 || 2 == mSite.howToJump.status)) {
						showJumpBtn = true;
					}
				}

			} else if (taobaoInstalled && tmallInstalled) {
				if (TextUtils.isEmpty(jobUrl)) {
					if (siteConfigIsTaoBao) {
						if (1 == mSite.howToJump.status && null != mSite.howToJump.scheme) {
							tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);
						}
						if (TextUtils.isEmpty(tbAppUrl)) {
							tbAppUrl = defaultUrl.replaceFirst("http", "taobao");
						}
					} else {
						// On a Tmall site with both apps installed, either status 1 or status 2
						// applies the configured scheme.
						if ((1 == mSite.howToJump.status || 2 == mSite.howToJump.status)
								&& null != mSite.howToJump.scheme) {
							tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);
						}
						if (TextUtils.isEmpty(tbAppUrl)) {
							tbAppUrl = defaultUrl.replaceFirst("http", "taobao");
						}
					}
				} else {
					tbAppUrl = jobUrl;
					if ((1 == mSite.howToJump.status || 2 == mSite.howToJump.status)
							&& null != mSite.howToJump.scheme) {
						tbAppUrl = jobUrl.replaceFirst("http", mSite.howToJump.scheme);
					}
				}
				LogUtil.log(TAG, "Config tbAppUrl=" + tbAppUrl);

				if (siteConfigIsTaoBao) {
					if ((YesJump == jumpblock || (DefaultJump == jumpblock && newIsTaoBao))
							&& (mSite.howToJump.status == 0 || 1 == mSite.howToJump.status)) {
						showJumpBtn = true;
					}
				} else {
					// This case ignores howToJump.status, so only jumpBlock and newIsTaoBao
					// decide: for example, jumpBlock 0 with newIsTaoBao false gives false, and
					// jumpBlock 1 gives true.
					if (YesJump == jumpblock || (DefaultJump == jumpblock && newIsTaoBao)) {
						showJumpBtn = true;
					}
				}
			}
		}

		return showJumpBtn;
	}

	private int testJumpBlock() {
		return 0;
	}

	private JumpRule textJumpRule(){
		return new JumpRule(2, "tmall");
	}
}
