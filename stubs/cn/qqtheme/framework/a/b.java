// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.a;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;

/**
 * 市：{"areaId":"…","areaName":"…","counties":[区/县…]}
 */
public class b extends Area {

    protected ArrayList<c> counties;

    @Override
    public List<c> getChildren() {
        return counties == null ? new ArrayList<c>() : counties;
    }
}
