// Small stand-in replacement for the RxPermissions library (com.tbruyelle), written for this project.
package com.tbruyelle.a;

/**
 * 权限申请类型，调用方只声明了这个类型的字段，没有使用
 */
public class b {
}
