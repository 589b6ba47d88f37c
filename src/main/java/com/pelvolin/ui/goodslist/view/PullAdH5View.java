/*
 * Hosts a web page in a frame layout, built from the query parameters of a jump URL. create parses
 * the jump URL and builds the view only for type "1" or "66". Construction then inflates the
 * layout, reads the parameters into fields, sets up the title bar and an optional favourite entry,
 * and places a WebViewFragment in the container through the activity's fragment manager. Title bar
 * clicks come back through onClick, which hands loading, share and action-link requests to the
 * pull-ad and share managers. The owner drives resume, release, handleBack and
 * handleActivityResult from its own lifecycle, and release undoes the event-bus registration made
 * during setup.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.webview.CookieSyncHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.CommandManager;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.PullAdManager;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.start.manager.HotZipManager;
import com.pelvolin.ui.start.manager.ReadyEventManager;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.webview.gui.WebViewFragment;
import com.pelvolin.ui.webview.manager.WebViewFragmentPresenter;
import com.pelvolin.ui.webview.view.JPWebViewTitle;

import org.simple.eventbus.Subscriber;

public class PullAdH5View extends FrameLayout implements JPWebViewTitle.TitleClick {

    /**
     * Final page address once readParams resolves it. setTitleAndUrl compares against it and
     * sharing reuses it, and it stays "" when no params were given.
     */
    private String url="";
    private String jumpUrl="";
    /**
     * Read from "flag", -1 when absent. A flag of 0 skips reading the share text fields, 1 makes
     * setTitleAndUrl ignore updates, and 3 picks the sharetitle string as the fallback share text.
     */
    private int flag = -1;
    private String title="";
    private String subject="";
    private String picUrl="";
    /**
     * Taken from "titles"; when non-empty it replaces any title the page reports.
     */
    private String titleOverride;
    private WebViewFragmentPresenter presenter;
    private JPWebViewTitle titleBar;
    private String type;
    private boolean showLoading=true;
    private boolean showProgress=true;
    private MapBean params;
    private String customerFlag;
    private FragmentActivity activity;

    /**
     * Set by setNavRightBtn and opened by onClick when the right button (what 3) is tapped.
     */
    private String actionUrl;
    /**
     * True when url contains "qminkview=1"; it guards every use of favorEntry, which is null
     * otherwise.
     */
    private boolean hasFavorEntry;
    private EntryPresenter favorEntry;

    /**
     * Only this constructor sets params. The layout-inflation constructors leave params null, so
     * readParams exits early and the fragment loads an empty url.
     */
    public PullAdH5View(Context context, MapBean params) {
        super(context);
        this.params=params;
        initViews();
    }

    public PullAdH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullAdH5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns null for any type other than "1" or "66", so callers must check. Index 0 makes the
     * view the parent's first child, drawn below the children added later.
     */
    public static PullAdH5View create(ViewGroup parent, String jump){
        MapBean p= Controller.getUrlParams(jump);
        p.putString("jump_url",jump);
        final String type = p.getString("type");
        PullAdH5View view = null;
        if("1".equals(type) || "66".equals(type)){
            view= new PullAdH5View(parent.getContext(), p);
            parent.addView(view, 0);
        }
        return view;
    }

    /**
     * The context must be a FragmentActivity or the cast throws. The layout must exist before
     * initTitleBar looks up views, and readParams must fill url before the title-bar parsing and
     * the fragment creation read it.
     */
    private void initViews(){
        activity = (FragmentActivity) getContext();
        inflate(getContext(), R.layout.webview_activity_view, this);
        readParams();
        initTitleBar();
        initFragment();
    }

    /**
     * Hides the favourite dot when the entry exists, and rechecks the clipboard through
     * CommandManager each time.
     */
    public void resume(){
        if(hasFavorEntry) {
            favorEntry.hideFavorDot();
        }
        CommandManager.getInstance().checkClipboard();
    }

    /**
     * Clears the shared transparent-web-view flag and drops the red-count bus registration made in
     * initTitleBar, so it must run when the view is discarded.
     */
    public void release(){
        ReadyEventManager.isShowingTransparentWebView = false;

        if(hasFavorEntry) {
            favorEntry.unsubscribe();
            RedCountBus.getInstance().unregister(this);
        }
    }

    /**
     * Delivered by RedCountBus only between the registration in initTitleBar and release, and only
     * when the favourite entry is on.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String data) {
        if(hasFavorEntry) {
            favorEntry.refreshPersonNum();
        }
    }

    private void readParams(){
        if (params == null) {
            return;
        }
        jumpUrl = params.getString("jump_url");
        flag = params.getInt("flag", -1);
        titleOverride = params.getString("titles");
        type = params.getString("type");
        // Type "66" prefers a local hot-zip resource found by "key" and "ver", and falls back to
        // the "url" param when no path is found.
        if("66".equals(type)){
            String path = HotZipManager.searchHotZipResource(params.getString("key"),
                    params.getString("ver"));
            if(!TextUtils.isEmpty(path)){
                url = path;
            }else{
                url = params.getString("url");
            }
        }else {
            // Other types use "url" and fall back to "content" when it is empty.
            url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                url = params.getString("content");
            }
        }

        // The address is resolved first, then passed through the cookie helper, whose return value
        // becomes the final url.
        url = NetEngine.resolveUrl(url);

        url = CookieSyncHelper.getInstance().syncCookies(url);

        customerFlag = params.getString("customer_flag");
        // A flag of 0 leaves title, subject and picUrl at "". Sharing then falls back to a string
        // resource for the text and to the web view title for the content.
        if(flag!=0) {
            title = params.getString("title");
            subject = params.getString("subject");
            picUrl = params.getString("pic_url");
        }
    }

    private void initTitleBar(){
        titleBar = (JPWebViewTitle) findViewById(R.id.web_title);
        titleBar.setTitleClick(this);
        if(!TextUtils.isEmpty(url)){
            // "qminkview=1" turns on the favourite entry, and "qmtitleview=1" slides the title bar
            // out.
            hasFavorEntry = url.contains("qminkview=1");
            if(url.contains("qmtitleview=1")){
                setTitleBarVisible(false);
            }

        }

        if(hasFavorEntry) {
            // The entry sits in a ViewStub and is inflated only on this path, then shifted up by
            // 10 dp.
            EntryView mEntryLayout = (EntryView) ((ViewStub) findViewById(R.id.web_user_favor_entry)).inflate();
            favorEntry = new EntryPresenter(activity, mEntryLayout);
            favorEntry.applyLayoutMode(false);
            favorEntry.subscribeCartUpdates();
            // Registration comes after favorEntry exists, because onRedCountChange calls into it.
            RedCountBus.getInstance().register(this);

            mEntryLayout.setTranslationY(-GoodsListUtils.dpToPx(10.0F));
        }
    }

    private void initFragment(){
        // The presenter and the fragment are one object. The transaction replaces whatever is in
        // web_fragment_container, and commitAllowingStateLoss lets it run even after the activity
        // has saved its state.
        presenter = (WebViewFragmentPresenter) WebViewFragment.newInstance(url, flag,
                true,
                showLoading, showProgress, "");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.web_fragment_container, (Fragment) presenter);
        transaction.commitAllowingStateLoss();
    }

    public String getJump_url(){
        return jumpUrl;
    }

    /**
     * Ignored when flag is 1. The title is shown only when the given url equals this view's url
     * exactly, so a page at any other address leaves the bar unchanged.
     */
    public void setTitleAndUrl(String newTitle, String url){
        if(flag==1) {
            return;
        }

        if (this.url.equals(url)) {
            try {
                if(TextUtils.isEmpty(titleOverride)){
                    titleBar.showCenterText(newTitle);
                }else{
                    titleBar.showCenterText(titleOverride);
                }
            }catch (NullPointerException e){}
        }
    }

    /**
     * Like the next two setters, this posts to the UI thread through runOnUiThread, so it can be
     * called from other threads.
     */
    public void setShareBtnVisible(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setShareBtnVisible(visible);
                }
            }
        });
    }


    public void setTitleBarVisible(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    ViewGroup titleContent = (ViewGroup) findViewById(R.id.jp_tbinfo_mainLy);
                    if(visible) {
                        titleBar.animationDownIn(titleContent);
                    }else{
                        titleBar.animationUpOut(titleContent);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when imageUrl is null or empty. Otherwise the image loads asynchronously into
     * the right button, and actionUrl is stored at once, before the image arrives.
     */
    public void setNavRightBtn(final String imageUrl, final String actionUrl){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null&&null!=imageUrl&&!TextUtils.isEmpty(imageUrl)) {
                    GlideImageManager.getInstance().loadBitmap(activity, imageUrl,
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    applyBitmap(resource, glideAnimation);
                                }

                                public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    titleBar.setRightImg(resource);
                                }
                            });

                    PullAdH5View.this.actionUrl = actionUrl;
                }
            }
        });
    }
    /**
     * what 1 shows the pull-ad loading state, 2 shares, and 3 opens actionUrl when it is set.
     */
    @Override
    public void onClick(View view, int what) {
        switch (what){
            case 1:
                PullAdManager.getInstance().showLoading();
                break;
            case 2:
                JPShareViewBean webJsShareBean = presenter.getWebJsShareBean();
                // The page's own share data is used as is when it has an image or a url. Only when
                // both are empty are the fields filled from this view's params.
                if(TextUtils.isEmpty(webJsShareBean.getShareWXImgUrl()) && TextUtils.isEmpty(webJsShareBean.getShare_url())) {
                    if(!TextUtils.isEmpty(url)) {
                        String shareUrl = url;
                        // cut the mobile=1 parameter together with its separator
                        if(url.contains("mobile=1")){
                            // "x?a=b&mobile=1" becomes "x?a=b", "x?mobile=1&a=b" becomes "x?a=b".
                            shareUrl = url.replace("?mobile=1&", "?").replace("&mobile=1", "").replace("?mobile=1", "");
                        }
                        // With a title, the content is the title and the text is the subject.
                        // Without one, the text falls back to a string resource and the content to
                        // the web view's title.
                        if(!TextUtils.isEmpty(title)) {
                            LogUtils.logWarning("分享文案-----------------", subject + title + url);
                            webJsShareBean.setShare_content(title);
                            webJsShareBean.setShare_text(subject);

                        }else{
                            if(flag == 3) {
                                webJsShareBean.setShare_text(activity.getString(R.string.sharetitle));
                            }else{
                                webJsShareBean.setShare_text(activity.getString(R.string.app_name));
                            }
                            webJsShareBean.setShare_content(presenter.getWebViewTitle());
                        }
                        webJsShareBean.setShare_url(shareUrl);
                        webJsShareBean.setShare_image(picUrl);
                        JPShareManager.startShareActivity(webJsShareBean, 3,getShareAction(), null);
                    }else{
                        // With no url at all, the app itself is shared.
                        JPShareManager.shareApp();
                    }
                    // The target url keeps the full url, not the stripped share url.
                    presenter.setTargetUrl(url);
                }else{
                    JPShareManager.startShareActivity(webJsShareBean, 3, getShareAction(), null);
                }
                break;
            case 3:
                if(!TextUtils.isEmpty(actionUrl)){
                    Controller.jumpToUrl(actionUrl);
                }
                break;
        }
    }

    public String getShareAction(){
        return "com.pelvolin.web_share_action";
    }

    /**
     * When the presenter reports it cannot go back, the view shows the pull-ad loading state. If
     * customer_flag matched REFRESH_USER_REDCOUNT, it also posts a user red-count change.
     */
    public void handleBack(){
        if(!presenter.onWebViewCanGoBack()){
            PullAdManager.getInstance().showLoading();
            if(UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(customerFlag)){
                UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
