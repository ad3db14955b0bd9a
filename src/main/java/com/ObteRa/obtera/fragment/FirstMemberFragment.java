/*
 * Shows a team's member list by handing the data of the TeamBean given at construction to
 * MyMemberBaseAdapter.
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

public class FirstMemberFragment extends BaseFragment{
    private ListView mListView;
    private TeamBean mTeamBean;
    private View view;

    /**
     * Android uses this constructor when it recreates the fragment. In that case no TeamBean is
     * set and the list stays empty.
     */
    public FirstMemberFragment() {
    }

    /**
     * The bean is kept only in a field, so it is lost when the system recreates the fragment
     * through the empty constructor.
     */
    public FirstMemberFragment(TeamBean teamBean) {
        mTeamBean = teamBean;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(UIUtils.getContext(), R.layout.fragment_first_member, null);
        mListView = (ListView) view.findViewById(R.id.lv_member_firstMember);
        return view;
    }

    @Override
    protected void initData() {
       // Rows come from the TeamBean handed to the constructor, if any. Nothing is fetched here.
       if (mTeamBean == null) {
           return;
       }
       mListView.setAdapter(new MyMemberBaseAdapter(getActivity(),0,mTeamBean.getData()));
    }
}
