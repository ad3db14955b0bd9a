// Small stand-in replacement for the AndroidPicker library (cn.qqtheme.framework), written for this project.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * 省/市/区 三级地址选择器：数据是调用方从 city.json 解析出的省列表，
 * show 时在屏幕底部弹出三个滚轮，点“确定”回调选中的省、市、区（没有区时为 null）。
 */
public class AddressPicker {

    /**
     * 选中地址的回调
     */
    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final ArrayList<? extends Area> provinces;
    private boolean cycleDisable = false;
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private OnAddressPickListener onAddressPickListener;

    private Dialog dialog;
    private NumberPicker provinceView;
    private NumberPicker cityView;
    private NumberPicker countyView;

    public AddressPicker(Activity activity, ArrayList<? extends Area> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /**
     * true：滚轮滚到头不再循环
     */
    public void d(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /**
     * 默认选中的省、市、区（按名称）
     */
    public void setSelectedItem(String province, String city, String county) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    /**
     * 弹出选择器
     */
    public void s() {
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        int p = indexOf(provinces, selectedProvince);
        fill(provinceView, provinces, p);
        int ci = indexOf(provinces.get(p).getChildren(), selectedCity);
        fill(cityView, provinces.get(p).getChildren(), ci);
        onCityChanged(ci);
        int co = indexOf(currentCounties(), selectedCounty);
        countyView.setValue(co);
        dialog.show();
    }

    /**
     * This stub builds its wheels from Android's stock NumberPicker in a plain Dialog, unlike the
     * AndroidPicker library, which draws its own WheelView widgets.
     */
    private Dialog createDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = createButton("取消");
        TextView submit = createButton("确定");
        View space = new View(activity);
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceView = createWheel();
        cityView = createWheel();
        countyView = createWheel();
        wheels.addView(provinceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(countyView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityView, provinces.get(newVal).getChildren(), 0);
                onCityChanged(0);
            }
        });
        cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onCityChanged(newVal);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPicker.this.dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    private void onSubmit() {
        Area province = provinces.get(provinceView.getValue());
        List<? extends Area> cities = province.getChildren();
        Area city = cities.isEmpty() ? null : cities.get(cityView.getValue());
        List<? extends Area> counties = currentCounties();
        Area county = counties.isEmpty() ? null : counties.get(countyView.getValue());
        selectedProvince = province.b();
        selectedCity = city == null ? null : city.b();
        selectedCounty = county == null ? null : county.b();
        dialog.dismiss();
        if (onAddressPickListener != null) {
            onAddressPickListener.onAddressPicked((Province) province, (City) city, (County) county);
        }
    }

    private void onCityChanged(int cityIndex) {
        List<? extends Area> cities = provinces.get(provinceView.getValue()).getChildren();
        List<? extends Area> counties = cities.isEmpty() ? new ArrayList<Area>() : cities.get(cityIndex).getChildren();
        fill(countyView, counties, 0);
    }

    private List<? extends Area> currentCounties() {
        List<? extends Area> cities = provinces.get(provinceView.getValue()).getChildren();
        return cities.isEmpty() ? new ArrayList<Area>() : cities.get(cityView.getValue()).getChildren();
    }

    /** 按名称找下标，找不到为 0 */
    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (name != null && name.equals(areas.get(i).b())) {
                return i;
            }
        }
        return 0;
    }

    private void fill(NumberPicker wheel, List<? extends Area> areas, int index) {
        String[] names = new String[Math.max(areas.size(), 1)];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).b();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(index);
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    private NumberPicker createWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    private TextView createButton(String text) {
        TextView view = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF0288CE);
        return view;
    }
}
