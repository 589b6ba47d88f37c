/*
 * Binds rich-text chat messages into a row of avatar, name, HTML content and optional time. The
 * name and avatar come from the message first, and otherwise from ChatSocketManager, looked up by
 * the sender uid. The shared message list is read to hide the name when the row before has the
 * same sender. The content is filtered for emoji, parsed as HTML with ChatTagHandler and an image
 * getter, and made tappable for links.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.CustomerServiceActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.ChatTagHandler;
import com.pelvolin.im.chat.manager.EmojiManager;
import com.pelvolin.im.chat.view.AsyncImageDrawable;

import java.util.List;

/**
 * A rich text of the robot, an agent or a seller: avatar, name (left out when the message before
 * is from the same sender), and the HTML content with its pictures, emoji and links (confirm,
 * cancel and after-sales choices read the message from the text's tag).
 */
public class CommonRobotItem implements ItemHolder<Message> {

    private final Context context;
    /**
     * Row positions index into this list to find the previous message's sender.
     */
    private final List<Message> messages;
    private final int iconSize;
    private ImageView iconView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private Message message;

    public CommonRobotItem(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        // Converted to pixels once and reused as the square size of every local picture.
        this.iconSize = MiscUtils.dpToPx(20.0f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_common_robot_item;
    }

    @Override
    public void initViews(View root) {
        iconView = (ImageView) root.findViewById(R.id.chat_icon);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        contentView = (TextView) root.findViewById(R.id.chat_content);
        timeView = (TextView) root.findViewById(R.id.chat_time);
    }

    @Override
    public void setListeners() {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = message.getUid();
                // Only uids starting with "kf" open a customer service page for that uid. Other
                // senders' avatars ignore the tap.
                if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                    CustomerServiceActivity.start(context, uid, "");
                }
            }
        });
    }

    @Override
    public void bindData(Message item, int position) {
        message = item;
        String uid = item.getUid();
        String name = !TextUtils.isEmpty(item.getClientName()) ? item.getClientName() : ChatSocketManager.getInstance().getAttribute(uid);
        nameView.setText(name);
        // The name is hidden when the message at position - 1 has the same uid, so two robot
        // replies in a row show the name once. Row 0 and a null list always show it.
        boolean sameSender = position > 0 && messages != null && position < messages.size() + 1
                && position - 1 < messages.size() && TextUtils.equals(messages.get(position - 1).getUid(), uid);
        nameView.setVisibility(sameSender ? View.GONE : View.VISIBLE);
        String icon = !TextUtils.isEmpty(item.getIconUrl()) ? item.getIconUrl() : ChatSocketManager.getInstance().getExtra(uid);
        // The robot sender gets robot_icon as its fallback picture, and every other sender gets
        // chat_icon.
        int fallback = "robot".equals(uid) ? R.drawable.robot_icon : R.drawable.chat_icon;
        GlideImageManager.getInstance().loadTransformedImage(context, icon, R.drawable.chat_icon, fallback, new CircleCrop(context), iconView);
        // The filtered text is read back from EmojiManager right after filter runs on this
        // content, so these two calls must keep this order.
        EmojiManager.getInstance().filter(context, item.getMsgContent());
        contentView.setText(Html.fromHtml(EmojiManager.getInstance().getFilteredText(), imageGetter, new ChatTagHandler(context)));
        // A reused row overwrites this tag on each bind, so a tapped link reads the message the
        // row now shows.
        contentView.setTag(R.id.chat_icon, item);
        // Without LinkMovementMethod, the links in the HTML would not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The time shows only when the message allows it and the value is all digits. A value like
        // "12:30" or "" hides it.
        if (!TextUtils.isEmpty(item.getTime()) && item.isShowTime() && TextUtils.isDigitsOnly(item.getTime())) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(MiscUtils.formatDate(Long.parseLong(item.getTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /** Remote pictures load into the text; local ones are resource ids drawn at 20dp. */
    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable fallback = context.getResources().getDrawable(R.drawable.default_pic);
            // A source starting with "http" returns an AsyncImageDrawable with default_pic shown
            // while it loads. It returns before setBounds, so its size is not set here.
            if (source != null && source.startsWith("http")) {
                return new AsyncImageDrawable(context, fallback, source);
            }
            Drawable drawable;
            try {
                // Any other source is read as a resource id. One that is not a number, or names no
                // resource, falls back to default_pic.
                drawable = context.getResources().getDrawable(Integer.parseInt(source));
            } catch (Exception e) {
                drawable = fallback;
            }
            drawable.setBounds(0, 0, iconSize, iconSize);
            return drawable;
        }
    };
}
