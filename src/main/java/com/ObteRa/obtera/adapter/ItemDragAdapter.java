/*
 * Binds each message entry to a row of the item_message_lv layout in a draggable list, sending its
 * content, title and creation date to the row's text views by id and choosing the boolean for the
 * description view from the read state.
 */
package com.ObteRa.obtera.adapter;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.MessageBean;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ItemDragAdapter extends BaseItemDraggableAdapter<MessageBean.DataEntity, BaseViewHolder> {

    public ItemDragAdapter(List<MessageBean.DataEntity> data) {
        super(R.layout.item_message_lv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.DataEntity item) {
        helper .a(R.id.tv_msg_content, item.getContent())
                .a(R.id.tv_msg_type,item.getTitle())
                    .a(R.id.tv_msg_date,UIUtils.timestampToDate(item.getCreate_date()+""));

        // the description marker is shown only for unread messages
        if(item.isRead()){
            helper.a(R.id.tv_msg_descript,false);
        }else{
            helper.a(R.id.tv_msg_descript,true);
        }
    }


}
