/*
 * Connects the views of AddAddressActivity to its fields and click handler. inject looks up each
 * view by id through the ButterKnife finder, casts it and stores it in a field of the target. It
 * attaches a listener to four views, and every listener forwards to the same myonclic method. The
 * activity calls inject right after setting its layout, so all ids must exist in that layout.
 * reset later clears the stored view fields.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class AddAddressActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AddAddressActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description in its message when the id is missing from
    // the source, so a layout change that drops a view is caught when injecting.
    view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back' and method 'myonclic'");
    target.mIv_back = (ImageView) view;
    // The back button and the complete text both get a field and a listener; each listener only
    // passes the clicked view on, and myonclic tells them apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.myonclic(v);
        }
      });
    target.mTv_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    view = finder.findRequiredView(source, R.id.tv_base_complete, "field 'tv_base_complete' and method 'myonclic'");
    target.tv_base_complete = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.myonclic(v);
        }
      });
    target.mCb_defultAdress = (CheckBox) finder.findRequiredView(source, R.id.cb_address_setDefault, "field 'mCb_defultAdress'");
    target.mEt_name = (EditText) finder.findRequiredView(source, R.id.et_address_name, "field 'mEt_name'");
    target.mEt_number = (EditText) finder.findRequiredView(source, R.id.et_address_phone, "field 'mEt_number'");
    target.tv_address = (TextView) finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.mEt_doorplate = (EditText) finder.findRequiredView(source, R.id.et_address_doorplate, "field 'mEt_doorplate'");
    // These two views are bound only for their clicks and keep no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.address_getlocation, "method 'myonclic'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.myonclic(v);
        }
      });
    view = finder.findRequiredView(source, R.id.address_addre, "method 'myonclic'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.myonclic(v);
        }
      });
  }

  /**
   * Only nulls the view fields; listeners already set on the views stay attached.
   */
  public static void reset(AddAddressActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.tv_base_complete = null;
    target.mCb_defultAdress = null;
    target.mEt_name = null;
    target.mEt_number = null;
    target.tv_address = null;
    target.mEt_doorplate = null;
  }
}
