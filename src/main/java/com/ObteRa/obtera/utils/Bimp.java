package com.ObteRa.obtera.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择的全局状态
 */
public class Bimp {
    /**
     * 已选图片的路径(相册界面最多添加3张)
     */
    public static List<String> drr = new ArrayList<String>();
    /**
     * 已选图片对应的位图
     */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
