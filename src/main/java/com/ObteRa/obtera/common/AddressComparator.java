/*
 * Orders address entries by ascending id, comparing the two ids by subtraction.
 */
package com.ObteRa.obtera.common;

import com.ObteRa.obtera.bean.AddressBean;

import java.util.Comparator;

/**
 * 地址比较
 */

public class AddressComparator implements Comparator<AddressBean.DataEntity> {
    @Override
    public int compare(AddressBean.DataEntity oo1, AddressBean.DataEntity oo2) {

        // Ids 3 and 7 give -4, so the entry with id 3 sorts first.
        return oo1.getId()-oo2.getId();
    }


}
