/*
 * Lists the team members of one of three levels of a TeamBean.DataEntity, with index choosing the
 * level: 0 reads the one-level list, 1 the two-level list and 2 the three-level list. getCount and
 * getView switch on the same index, so the row count and the rows come from one list. Each row is
 * inflated once, its views are cached in a Viewholder tag, and it is filled with the entry's
 * creation date, id and memo amount.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.TeamBean;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.UIUtils;

import java.util.List;

public class MyMemberBaseAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private TeamBean.DataEntity mTeamBean;
    /**
     * Only 0, 1 and 2 select a list; any other value gives a count of zero.
     */
    private int index;

    public MyMemberBaseAdapter(Context context, int index, TeamBean.DataEntity teamBean) {
        this.context = context;
        this.index = index;
        mTeamBean = teamBean;
    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            if (mTeamBean != null) {
                switch (index) {
                    case 0:
                        List<TeamBean.DataEntity.OneDepListEntity> oneDepList = mTeamBean.getOneDepList();
                        size = oneDepList.size();
                        break;
                    case 1:
                        List<TeamBean.DataEntity.TwoDepListEntity> twoDepList = mTeamBean.getTwoDepList();
                        size = twoDepList.size();
                        break;
                    case 2:
                        List<TeamBean.DataEntity.ThreeDepListEntity> threeDepList = mTeamBean.getThreeDepList();
                        size = threeDepList.size();
                        break;
                }

                Log.i("Infoss", "count:" + size + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        // Without a recycled row the layout is inflated and its views are looked up once and
        // stored as the tag; recycled rows reuse that holder.
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = View.inflate(context, R.layout.itemt_member_lv, null);
            viewholder.tv_name_lvMember = (TextView) convertView.findViewById(R.id.tv_name_lvMember);
            viewholder.tv_date_lvMember = (TextView) convertView.findViewById(R.id.tv_date_lvMember);
            viewholder.tv_money_lvMember = (TextView) convertView.findViewById(R.id.tv_money_lvMember);
            viewholder.iv_icon_lvMember = (ImageView) convertView.findViewById(R.id.iv_icon_member);
            viewholder.tv_getMoney_lvMember = (TextView) convertView.findViewById(R.id.tv_getMoney_lvMember);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // Each level's entry type is held in a DepListEntity variable, so the same binding code
        // below serves all three lists; position stays in range because the list asks only for
        // positions below getCount.
        TeamBean.DataEntity.DepListEntity menListEntity = null;
        switch (index) {
            case 0:
                menListEntity = mTeamBean.getOneDepList().get(position);
                break;
            case 1:
                menListEntity = mTeamBean.getTwoDepList().get(position);
                break;
            case 2:
                menListEntity = mTeamBean.getThreeDepList().get(position);
                break;
        }
        Log.i("Infoss", "menListEntity:" + JsonUtils.translateToJson(menListEntity));
        viewholder.tv_date_lvMember.setText(UIUtils.timestampToDate(menListEntity.getCreateDate() + ""));
        int id = menListEntity.getId();
        // The member's numeric id is shown in the name view, turned into text by appending an
        // empty string.
        viewholder.tv_name_lvMember.setText(id + "");
        // A null memo shows "¥0.00"; otherwise the memo is passed through UIUtils.afterTwo and
        // prefixed with the yen sign.
        viewholder.tv_money_lvMember.setText(menListEntity.getMemo() == null ? "¥0.00" : "¥" + UIUtils.afterTwo(menListEntity.getMemo()));

        return convertView;
    }

    /**
     * Scans the list chosen by index for entries whose buyMember id equals id and writes that
     * entry's memo, prefixed with the full-width yen sign, into the money view; the loop does not
     * stop at a match, so with duplicate ids the last match wins.
     */
    private void setMemo(Viewholder viewholder, TeamBean.DataEntity data, int id, int index) {
        LogUtils.i("传进来的ID", id + "");
        switch (index) {
            case 0:

                List<TeamBean.DataEntity.OneDepListEntity> onList = data.getOneDepList();
                if (onList != null) {
                    for (int i = 0; i < onList.size(); i++) {

                        int idd = onList.get(i).getBuyMember().getId(); // 获取ID

                        if (id == idd) {
                            viewholder.tv_money_lvMember.setText(onList.get(i) == null ? "￥0.00" : "￥" + onList.get(i).getMemo());

                        }
                    }
                }

                break;
            case 1:
                List<TeamBean.DataEntity.TwoDepListEntity> twoList = data.getTwoDepList();
                if (twoList != null) {
                    for (int i = 0; i < twoList.size(); i++) {

                        // A null entry or a null buyMember maps to -1, so such entries are skipped
                        // unless the id passed in is itself -1.
                        int idd = twoList.get(i) == null ? -1 : twoList.get(i).getBuyMember() == null ? -1 : twoList.get(i).getBuyMember().getId(); // 获取ID

                        if (id == idd) {
                            viewholder.tv_money_lvMember.setText(twoList.get(i) == null ? "￥0.00" : "￥" + twoList.get(i).getMemo());

                        }


                    }
                }
                break;
            case 2:
                List<TeamBean.DataEntity.ThreeDepListEntity> threeList = data.getThreeDepList();
                if (threeList != null) {
                    for (int i = 0; i < threeList.size(); i++) {
                        int idd = threeList.get(i) == null ? -1 : threeList.get(i).getBuyMember() == null ? -1 : threeList.get(i).getBuyMember().getId(); // 获取ID
                        if (id == idd) {
                            viewholder.tv_money_lvMember.setText(threeList.get(i) == null ? "￥0.00" : "￥" + threeList.get(i).getMemo());

                        }
                    }
                }
                break;
        }


    }

    /**
     * Caches a row's views so a recycled row skips the findViewById lookups.
     */
    private class Viewholder {
        TextView tv_name_lvMember;
        TextView tv_date_lvMember;
        TextView tv_money_lvMember;
        TextView tv_getMoney_lvMember;
        ImageView iv_icon_lvMember;

    }
}
