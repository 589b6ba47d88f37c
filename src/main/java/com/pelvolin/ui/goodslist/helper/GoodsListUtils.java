/*
 * Static helpers shared by the goods list code. They parse colour strings, measure mixed Latin and
 * wide text, and convert dp and screen sizes. They also slide two views past each other, check
 * dates against server time, style icon labels from IconBean data, and join ids into strings.
 * Resources are always read through AppEngine.getApplication(), so no Context is passed in but the
 * application must already exist. putHolderGoods builds a placeholder goods and its position into
 * a MapBean, and insertHolderGoods places such a placeholder into a result list.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.config.AppConfig;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.login.manager.LoginManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListUtils {
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Fetched once when the class loads, so the application must be set up before GoodsListUtils
     * is first used; hasSession reads the user level from it.
     */
    private static UserPrefs appCache = UserPrefs.getInstance(AppEngine.getApplication());

    /**
     * A string starting with '#' goes to Color.parseColor; any other string has its first two
     * characters skipped and the rest read as hex. For example '0x336699' gives 0x336699, and
     * because that string is 8 long the alpha byte is forced to 0xFF, giving 0xFF336699. A
     * 10-character '0x80336699' keeps its own alpha 0x80. Null, empty or malformed input throws
     * inside the try and leaves the grey default 0xFF333333.
     */
    public static int parseColor(String color) {
        int colorInt = 0xFF333333;
        try {
            if (color.startsWith("#")) {
                colorInt = Color.parseColor(color);
            } else {
                colorInt = (int) Long.parseLong(color.substring(2), 16);
                if (color.length() == 8) {
                    colorInt |= 0xff << 24;
                }
            }
        } catch (Exception ignored) {
        }
        return colorInt;
    }

    /**
     * Same parsing rules as parseColor, but any failure returns the caller's defaultColor.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        int colorInt = defaultColor;
        try {
            if (color.startsWith("#")) {
                colorInt = Color.parseColor(color);
            } else {
                colorInt = (int) Long.parseLong(color.substring(2), 16);
                if (color.length() == 8) {
                    colorInt |= 0xff << 24;
                }
            }
        } catch (Exception ignored) {
        }
        return colorInt;
    }

    /**
     * Same parsing, but strings shorter than 7 characters are never parsed and keep the red
     * default 0xFFFF464E, as do null, empty and malformed ones.
     */
    public static int parseColorOrRed(String color) {
        int colorInt = 0xFFFF464E;
        try {
            if (!TextUtils.isEmpty(color) && color.length() >= 7) {
                if (color.startsWith("#")) {
                    colorInt = Color.parseColor(color);
                } else {
                    colorInt = (int) Long.parseLong(color.substring(2), 16);
                    if (color.length() == 8) {
                        colorInt |= 0xff << 24;
                    }
                }
            }
        } catch (Exception e) {
        }
        return colorInt;
    }

    /**
     * Only goods whose g_type and block_type are both in the listed sets are changed; all others
     * are left as they are. Block type 7 is rewritten to 4 before getInnerType runs, so the inner
     * type comes from the rewritten value. Then time_left is cleared and the goods is saved as a
     * browse record.
     */
    public static void prepareGoodsBlock(JPGoodsBean goods) {
        String gType = goods.getG_type();
        if (("1".equals(gType) || "2".equals(gType) || "3".equals(gType) || "4".equals(gType) || "8".equals(gType) || "9".equals(gType))
                && ("0".equals(goods.getBlock_type()) || "4".equals(goods.getBlock_type())
                || "7".equals(goods.getBlock_type()) || "17".equals(goods.getBlock_type())|| "13".equals(goods.getBlock_type()))) {
            if ("7".equals(goods.getBlock_type())) {
                goods.setBlock_type("4");
            }
            goods.setTime_left("");
            goods.setBlock_inner_type(JPGoodsBean.getInnerType(goods));
            BrowseRecordManager.getInstance().saveBrowseRecord(goods);
        }
    }

    /**
     * Any char above 0xFF, such as CJK text, counts 2 and every other char counts 1: 'ab中' gives
     * 1+1+2 = 4.
     */
    public static int getStringWidth(String s) {
        char[] arr = s.toCharArray();
        int count = 0;
        for (char c: arr) {
            count += c > 0xFF ? 2 : 1;
        }
        return count;
    }

    /**
     * Walks the string with the same 1 and 2 widths and returns an index at the point where the
     * running width reaches or passes width, or -1 if the whole string stays below it. For 'ab中文'
     * with width 3, the width is 2 after 'b' and 4 after '中', which is more than 3, so it returns
     * 2. With width 4 the width hits 4 exactly on the wide '中' and it returns 3. An exact hit on a
     * narrow char returns index - 1 instead.
     */
    public static int getCharIndexForWidth(String s, int width) {
        char[] arr = s.toCharArray();
        int count = 0;
        int index = 0;
        for (char c: arr) {
            count += c > 0xFF ? 2 : 1;
            index++;
            if (count == width) {
                if (c > 0xFF) {
                    return index;
                } else {
                    return index - 1;
                }
            } else if (count > width) {
                return index - 1;
            }
        }
        return -1;
    }

    /**
     * inView is made visible and first pushed down by the screen's long edge, which puts it off
     * screen in either orientation. Then both views animate translationY together over 300 ms,
     * inView to 0 and outView up by the same distance. The listener is on the set, so it hears the
     * pair as one animation.
     */
    public static void animateSwitchUp(View inView, View outView, Animator.AnimatorListener listener) {
        inView.setVisibility(View.VISIBLE);
        ViewCompat.setTranslationY(inView, getLongEdgePx());

        Animator fadeOut = ObjectAnimator.ofFloat(outView, "translationY", -getLongEdgePx()).setDuration(300);
        Animator fadeIn = ObjectAnimator.ofFloat(inView, "translationY", 0f).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOut, fadeIn);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Mirror of animateSwitchUp: inView starts one long edge above and moves down to 0, while
     * outView moves down by the same distance.
     */
    public static void animateSwitchDown(View inView, View outView, Animator.AnimatorListener listener) {
        inView.setVisibility(View.VISIBLE);
        ViewCompat.setTranslationY(inView, -getLongEdgePx());

        Animator fadeIn = ObjectAnimator.ofFloat(inView, "translationY", 0f).setDuration(300);
        Animator fadeOut = ObjectAnimator.ofFloat(outView, "translationY", getLongEdgePx()).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeIn, fadeOut);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * The cast truncates toward zero: 1.5 dp at density 3.0 is 4.5 px and is returned as 4.
     */
    public static int dpToPx(float dp) {
        Resources resources = AppEngine.getApplication().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Smaller of width and height, so the value is the same in portrait and landscape.
     */
    public static int getShortEdgePx() {
        Resources resources = AppEngine.getApplication().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
    }

    public static int getLongEdgePx() {
        Resources resources = AppEngine.getApplication().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * getDimension already returns the resource scaled to pixels; the cast drops the fraction.
     */
    public static int getDimensionPx(int id) {
        Resources resources = AppEngine.getApplication().getResources();
        return (int) resources.getDimension(id);
    }

    /** A size given in dp (such as a goods' margin_top), in pixels. */
    public static int getDimensionPx(float dp) {
        return dpToPx(dp);
    }

    public static String getStringRes(int id) {
        Resources resources = AppEngine.getApplication().getResources();
        return resources.getString(id);
    }

    /**
     * targetSec is in seconds and is compared with server time, not the device clock; the result
     * turns true only once the server's whole second is past targetSec.
     */
    public static boolean isTimeExpired(long targetSec) {
        return TimeUtil.getServerTimeMillis() / 1000 > targetSec;
    }

    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }

    /**
     * Scales evenly so the width becomes the screen's short edge and the aspect ratio is kept. For
     * example, a 540x300 bitmap on a 1080 px short edge gets scale 2 and becomes a filtered
     * 1080x600. A new bitmap is returned and the input is not recycled here.
     */
    public static Bitmap  scaleBitmapToScreen(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) getShortEdgePx() / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static Drawable createRoundedDrawable(Bitmap bitmap, Resources resources, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        drawable.setCornerRadius(radius);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * Truncates timeMillis to local midnight of its day, adds 24 h and checks whether server time
     * has reached that point. A time at 23:00 counts as passed one hour later, but one at 00:30
     * only about 23.5 hours later.
     */
    public static boolean isDayPassed(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long nextDay = calendar.getTimeInMillis() + 86400000L;
        return TimeUtil.getServerTimeMillis() >= nextDay;
    }

    /**
     * Empty text hides the view and changes nothing else. A stroke colour, parsed by
     * MiscUtils.toColor rather than parseColor, gives a white rounded rectangle with a border as
     * wide as R.dimen.line_1px; before Jelly Bean the view gets only a white background. bgColor
     * is applied last, so when both are given the plain background replaces the bordered one.
     */
    public static void applyTextStyle(TextView view, String text,String textColor, String strokeColor, String bgColor) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(textColor)) view.setTextColor(parseColor(textColor));
        view.setText(text);
        if (!TextUtils.isEmpty(strokeColor)) {
            int w = AppEngine.getApplication().getResources().getDimensionPixelSize(R.dimen.line_1px);
            int color =  MiscUtils.toColor(strokeColor);
            int w_color = AppEngine.getApplication().getResources().getColor(R.color.white);
            GradientDrawable roundRect = new GradientDrawable();
            roundRect.setColor(w_color);
            roundRect.setStroke(w, color);
            roundRect.setCornerRadius(MiscUtils.dpToPx(2f));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                view.setBackground(roundRect);
            }else{
                view.setBackgroundColor(w_color);
            }
        }
        if (!TextUtils.isEmpty(bgColor)) view.setBackgroundColor(parseColor(bgColor));
    }

    /**
     * A null icon hides the view. Otherwise the icon's text and three colours go through
     * applyTextStyle, which also hides the view when that text is empty.
     */
    public static void applyIcon(TextView view, IconBean icon) {
        if (icon != null) {
            applyTextStyle(view, icon.getText(), icon.getTextColor(), icon.getBorderColor(), icon.getBgColor());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Null JSON gives null rather than an empty IconBean.
     */
    public static IconBean parseIconBean(JSONObject json) {
        if (json != null) return new IconBean(json);
        return null;
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    public static boolean fileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        } else {
            return false;
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null.
     * Each element is read with optJSONObject, so an entry that is not an object reaches IconBean
     * as null.
     */
    public static List<IconBean> parseIconBeans(JSONArray jsonArray) {
        List<IconBean> result = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(new IconBean(jsonArray.optJSONObject(i)));
            }
        }
        return result;
    }

    /**
     * Adds holderGoods when the count, with leftOrRightNum added and the last lastOffset items
     * left out, is odd, so the part before that tail becomes even. For example, 5 items with
     * leftOrRightNum 0 and lastOffset 2 give (5 - 2) % 2 = 1, so the holder goes in at index 3,
     * just before the last two items. With lastOffset 0 it is appended. A null list or null holder
     * does nothing.
     */
    public static void insertHolderGoods(int leftOrRightNum, int lastOffset, List<JPGoodsBean> result, JPGoodsBean holderGoods) {
        if (result == null) return;
        if (holderGoods == null) return;
        int total = result.size() + leftOrRightNum;
        int remainder = (total - lastOffset) % 2;
        if (remainder != 0) {
            if (lastOffset == 0) {
                result.add(holderGoods);
            } else {
                result.add(result.size() - lastOffset, holderGoods);
            }
        }
    }

    /**
     * Stores the placeholder under 'holder_goods' and its position under 'holder_pos' in
     * resultMap; a null jsonObject leaves resultMap unchanged.
     */
    public static void putHolderGoods(List list, MapBean resultMap, JSONObject jsonObject) {
        if (jsonObject != null) {
            String holderUrl = jsonObject.optString("holder_pic"); //位置填充图
            int position = jsonObject.optInt("position");  //填充位置
            String blockType = jsonObject.optString("block_type"); //对应item的类型

            JPGoodsBean holderGoods = new JPGoodsBean();
            holderGoods.setBlock_type(blockType);

            // The inner layout type is taken from the server's block_type before block_type is
            // overwritten with '2', so the placeholder keeps that item's layout while its own
            // block_type is '2'.
            int blockInnerType = JPGoodsBean.getInnerType(holderGoods);   // 展示样式的布局类型
            holderGoods.setBlock_inner_type(blockInnerType);
            holderGoods.setBlock_type("2");
            // Inner type 25 stores the picture as holderPic with a 0.67 dp top margin; any other
            // type uses it as pic_url with 2 dp.
            if (holderGoods.getBlock_inner_type() == 25) {
                holderGoods.setMargin_top(0.67f);
                holderGoods.setHolderPic(holderUrl);
            } else {
                holderGoods.setMargin_top(2f); //留出部分顶部空间
                holderGoods.setPic_url(holderUrl);
            }

            resultMap.put("holder_goods",holderGoods);
            resultMap.put("holder_pos", position);

        }
    }

    public static void openUrl(String url) {
        Controller.openUrl(url);
    }

    /**
     * Writes into the view's existing LayoutParams, so the view must already have them.
     */
    public static void setImageSize(ImageView view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    /**
     * Null, empty and non-numeric text all raise NumberFormatException and give 0, so a stored 0
     * cannot be told apart from a failed parse.
     */
    public static int parseIntOrZero(String str) {
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException ignored) {

        }
        return i;
    }

    /**
     * Needs at least two elements. {0, 0} gives '', a second value of -1 gives only the first ({5,
     * -1} gives '5'), and anything else gives both ({5, 10} gives '5,10').
     */
    public static String formatRange(int[] range) {
        if (range[0] == 0 && range[1] == 0) {
            return "";
        } else if (range[1] == -1) {
            return range[0] + "";
        } else {
            return range[0] + "," + range[1];
        }
    }

    /**
     * Appends each id plus a comma, then deletes the trailing comma: ['1', '2'] gives '1,2', and
     * an empty list gives ''.
     */
    public static String joinWithComma(List<String> list) {
        String result = "";
        if (list.size()>0) {
            StringBuilder builder = new StringBuilder();
            for (String catId : list) {
                builder.append(catId).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    /** The numbers joined with commas: {1, 2} becomes "1,2"; an empty array gives "". */
    public static String joinWithComma(int[] values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Same steps as joinWithComma(List) with '|' as the separator: ['a', 'b'] gives 'a|b'.
     */
    public static String joinWithPipe(List<String> list) {
        String result = "";
        if (list.size()>0) {
            StringBuilder builder = new StringBuilder();
            for (String catId : list) {
                builder.append(catId).append("|");
            }
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    public static String getDebugEmpty(List<String> givenCatIds) {
        if (!AppConfig.isJky) {
        }
        return "";
    }

    /**
     * True once the cached user level is above 0.
     */
    public static boolean hasSession() {
        return appCache.getUlLevel() > 0;
    }

    /**
     * All three must hold: the isJky flag, a non-empty id list and a session.
     */
    public static boolean shouldShowList(List<String> givenCatIds) {
        return AppConfig.isJky && !MiscUtils.isEmpty(givenCatIds) && hasSession();
    }

    /**
     * Picks the id one past the logged-in user's level, so level 0 reads index 1 and level 2 reads
     * index 3. An empty list, or one too short for that index, gives ''.
     */
    public static String getLevelItem(List<String> catIds) {
        String catId = "";
        if (!MiscUtils.isEmpty(catIds)) {
            int level = LoginManager.getInstance().getUserLevel();
            if (catIds.size() > level+1) {
                catId = catIds.get(level+1);
            }
        }
        return catId;
    }

}
