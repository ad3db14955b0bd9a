// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.a;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;

/**
 * 区/县：{"areaId":"…","areaName":"…"}
 */
public class c extends Area {

    @Override
    public List<? extends Area> getChildren() {
        return new ArrayList<Area>();
    }
}
