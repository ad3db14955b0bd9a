/*
 * Carries the selected state of shopping-cart items from the previous list over to a freshly
 * loaded one by matching item ids.
 */
package com.ObteRa.obtera.utils;

import com.ObteRa.obtera.bean.ShoppingGoodsBean;

import java.util.List;

/**
 * 购物车选中状态
 */
public class DnakeUtils {

    /**
     * 购物车刷新后保留选中状态:新列表里 id 与旧列表中已选中条目相同的条目也标为选中,并加入 selected。
     * 必须在用新数据替换 oldList 之前调用。
     *
     * @param oldList  刷新前的购物车条目
     * @param newList  刚取到的购物车条目
     * @param selected 收集新列表里选中的条目
     */
    public static void compareSelectId(List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> oldList,
                                       List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> newList,
                                       List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> selected) {
        // Each new item is compared only with the first old item that has an equal id, and break
        // ends the inner scan whether or not that item was selected. New items with no match keep
        // their state. Matches are only appended to selected, so a caller that reuses the list
        // must clear it first.
        for (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity newItem : newList) {
            for (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity oldItem : oldList) {
                if (oldItem.getId() == newItem.getId()) {
                    if (oldItem.isSelect()) {
                        newItem.setSelect(true);
                        selected.add(newItem);
                    }
                    break;
                }
            }
        }
    }
}
