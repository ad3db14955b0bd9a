/*
 * Gives every chat row the same look, a 14sp white TextView with 6dp horizontal and 3dp vertical
 * padding. The show helper, which subclasses call from setContent, builds a span-styled line from
 * the sender's name, their own separator and their text.
 */
package com.ObteRa.obtera.zhibo.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.utils.UIUtils;

import io.rong.imlib.model.MessageContent;

/**
 * 聊天列表的一行:发送者昵称(黄色)加上消息文字。LiveKit 为每种消息登记一个子类。
 */
public abstract class BaseMsgView extends TextView {

    public BaseMsgView(Context context) {
        super(context);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.white));
        setPadding(UIUtils.dp2px(6), UIUtils.dp2px(3), UIUtils.dp2px(6), UIUtils.dp2px(3));
    }

    public abstract void setContent(MessageContent msgContent);

    /**
     * 显示 "昵称 + separator + text",没有发送者时只显示 text
     */
    protected void show(MessageContent msgContent, String separator, String text) {
        // With name N, separator ": " and text "hi", the result is "N: hi"; a null user info or an
        // empty name drops both the name and the separator, giving just "hi".
        String name = msgContent.getUserInfo() == null ? null : msgContent.getUserInfo().getName();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
            // The colour span covers only indices 0 to name.length(), so the separator and text
            // keep the default white.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_FEDA15)),
                    0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(separator);
        }
        builder.append(text == null ? "" : text);
        setText(builder);
    }
}
