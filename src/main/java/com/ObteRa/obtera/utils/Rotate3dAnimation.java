/*
 * Rotates a view about one axis while moving it along the camera's z axis, building each frame's
 * matrix with a graphics Camera. Angle and z offset are interpolated linearly from
 * interpolatedTime. The matrix is then shifted so the rotation pivots on the given center.
 */
package com.ObteRa.obtera.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕X/Y/Z轴的3D翻转动画
 */
public class Rotate3dAnimation extends Animation {

    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;
    public static final int ROTATE_Z_AXIS = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final int mAxis;
    private final boolean mReverse;
    /**
     * Created in initialize rather than the constructor, so applyTransformation relies on the
     * framework calling initialize first.
     */
    private Camera mCamera;

    /**
     * @param fromDegrees 起始角度
     * @param toDegrees   结束角度
     * @param centerX     旋转中心X
     * @param centerY     旋转中心Y
     * @param depthZ      Z轴方向的最大位移
     * @param axis        旋转轴 ROTATE_X_AXIS / ROTATE_Y_AXIS / ROTATE_Z_AXIS
     * @param reverse     true:由近到远(位移从0增加到depthZ);false:由远到近
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int axis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mAxis = axis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: from 0 to 90 degrees at time 0.5 gives 45.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();

        mCamera.save();
        // With depthZ 400 at time 0.25, reverse gives z 100, growing toward 400. Otherwise z is
        // 300, shrinking toward 0.
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        // Any axis value other than 0 or 1 falls through to the z rotation.
        switch (mAxis) {
            case ROTATE_X_AXIS:
                mCamera.rotateX(degrees);
                break;
            case ROTATE_Y_AXIS:
                mCamera.rotateY(degrees);
                break;
            default:
                mCamera.rotateZ(degrees);
                break;
        }
        mCamera.getMatrix(matrix);
        // The save/restore pair keeps the reused Camera from accumulating transforms from frame to
        // frame.
        mCamera.restore();

        // Moving the center to the origin before the camera matrix and back afterward makes the
        // rotation pivot on (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
