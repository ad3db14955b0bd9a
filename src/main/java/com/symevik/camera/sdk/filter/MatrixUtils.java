package com.symevik.camera.sdk.filter;

import android.opengl.Matrix;

/**
 * 滤镜变换矩阵（4 * 4，列主序）的工具
 */
public class MatrixUtils {

    private MatrixUtils() {
    }

    /**
     * 在矩阵上叠加一个翻转，直接修改传入的矩阵。同一方向翻转两次会还原。
     *
     * @param m 4 * 4的矩阵
     * @param x 左右翻转
     * @param y 上下翻转
     */
    public static void flip(float[] m, boolean x, boolean y) {
        if (x || y) {
            Matrix.scaleM(m, 0, x ? -1 : 1, y ? -1 : 1, 1);
        }
    }
}
