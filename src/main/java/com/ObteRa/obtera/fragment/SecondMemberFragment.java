/*
 * Lists the members of one team. The constructor that takes a TeamBean stores it, initView
 * inflates fragment_second_member and keeps its ListView, and initData hands the team's getData()
 * list to a MyMemberBaseAdapter built with the value 1. The team only reaches the fragment through
 * that constructor, so the order is: construct with a team, then initView, then initData.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.MyMemberBaseAdapter;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.TeamBean;
import com.ObteRa.obtera.utils.UIUtils;

public class SecondMemberFragment extends BaseFragment
{

    private ListView mListView;
    private View view;
    private TeamBean mTeamBean;

    /**
     * Leaves mTeamBean null, so a fragment built this way never gets an adapter.
     */
    public SecondMemberFragment()
    {
    }

    public SecondMemberFragment(TeamBean team)
    {
        mTeamBean = team;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        view = View.inflate(UIUtils.getContext(), R.layout.fragment_second_member, null);
        mListView = (ListView) view.findViewById(R.id.lv_member_secondMember);
        return view;
    }

    /**
     * Uses mListView, so it must run after initView has set it; nothing is shown if mTeamBean is null.
     */
    @Override
    protected void initData()
    {
        if (mTeamBean == null)
        {
            return;
        }
        // 设置适配器
        mListView.setAdapter(new MyMemberBaseAdapter(getActivity(), 1, mTeamBean.getData()));
    }
}
