/*
 * Stand-in for RongCloud IMKit's list item provider interfaces
 * (io.rong.imkit.widget.provider.IContainerItemProvider), written for this project.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    /** 会话列表的条目：另给出标题和头像 */
    interface ConversationProvider<T> extends IContainerItemProvider<T> {
        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }
}
