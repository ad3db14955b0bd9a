// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;

import cn.qqtheme.framework.a.c;
import cn.qqtheme.framework.a.d;
import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * 省/市/区 地址选择器（即 picker.a），另有 setSelectedItem/setOnAddressPickListener 两个名字；
 * 数据可以是 Province 列表，也可以是 d 列表。
 */
public class AddressPicker extends a {

    /**
     * 选中地址的回调：数据是 d 时回调 (d, b, c)，是 Province 时回调 (Province, City, County)，实现用到的那个即可
     */
    public interface OnAddressPickListener extends a.b {
        @Override
        default void onAddressPicked(d province, cn.qqtheme.framework.a.b city, c county) {
        }

        default void onAddressPicked(Province province, City city, County county) {
        }
    }

    public AddressPicker(Activity activity, ArrayList<? extends Area> provinces) {
        super(activity, provinces);
    }

    public void setSelectedItem(String province, String city, String county) {
        a(province, city, county);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        a(listener);
    }

    @Override
    protected void onPicked(Area province, Area city, Area county) {
        if (province instanceof Province) {
            if (onAddressPickListener instanceof OnAddressPickListener) {
                ((OnAddressPickListener) onAddressPickListener).onAddressPicked((Province) province, (City) city, (County) county);
            }
            return;
        }
        super.onPicked(province, city, county);
    }
}
