// Small stand-in replacement for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this project.
package com.chad.library.adapter.base;

import android.view.View;

/**
 * 适配器实际创建的 ViewHolder，调用方按这个类型使用或强转。
 */
public class d_2 extends BaseViewHolder {

    public d_2(View view) {
        super(view);
    }
}
