// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省：{"areaId":"…","areaName":"…","cities":[市…]}
 */
public class Province extends Area {

    protected ArrayList<City> cities;

    @Override
    public List<City> getChildren() {
        return cities == null ? new ArrayList<City>() : cities;
    }
}
