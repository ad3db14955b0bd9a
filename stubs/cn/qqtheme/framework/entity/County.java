// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 区/县：{"areaId":"…","areaName":"…"}
 */
public class County extends Area {

    @Override
    public List<? extends Area> getChildren() {
        return new ArrayList<Area>();
    }
}
