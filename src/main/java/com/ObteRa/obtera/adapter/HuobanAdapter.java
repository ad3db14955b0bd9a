/*
 * Lists team members, each with a round avatar and nickname. setData installs a shallow copy of
 * the given list and refreshes the view. getView reuses rows through a tagged holder, then sets or
 * clears the nickname. It loads the head image through LoadImageUtil or falls back to a default
 * background.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.MyTeamBean;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.view.CircleImageView;

import java.util.ArrayList;

public class HuobanAdapter extends BaseAdapter {
    /**
     * Public, so code outside the adapter can change it directly; such changes only appear after
     * notifyDataSetChanged runs.
     */
    public ArrayList<MyTeamBean> teamBeenlist = new ArrayList<>();
    private Context context;

    public HuobanAdapter(Context context) {
        this.context = context;
    }

    //获取数据集,主要是更新用
    public void setData(ArrayList<MyTeamBean> couponDatas) {
        if (couponDatas != null) {
            // Shallow copy; a null argument keeps the current list.
            this.teamBeenlist = (ArrayList<MyTeamBean>) couponDatas.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (teamBeenlist == null) ? 0 : teamBeenlist.size();
    }

    @Override
    public Object getItem(int i) {
        return (i < getCount()) ? teamBeenlist.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.huoban_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (CircleImageView) view.findViewById(R.id.ivIcon);
            viewHolder.count = (TextView) view.findViewById(R.id.count);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_price1 = (TextView) view.findViewById(R.id.tv_price1);

            view.setTag(viewHolder);
        }

        MyTeamBean myTeamBean = teamBeenlist.get(i);
        if (myTeamBean != null) {
            if (!StringUtils.isEmpty(myTeamBean.nickName)) {
                viewHolder.tv_name.setText(myTeamBean.nickName);
            } else {
                // Clearing the text keeps a recycled row from showing the previous member's name.
                viewHolder.tv_name.setText("");
            }

            if (!StringUtils.isEmpty(myTeamBean.headImg)) {
                LoadImageUtil.getInstance().load(myTeamBean.headImg, viewHolder.ivIcon);
            } else {
                // Clears any image left from an earlier bind of the reused view, then shows the
                // default as background.
                viewHolder.ivIcon.setImageDrawable(null);
                viewHolder.ivIcon.setBackground(context.getResources().getDrawable(R.drawable.defaltshop));
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView count;
        CircleImageView ivIcon;
        TextView tv_name;
        TextView tv_price1;
    }
}
