/*
 * Serializable holder of a ManifestBean list and a boxed total. totalSum is a Double, so it is
 * null until set and throws NullPointerException if unboxed then. Nothing keeps it equal to the
 * list's sum.
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;
import java.util.List;

 public class Combo implements Serializable {

     private List<ManifestBean>  comboDetailsList;
     private Double totalSum;

     public Combo() {
     }

    public List<ManifestBean> getComboDetailsList() {
        return comboDetailsList;
    }

    public void setComboDetailsList(List<ManifestBean> comboDetailsList) {
        this.comboDetailsList = comboDetailsList;
    }

    public Double getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(Double totalSum) {
        this.totalSum = totalSum;
    }
}
