/*
 * One package template: its int id, image, remark text and total price. totalSum is a double, so
 * the price is held as a floating-point amount.
 */
package com.ObteRa.obtera.bean;

/**
 * 套餐模板
 */
public class TempletBean {

    private int comboId;
    private String comboImage;
    private String comboRemark;
    private double totalSum;

    public int getComboId() {
        return comboId;
    }

    public String getComboImage() {
        return comboImage;
    }

    public String getComboRemark() {
        return comboRemark;
    }

    public double getTotalSum() {
        return totalSum;
    }
}
