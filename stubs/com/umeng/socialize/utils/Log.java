/*
 * Stand-in for Umeng share's log helper (com.umeng.socialize.utils.Log), written for this project.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
