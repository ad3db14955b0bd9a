// Small stand-in replacement for the RxPermissions library (com.tbruyelle.rxpermissions), written for this project.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：c(权限...) 得到一个申请，I() 时把还没有的权限交给 Activity 去申请。
 */
public class RxPermissions {

    /** 申请权限时用的 requestCode */
    public static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * 要申请的权限
     */
    public Request c(String... permissions) {
        return new Request(permissions);
    }

    /**
     * 一次权限申请，I() 时发出
     */
    public class Request {

        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /**
         * 发出申请：已经有的权限不再申请，结果回到 Activity 的 onRequestPermissionsResult
         */
        public void I() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // Unlike RxPermissions, which hands the grant results to its own subscriber, this
                // stub leaves the answer to the activity under REQUEST_CODE; when every permission
                // is already held, nothing is asked and no result arrives at all.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }
}
