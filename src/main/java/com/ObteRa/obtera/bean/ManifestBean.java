/*
 * One item in a combo's manifest, with price, quantity, install fee and a selected flag, exposed
 * through getters only.
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;

/**
 * 套餐清单里的一件商品; 可序列化, 放在 Combo 里
 */
public class ManifestBean implements Serializable {

    private int comboId;
    private int goodsId;
    private String goodsName;
    private String goodsImage;
    private double goodsPrice;
    /**
     * goodsCount is an int multiplier on the double price: 2 items at 99.5 come to 199.0.
     */
    private int goodsCount;
    private double installFee;
    /**
     * Read through isSelect; this class has no setter for it.
     */
    private boolean select;

    public int getComboId() {
        return comboId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public double getInstallFee() {
        return installFee;
    }

    public boolean isSelect() {
        return select;
    }
}
