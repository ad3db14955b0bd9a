/*
 * Lists a team's members from a TeamBean passed to the constructor. initView inflates
 * fragment_third_member and finds lv_member_thirdMember. initData builds a MyMemberBaseAdapter
 * with the value 2 over the team's getData() list.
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

public class ThirdMemberFragment extends BaseFragment
{

    private ListView mListView;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    TeamBean mTeamBean;

    public ThirdMemberFragment()
    {
    }

    public ThirdMemberFragment(TeamBean team)
    {
        mTeamBean = team;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_third_member, null);
        mListView = (ListView) view.findViewById(R.id.lv_member_thirdMember);
        return view;
    }

    @Override
    protected void initData()
    {
        // Needs mListView from initView; the list stays empty without mTeamBean.
        if (mTeamBean == null)
        {
            return;
        }
        mListView.setAdapter(new MyMemberBaseAdapter(getActivity(), 2, mTeamBean.getData()));
    }

    /**
     * Has no body, so this fragment reacts to no button clicks through this hook.
     */
    @Override
    public void setOnButtonClickListener(View view)
    {
    }
}
