package com.ObteRa.obtera.view;

import android.content.Context;

/**
 * RecyclerView 分割线，即支持库的 DividerItemDecoration（取主题的 listDivider）。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration
{
    /**
     * @param orientation LinearLayoutManager.VERTICAL(1) 或 HORIZONTAL(0)
     */
    public DividerItemDecoration(Context context, int orientation)
    {
        super(context, orientation);
    }
}
