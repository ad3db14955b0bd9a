// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.a;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;

/**
 * 省：{"areaId":"…","areaName":"…","cities":[市…]}
 */
public class d extends Area {

    protected ArrayList<b> cities;

    @Override
    public List<b> getChildren() {
        return cities == null ? new ArrayList<b>() : cities;
    }
}
