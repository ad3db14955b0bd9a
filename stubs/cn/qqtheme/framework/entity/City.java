// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 市：{"areaId":"…","areaName":"…","counties":[区/县…]}
 */
public class City extends Area {

    protected ArrayList<County> counties;

    @Override
    public List<County> getChildren() {
        return counties == null ? new ArrayList<County>() : counties;
    }
}
