/*
 * Orders shopping cart items by ascending id, so sorting a list of them puts lower ids first.
 */
package com.ObteRa.obtera.common;

import com.ObteRa.obtera.bean.ShoppingGoodsBean;

import java.util.Comparator;

public class CardComparable implements Comparator<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> {

    @Override
    public int compare(ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity cartItemsEntity, ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity t1) {


        // A zero result means equal ids, and those two items keep no defined order relative to
        // each other.
        return cartItemsEntity.getId()-t1.getId();
    }
}
