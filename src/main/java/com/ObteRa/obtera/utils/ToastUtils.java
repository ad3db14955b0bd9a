/*
 * Shows Android toasts through static helpers. The text overloads of showShort and showLong keep
 * one cached Toast per duration, built from the application context and then updated with setText,
 * so repeated calls replace the visible message. The other overloads build a fresh Toast on each
 * call. The isShow flag is checked by the resource-id, explicit-duration and uiThreadShowLong
 * paths. The uiThread methods hand their work to UIUtils.post.
 */
package com.ObteRa.obtera.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * Read at call time, so flipping it affects all later gated calls from any code.
	 */
	public static boolean isShow = true;
	private static Toast mShortToast = null;
	private static Toast mLongToast = null;

	/**
	 * Throwing here stops even reflective construction; only the static methods are meant to be
	 * used.
	 */
	private ToastUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 *
	 * @param context
	 * @param text
	 *            提示信息
	 */
	public static void showShort(Context context, CharSequence text) {
		// The application context is used because the Toast is kept in a static field that
		// outlives the caller.
		Context appContext = context.getApplicationContext();
		if (mShortToast == null) {
			mShortToast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
		} else {
			// Reusing the cached Toast swaps its text, so a second call while it is showing
			// updates that toast instead of queuing another.
			mShortToast.setText(text);
		}
		mShortToast.show();
	}

	/**
	 *
	 * @param context
	 * @param resId
	 *            提示信息
	 */
	public static void showShort(Context context, int resId) {
		if (isShow) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *
	 * @param context
	 * @param text
	 *            提示信息
	 */
	public static void showLong(Context context, CharSequence text) {
		Context appContext = context.getApplicationContext();
		if (mLongToast == null) {
			mLongToast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
		} else {
			mLongToast.setText(text);
		}
		mLongToast.show();
	}

	/**
	 *
	 * @param context
	 * @param resId
	 *            提示信息
	 */
	public static void showLong(Context context, int resId) {
		if (isShow) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *
	 * @param context
	 * @param text
	 *            提示信息
	 * @param duration
	 *            持续时间
	 */
	public static void show(Context context, CharSequence text, int duration) {
		if (isShow) {
			Toast.makeText(context, text, duration).show();
		}
	}

	/**
	 *
	 * @param context
	 * @param resId
	 *            提示信息
	 * @param duration
	 *            持续时间
	 */
	public static void show(Context context, int resId, int duration) {
		if (isShow) {
			Toast.makeText(context, resId, duration).show();
		}
	}


	public static void uiThreadShowLong(final Context context,final CharSequence message){
		UIUtils.post(new Runnable() {
			@Override
			public void run() {
				if(isShow)
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void uiThreadShowShort(final Context context,final CharSequence message){
		UIUtils.post(new Runnable() {
			@Override
			public void run() {
				// Delegates to showShort, so the message shares the cached short Toast and is not
				// gated by isShow.
				ToastUtils.showShort(context, message);
			}
		});
	}

}
