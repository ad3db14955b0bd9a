// Small stand-in replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project.
package com.bigkoo.pickerview;

import android.content.Context;

import java.util.ArrayList;

/**
 * 单列选项选择器（即 OptionsPickerView），选项与回调用 a(...) 设置
 */
public class b_2<T> extends OptionsPickerView<T> {

    /**
     * 选中回调
     */
    public interface a extends OnOptionsSelectListener {
    }

    public b_2(Context context) {
        super(context);
    }

    /** 设置选项 */
    public void a(ArrayList<T> options) {
        setPicker(options);
    }

    /** 设置选中回调 */
    public void a(a listener) {
        setOnoptionsSelectListener(listener);
    }
}
