package com.pelvolin.rn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.Jobs;
import com.base.ib.bean.ActivityBean;
import com.base.ib.magazine.MagazineGalleryViewPager.InterceptViewPager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pelvolin.rn.view.JPTabView.JPTabView;
import com.pelvolin.rn.view.JPTabView.JPTabViewManager;
import com.pelvolin.rn.view.image.ImageViewManager;
import com.pelvolin.rn.view.image.JPImage;
import com.pelvolin.rn.view.indicatorviewpager.IndicatorViewPagerManager;
import com.pelvolin.rn.view.indicatorviewpager.IndicatorViewPagerView;
import com.pelvolin.rn.view.magazineView.MagazineViewManager;
import com.pelvolin.rn.view.magazineView.RNMagazineView;
import com.pelvolin.rn.view.nestedScroll.JPNestedScrollViewManager;
import com.pelvolin.rn.view.nestedScroll.RNNestedScrollView;
import com.pelvolin.rn.view.webview.RNWebVIewManager;
import com.pelvolin.rn.view.webview.RNWebViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * JPPackage's view managers as the JS side drives them: views made through the manager, props
 * set with bridge values, commands sent by id, and the events the views raise for JS.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    private ThemedReactContext context;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        app.onHostResume(activity);
        context = new ThemedReactContext(app, activity);
    }

    private ReactContext.JSCall lastCall() {
        List<ReactContext.JSCall> calls = context.getJSCalls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void imageTakesPropsAndReportsPressesOnlyWhenAsked() {
        ImageViewManager manager = new ImageViewManager();
        JPImage image = manager.createView(context);
        image.setId(41);
        manager.setScaleType(image, "fitXY");
        manager.setType(image, (Integer) manager.getConstants().get("TYPE_CIRCLE"));
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        assertEquals(0, image.getType());

        manager.setScaleType(image, "unknown");
        assertEquals("unknown names keep the scale type", ImageView.ScaleType.FIT_XY, image.getScaleType());

        int before = context.getJSCalls().size();
        image.performClick();
        assertEquals("no press handler asked for", before, context.getJSCalls().size());

        manager.setIsHandlerPress(image, true);
        image.performClick();
        assertEquals("receiveEvent", lastCall().method);
        assertEquals(41, lastCall().args.get(0));
        assertEquals("onClick", lastCall().args.get(1));
        assertEquals("onPress", ((java.util.Map) manager.getExportedCustomDirectEventTypeConstants().get("onClick"))
                .get("registrationName"));
    }

    @Test
    public void webViewLoadsItsSourceAndAnswersJs() {
        RNWebVIewManager manager = new RNWebVIewManager();
        RNWebViewLayout layout = manager.createView(context);
        layout.setId(9);
        manager.setSource(layout, "https://m.shop.example/h5/activity");
        WebView web = layout.getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://m.shop.example/h5/activity", shadow.getLastLoadedUrl());

        // Loading progress goes to JS as progress_change.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("progress_change", lastCall().args.get(1));
        assertEquals(40.0, ((WritableNativeMap) lastCall().args.get(2)).getDouble("progress"), 0);

        // JS asks whether it can go back; the answer comes under the event name it gave.
        WritableNativeArray args = new WritableNativeArray();
        args.pushString("onCanGoBack");
        manager.receiveCommand(layout, manager.getCommandsMap().get("onWebViewCanGoBack"), args);
        assertEquals("onCanGoBack", lastCall().args.get(1));
        assertFalse(((WritableNativeMap) lastCall().args.get(2)).getBoolean("canGoBack"));

        // Script commands run in the page.
        WritableNativeArray script = new WritableNativeArray();
        script.pushString("javascript:refresh()");
        manager.receiveCommand(layout, manager.getCommandsMap().get("evaluatingJavaScript"), script);
        assertEquals("javascript:refresh()", shadow.getLastLoadedUrl());
    }

    /** A magazine of the given number of pages on the screen, as JS gives it its height and data; its pager. */
    private InterceptViewPager magazine(int pages) {
        MagazineViewManager manager = new MagazineViewManager();
        RNMagazineView view = manager.createView(context);
        activity.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
        manager.setBannerHeight(view, 200);
        WritableNativeArray data = new WritableNativeArray();
        for (int i = 0; i < pages; i++) {
            WritableNativeMap page = new WritableNativeMap();
            page.putString("image", "https://img.shop.example/magazine/p" + i + ".jpg");
            page.putString("url", "qimi://pelvolin?type=94&content=m" + i);
            data.pushMap(page);
        }
        manager.setSource(view, data);
        ShadowLooper.idleMainLooper();
        return view.getViewPager().getViewPager();
    }

    /** Turned through more pages than it keeps, each page of the magazine asks for its own picture. */
    @Test
    public void magazinePagesLoadTheirOwnPicturesAfterTurning() throws Exception {
        InterceptViewPager pager = magazine(7);
        for (int page = 1; page < 7; page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Glide keeps the page's request in its tag, the item in the adapter's own tag
            java.lang.reflect.Field model = page.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            ActivityBean.ImageItemBean item = (ActivityBean.ImageItemBean) page.getTag(com.pelvolin.res.AppResources.id.image);
            assertEquals(item.getImage(), model.get(page.getTag()));
        }
    }

    /** A swipe to the next page tells the pager's listener its direction once the pager settles. */
    @Test
    public void magazineSwipeReportsItsDirectionWhenSettled() {
        InterceptViewPager pager = magazine(3);
        final List<Integer> slides = new ArrayList<>();
        pager.setPageChangeListener(new InterceptViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, int swipeDirection) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onSlideDirection(int swipeDirection) {
                slides.add(swipeDirection);
            }
        });
        // the finger goes left by 70% of the page in small moves and lifts; each frame draws the pager on
        pager.beginFakeDrag();
        for (int move = 0; move < 10; move++) {
            pager.fakeDragBy(-pager.getWidth() * 0.07f);
        }
        pager.endFakeDrag();
        for (int frame = 0; frame < 100 && slides.isEmpty(); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Collections.singletonList(InterceptViewPager.SwipeDirectionValue.SWIPE_LEFT), slides);
    }

    /** Taken off the screen and put back, as a navigation does, the tab pager still shows its pages. */
    @Test
    public void indicatorPagerKeepsItsPagesWhenPutBack() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemedReactContext themed = themedOn(host);
        IndicatorViewPagerManager manager = new IndicatorViewPagerManager();
        IndicatorViewPagerView pager = manager.createView(themed);
        FrameLayout screen = showOn(host, pager);
        WritableNativeArray titles = new WritableNativeArray();
        titles.pushString("推荐");
        titles.pushString("女装");
        manager.menuArray(pager, titles);
        final TextView first = new TextView(themed);
        first.setText("推荐的商品");
        manager.addView(pager, first, 0);
        manager.addView(pager, new TextView(themed), 1);
        Jobs.waitFor("the first page", first::isShown);

        screen.removeView(pager);
        screen.addView(pager);
        ShadowLooper.idleMainLooper();
        assertEquals(2, manager.getChildCount(pager));
        Jobs.waitFor("the first page once more", first::isShown);
    }

    /** JS puts a child between two others and then takes the first away: the column holds the rest in order. */
    @Test
    public void nestedScrollInsertsAndRemovesChildrenAtTheirIndex() {
        JPNestedScrollViewManager manager = new JPNestedScrollViewManager();
        RNNestedScrollView scroll = manager.createView(context);
        View banner = new View(context);
        View tabs = new View(context);
        View list = new View(context);
        manager.addView(scroll, banner, 0);
        manager.addView(scroll, list, 1);
        manager.addView(scroll, tabs, 1);
        assertEquals(3, manager.getChildCount(scroll));
        manager.removeViewAt(scroll, 0);
        assertEquals(Arrays.asList(tabs, list), Arrays.asList(manager.getChildAt(scroll, 0), manager.getChildAt(scroll, 1)));
    }

    /** Its column grown, the scroll view lays itself out again at the size it was given, its column as wide as it. */
    @Test
    public void nestedScrollKeepsItsSizeWhenItLaysItselfOutAgain() {
        JPNestedScrollViewManager manager = new JPNestedScrollViewManager();
        RNNestedScrollView scroll = manager.createView(context);
        activity.setContentView(scroll, new FrameLayout.LayoutParams(-1, -1));
        TextView title = new TextView(context);
        title.setText("推荐");
        manager.addView(scroll, title, 0);
        ShadowLooper.idleMainLooper();
        int width = scroll.getWidth();
        int height = scroll.getHeight();

        manager.addView(scroll, new View(context), 1);
        ShadowLooper.idleMainLooper();
        assertEquals(height, scroll.getMeasuredHeight());
        assertEquals(width, scroll.getChildAt(0).getWidth());
    }

    /** Taken off the screen and put back, the tab view shows its tab again and still switches to another. */
    @Test
    public void tabViewShowsAndSwitchesTabsWhenPutBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemedReactContext themed = themedOn(host);
        JPTabViewManager manager = new JPTabViewManager();
        JPTabView tabs = manager.createView(themed);
        FrameLayout screen = showOn(host, tabs);
        String[] modules = {"GoodsTab", "BrandTab"};
        for (int i = 0; i < modules.length; i++) {
            View child = new View(themed);
            child.setTag(modules[i]);
            manager.addView(tabs, child, i);
        }
        ShadowLooper.idleMainLooper();

        screen.removeView(tabs);
        screen.addView(tabs);
        ShadowLooper.idleMainLooper();
        assertEquals("one tab container", 1, tabs.getChildCount());
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        WritableNativeArray second = new WritableNativeArray();
        second.pushInt(1);
        manager.receiveCommand(tabs, manager.getCommandsMap().get("set_current_item"), second);
        ShadowLooper.idleMainLooper();
        Fragment shown = host.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(shown.isVisible());
        assertEquals("BrandTab", shown.getArguments().getString("moduleName"));
    }

    /** A React context whose current activity is host, as a React screen gives its views. */
    private static ThemedReactContext themedOn(FragmentActivity host) {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        app.onHostResume(host);
        return new ThemedReactContext(app, host);
    }

    /** Shows view in a frame that is host's content; taking it off and putting it back is up to the test. */
    private static FrameLayout showOn(FragmentActivity host, View view) {
        FrameLayout screen = new FrameLayout(host);
        host.setContentView(screen);
        screen.addView(view);
        return screen;
    }
}
