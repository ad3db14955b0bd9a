// Small stand-in replacement for the MultiImageSelector library (me.nereo.multi_image_selector), written for this project.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 图片选择器的入口：b_2.a(context).a(显示拍照).a(最多张数).b()单选 / c()多选 .a(activity, requestCode)。
 * 结果在 onActivityResult 里以 "select_result"（ArrayList&lt;String&gt; 图片路径）返回。
 */
public class b_2 {

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    private b_2() {
    }

    /** 创建 */
    public static b_2 a(Context context) {
        return new b_2();
    }

    /** 是否显示拍照 */
    public b_2 a(boolean show) {
        showCamera = show;
        return this;
    }

    /** 多选时最多选几张 */
    public b_2 a(int count) {
        maxCount = count;
        return this;
    }

    /** 单选 */
    public b_2 b() {
        mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /** 多选 */
    public b_2 c() {
        mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /** 打开选择页面 */
    public void a(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
