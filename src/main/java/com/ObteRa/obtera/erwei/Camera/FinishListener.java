/*
 * Finishes a given Activity when a dialog is clicked or cancelled, or when run as a Runnable; all
 * three paths call finish().
 */
package com.ObteRa.obtera.erwei.Camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Listener that finishes the given Activity.
 */
public final class FinishListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

  /**
   * Final, so it is set once in the constructor and the listener always finishes that same
   * Activity.
   */
  private final Activity activityToFinish; //要销毁的Activity

  //构造器方法
  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }
//取消方法
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }
//点击方法
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }
//实现销毁Activity方法
  public void run() {
    activityToFinish.finish();
  }

}
