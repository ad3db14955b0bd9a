/*
 * Binds the MainActivity tab-bar and splash-overlay fields to their layout views and clears them
 * again. inject looks up each of the fifteen ids in source through the ButterKnife Finder, casts
 * the view to the field's declared type and stores it on target. It must run after the activity's
 * layout has been set, or the lookups find nothing. reset sets the same fifteen fields back to
 * null so the views are no longer referenced.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MainActivity$$ViewInjector {
  /**
   * findRequiredView fails for an id missing from source; the quoted text names the field in that
   * failure. Each cast must match the widget type in the layout, or a ClassCastException is thrown
   * on that line.
   */
  public static void inject(final ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MainActivity target, final Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_imageView, "field 'mHomeImageView'");
    target.mHomeImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.home_textView, "field 'mHomeTextView'");
    target.mHomeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.classify_imageView, "field 'mClassifyImageView'");
    target.mClassifyImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.zhibo_image, "field 'zhibo_image'");
    target.zhibo_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.zhibo_textView, "field 'zhibo_textView'");
    target.zhibo_textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.classify_textView, "field 'mClassifyTextView'");
    target.mClassifyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.shopping_imageView, "field 'mShoppingImageView'");
    target.mShoppingImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shopping_textView, "field 'mShoppingTextView'");
    target.mShoppingTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_imageView, "field 'mMyImageView'");
    target.mMyImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.my_textView, "field 'mMyTextView'");
    target.mMyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_01, "field 'tab_01'");
    target.tab_01 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.lan_Iv1, "field 'lan_Iv1'");
    target.lan_Iv1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.lan_Iv2, "field 'lan_Iv2'");
    target.lan_Iv2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.count_ll, "field 'count_ll'");
    target.count_ll = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = (TextView) view;
  }

  /**
   * Touches exactly the fields that inject sets, so a field added to one method has to be added to
   * the other too.
   */
  public static void reset(com.ObteRa.obtera.activity.MainActivity target) {
    target.mHomeImageView = null;
    target.mHomeTextView = null;
    target.mClassifyImageView = null;
    target.zhibo_image = null;
    target.zhibo_textView = null;
    target.mClassifyTextView = null;
    target.mShoppingImageView = null;
    target.mShoppingTextView = null;
    target.mMyImageView = null;
    target.mMyTextView = null;
    target.tab_01 = null;
    target.lan_Iv1 = null;
    target.lan_Iv2 = null;
    target.count_ll = null;
    target.count = null;
  }
}
