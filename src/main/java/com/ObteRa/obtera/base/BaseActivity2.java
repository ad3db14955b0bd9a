package com.ObteRa.obtera.base;

/**
 * 红色状态栏的界面基类
 */
public abstract class BaseActivity2 extends BaseActivity {
    /** 状态栏颜色 */
    protected int redColor = 0xFFB3282A;
}
