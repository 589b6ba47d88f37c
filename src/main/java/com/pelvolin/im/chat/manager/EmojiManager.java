package com.pelvolin.im.chat.manager;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's emoji: in messages an emoji travels as its code ("[微笑]"), on screen it is drawn as
 * the Unicode emoji. filter prepares a message's HTML for display (emoji, paragraph tags);
 * getFilteredText gives the result of the last filter.
 */
public class EmojiManager {

    private static EmojiManager instance;

    /** Code to emoji, in the order the picker shows them. */
    private final Map<String, String> emoji = new LinkedHashMap<String, String>();
    private String filteredText = "";

    private EmojiManager() {
        String[][] table = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[害羞]", "\uD83D\uDE0A"},
                {"[调皮]", "\uD83D\uDE1C"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[难过]", "\uD83D\uDE1E"},
                {"[大哭]", "\uD83D\uDE2D"}, {"[生气]", "\uD83D\uDE20"}, {"[疑问]", "\uD83E\uDD14"},
                {"[爱心]", "\u2764\uFE0F"}, {"[赞]", "\uD83D\uDC4D"}, {"[OK]", "\uD83D\uDC4C"},
                {"[握手]", "\uD83E\uDD1D"}, {"[鼓掌]", "\uD83D\uDC4F"}, {"[玫瑰]", "\uD83C\uDF39"},
                {"[礼物]", "\uD83C\uDF81"}
        };
        for (String[] row : table) {
            emoji.put(row[0], row[1]);
        }
    }

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /** The codes the emoji picker offers. */
    public List<String> getCodes() {
        return Collections.unmodifiableList(new ArrayList<String>(emoji.keySet()));
    }

    /** The emoji a code stands for, or null. */
    public String getEmoji(String code) {
        return emoji.get(code);
    }

    /** The text with each emoji code drawn as its emoji (size: the emoji's size in px, unused by text emoji). */
    public SpannableString parseEmoji(Context context, String text, int size) {
        return new SpannableString(replaceCodes(text));
    }

    /** Prepares HTML content for display; read the result with getFilteredText. */
    public void filter(Context context, String content) {
        filteredText = stripParagraphTags(replaceCodes(content));
    }

    public String getFilteredText() {
        return filteredText;
    }

    /** Drops &lt;p&gt; wrappers: each paragraph becomes a line. */
    public String stripParagraphTags(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String text = content.replaceAll("(?i)<p[^>]*>", "").replaceAll("(?i)</p>", "<br/>");
        while (text.endsWith("<br/>")) {
            text = text.substring(0, text.length() - 5);
        }
        return text;
    }

    private String replaceCodes(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        if (result.indexOf('[') >= 0) {
            for (Map.Entry<String, String> e : emoji.entrySet()) {
                result = result.replace(e.getKey(), e.getValue());
            }
        }
        return result;
    }
}
