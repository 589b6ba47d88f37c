/*
 * Shows the user's conversation records as list rows and keeps them current as messages arrive.
 * updateMessage changes the matching record in place and redraws the list. getView binds each row
 * and attaches tap and long-press handlers for that row's record. The adapter keeps the caller's
 * list itself, so getData returns that same list, and edits made to it show after the next
 * refresh.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.ChatRecordBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IMActivity;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * The user's conversations: the seller, the last message and its time, and the unread count. A
 * tap opens the conversation (a list opened from a chat, jump type 1, closes behind it); a long
 * press offers to delete it ("delete_conversation").
 */
public class ChatRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatRecordBean> data;
    private final int jumpType;

    public ChatRecordAdapter(Context context, List<ChatRecordBean> data, int jumpType) {
        this.context = context;
        this.data = data;
        this.jumpType = jumpType;
    }

    public List<ChatRecordBean> getData() {
        return data;
    }

    /** A message came in: its seller's record shows it and counts it unread. */
    public void updateMessage(Message message) {
        // A null message or list is ignored. Only the first record whose seller id matches is
        // changed. A message from a seller with no record adds nothing and causes no redraw.
        if (message == null || data == null) {
            return;
        }
        for (ChatRecordBean record : data) {
            if (TextUtils.equals(record.getSellerId(), message.getSellerId())) {
                record.setLastMessage(message.getMsgContent());
                record.setLastTime(message.getTime());
                // Each call adds one, so a record with 2 unread shows 3 after the next message
                // from that seller.
                record.setUnread(record.getUnread() + 1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public ChatRecordBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row passed back by the list is reused. Its child views are looked up again on every
        // bind because no holder is kept.
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.im_chat_record_item, null);
        }
        final ChatRecordBean record = data.get(position);
        ImageView avatar = (ImageView) view.findViewById(R.id.record_avatar);
        TextView name = (TextView) view.findViewById(R.id.record_name);
        TextView message = (TextView) view.findViewById(R.id.record_message);
        TextView time = (TextView) view.findViewById(R.id.record_time);
        TextView unread = (TextView) view.findViewById(R.id.record_unread);
        GlideImageManager.getInstance().loadTransformedImage(context, record.getAvatar(), R.drawable.chat_icon,
                R.drawable.chat_icon, new CircleCrop(context), avatar);
        name.setText(record.getSellerName());
        // The last message is parsed as HTML and reduced to plain text, so tags and styling drop
        // out. A null message shows as an empty line.
        message.setText(Html.fromHtml(record.getLastMessage() == null ? "" : record.getLastMessage()).toString());
        // Only an all-digit time is parsed as a long and formatted. An empty or non-numeric time
        // clears the field, so a reused row never shows an older time.
        if (!TextUtils.isEmpty(record.getLastTime()) && TextUtils.isDigitsOnly(record.getLastTime())) {
            time.setText(MiscUtils.formatDate(Long.parseLong(record.getLastTime())));
        } else {
            time.setText("");
        }
        unread.setVisibility(record.getUnread() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(record.getUnread()));
        // Listeners are replaced on each bind because a reused row must act on the record it now
        // shows, not the one it was built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.setUnread(0);
                IMActivity.startConversation(context, record.getSellerId(), record.getConversation());
                // The finish happens only when the adapter's context is an Activity. For jump type
                // 1, that activity closes after the conversation starts.
                if (jumpType == 1 && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("删除与" + record.getSellerName() + "的聊天记录？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The seller id is posted on the event bus under
                                // "delete_conversation". The adapter removes nothing itself, so
                                // the row stays until its list is changed and redrawn.
                                EventBus.getDefault().post(record.getSellerId(), "delete_conversation");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so the row's tap does not also open the
                // conversation.
                return true;
            }
        });
        return view;
    }
}
