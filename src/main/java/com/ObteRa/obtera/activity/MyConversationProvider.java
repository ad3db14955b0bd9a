/*
 * List item provider for private conversations that shows only the conversation's time value.
 * newView inflates the item and stores its text view in a tag holder, which bindView reads back on
 * each bind. Title and portrait lookups return null.
 */
package com.ObteRa.obtera.activity;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ObteRa.obtera.R;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ConversationProviderTag(conversationType= "private", portraitPosition = 1)
public class MyConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    @Override
    public String getTitle(String s) {
        return null;
    }

    @Override
    public Uri getPortraitUri(String s) {
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the passed viewGroup is not used.
        View result = inflater.inflate(R.layout.conversation_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.time = (TextView) result.findViewById(R.id.custom);
        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(View view, int i, UIConversation uiConversation) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The time is written as the raw number from getUIConversationTime through String.valueOf,
        // with no date formatting.
        holder.time.setText(String.valueOf(uiConversation.getUIConversationTime()));
    }

    protected class ViewHolder {
        public TextView time;
    }
}
