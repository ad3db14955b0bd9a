/*
 * Binds ActivityReplay's playback screen. inject finds each view by id in source through the
 * ButterKnife finder and stores it in the matching activity field. It gives the seven clickable
 * views a listener that forwards to myonClick, which branches on the view id. reset nulls the same
 * fifteen fields but leaves the listeners on the views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ksyun.media.player.KSYTextureView;

public class ActivityReplay$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivityReplay target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the layout that source holds.
    target.sbProgress = (SeekBar) finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");

    
    target.tvCur = (TextView) finder.findRequiredView(source, R.id.tv_play_cur, "field 'tvCur'");

    
    target.tvTotal = (TextView) finder.findRequiredView(source, R.id.tv_play_total, "field 'tvTotal'");

    
    target.shopcontent = (TextView) finder.findRequiredView(source, R.id.name_tv, "field 'shopcontent'");

    
    // A view that is both a field and a click target is looked up once. The result is cast into
    // the field and then given the listener, so the description names both uses.
    view = finder.findRequiredView(source, R.id.icon_pasue_ll, "field 'icon_pasue_ll' and method 'myonClick'");
    target.icon_pasue_ll = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // target is final so the anonymous listener can capture it, and each click passes the
          // clicked view to myonClick unchanged.
          target.myonClick(p0);
        }
      });
    
    
    target.icon_pasue = (ImageView) finder.findRequiredView(source, R.id.icon_pasue, "field 'icon_pasue'");

    
    // The back, share and follow containers follow the same pattern: one lookup, a LinearLayout
    // cast, then a listener into myonClick.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'myonClick'");
    target.btn_back = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonClick(p0);
        }
      });
    
    
    view = finder.findRequiredView(source, R.id.btn_fenxiang, "field 'btn_fenxiang' and method 'myonClick'");
    target.btn_fenxiang = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonClick(p0);
        }
      });
    
    
    view = finder.findRequiredView(source, R.id.concern_ll, "field 'concern_ll' and method 'myonClick'");
    target.concern_ll = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonClick(p0);
        }
      });
    
    
    target.room_name = (TextView) finder.findRequiredView(source, R.id.room_name, "field 'room_name'");

    
    // good_show is cast to FrameLayout, unlike the other clickable containers, so the cast must
    // match that element in the layout.
    view = finder.findRequiredView(source, R.id.good_show, "field 'good_show' and method 'myonClick'");
    target.good_show = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonClick(p0);
        }
      });
    
    
    // send_good is wired the same way as the containers above; what a click does depends only on
    // the case myonClick has for its id.
    view = finder.findRequiredView(source, R.id.send_good, "field 'send_good' and method 'myonClick'");
    target.send_good = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonClick(p0);
        }
      });
    
    
    target.back_ll = (LinearLayout) finder.findRequiredView(source, R.id.back_ll, "field 'back_ll'");

    
    // test is bound as a TextView but is routed to the same handler as the container views.
    view = finder.findRequiredView(source, R.id.test, "field 'test' and method 'myonClick'");
    target.test = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonClick(p0);
        }
      });
    
    
    // The player surface is bound last, and ActivityReplay configures it only after
    // ButterKnife.inject returns.
    target.ksyMediaPlayer = (KSYTextureView) finder.findRequiredView(source, R.id.texture_view, "field 'ksyMediaPlayer'");

    
  }

  /**
   * Afterwards only the fields are null. The listeners set during inject still reach target
   * through the captured reference.
   */
  public static void reset(ActivityReplay target) {
    target.sbProgress = null;
    target.tvCur = null;
    target.tvTotal = null;
    target.shopcontent = null;
    target.icon_pasue_ll = null;
    target.icon_pasue = null;
    target.btn_back = null;
    target.btn_fenxiang = null;
    target.concern_ll = null;
    target.room_name = null;
    target.good_show = null;
    target.send_good = null;
    target.back_ll = null;
    target.test = null;
    target.ksyMediaPlayer = null;
  }
}
