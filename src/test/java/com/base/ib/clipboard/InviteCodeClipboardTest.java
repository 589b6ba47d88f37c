package com.base.ib.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.base.Jobs;
import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.invite.ui.InviteCodeChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * The invite code a new user copies from a shared text ("...∞CODE∞..."): when the app comes to the
 * front, ClipboardHelper finds the code, clears the clipboard and hands it on; InviteCodeChecker
 * asks the server (InviteCodeRequest) whether the code is valid.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeClipboardTest {

    private ClipboardManager clipboard;
    private final List<String> found = new ArrayList<>();
    private final List<MapBean> answers = new ArrayList<>();

    /** What the screen that resumes does with the clipboard: an invite code goes to the check. */
    private final ClipboardHelper.ClipCallback screen = (type, content) -> {
        found.add(type + ":" + content);
        if (type == ClipboardHelper.CLIPBOARD_COMMAND) {
            InviteCodeChecker.checkInviteCode(content, (ResultCallback2<MapBean>) answers::add);
        }
    };

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Jobs.signIn(null);
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private String clip() {
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void copiedInviteCodeIsFoundOnceAndChecked() throws Exception {
        copy("复制这条消息∞JP8866∞打开App领新人红包");
        ClipboardHelper.getInstance().onResume(screen);
        Jobs.waitFor("the code's check", () -> answers.size() == 1);
        assertEquals("2:JP8866", found.get(0));
        assertEquals("1000", answers.get(0).getCode());
        assertEquals("", clip());
        ClipboardHelper.getInstance().onResume(screen);
        assertEquals(1, found.size());

        copy("∞ZZ0000∞");
        ClipboardHelper.getInstance().onResume(screen);
        Jobs.waitFor("the unknown code's check", () -> answers.size() == 2);
        assertEquals("2002", answers.get(1).getCode());
        assertEquals("邀请码不存在", answers.get(1).getMsg());

        Jobs.signIn("1001");
        copy("∞QM2024∞");
        ClipboardHelper.getInstance().onResume(screen);
        assertEquals(2, found.size());
        assertEquals("∞QM2024∞", clip());
    }

    /** Plain text counts (as a search) only with Chinese in it and a width of 40 to 60 (CJK counts 2). */
    @Test
    public void plainTextCountsOnlyWithinItsWidthLimits() {
        String short39 = "夏季新款纯棉短袖T恤男士宽松圆领上衣潮流";
        assertEquals(39, ClipboardHelper.getInstance().getTextWidth(short39));
        copy(short39);
        ClipboardHelper.getInstance().onResume(screen);
        assertTrue(found.isEmpty());

        copy(short39 + "潮");
        ClipboardHelper.getInstance().onResume(screen);
        assertEquals("1:" + short39 + "潮", found.get(0));

        copy("summer cotton short sleeve t-shirt for men loose");
        ClipboardHelper.getInstance().onResume(screen);
        copy("∞∞");
        ClipboardHelper.getInstance().onResume(screen);
        assertEquals(1, found.size());
    }
}
