/*
 * Single-method callback that hands a clicked WrapperViewClick item to its implementer.
 */
package com.ObteRa.obtera.base;

import com.ObteRa.obtera.common.WrapperViewClick;

public interface FragmentItemClick {
    void onItemCLick(WrapperViewClick item);
}
