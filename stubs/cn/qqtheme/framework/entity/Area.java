// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.entity;

import java.util.List;

/**
 * 地区（省、市、区/县共用）：city.json 里的 {"areaId":"…","areaName":"…", 下级…}
 */
public abstract class Area {

    protected String areaId;
    protected String areaName;

    /** 名称 */
    public String b() {
        return areaName;
    }

    /** 下级地区，没有时为空列表 */
    public abstract List<? extends Area> getChildren();
}
