/*
 * Binds BecomeAnchorActivity's title, message field, submit text, invite code field and character
 * counter by id, and routes clicks on btnback to myonclic; reset sets those five fields back to
 * null.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class BecomeAnchorActivity$$ViewInjector {
  /**
   * findRequiredView throws when a required view is missing from the source, and the label names
   * the field or method affected.
   */
  public static void inject(ButterKnife.Finder finder, final BecomeAnchorActivity target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.mEditId = (EditText) finder.findRequiredView(source, R.id.mEditId, "field 'mEditId'");
    target.logining = (TextView) finder.findRequiredView(source, R.id.logining, "field 'logining'");
    target.visata = (EditText) finder.findRequiredView(source, R.id.visata, "field 'visata'");
    target.count = (TextView) finder.findRequiredView(source, R.id.count, "field 'count'");
    View view;
    // Only btnback gets a listener here; the submit view's click handler is set in the activity's
    // initData instead.
    view = finder.findRequiredView(source, R.id.btnback, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.myonclic(p0);
        }
      });
  }

  public static void reset(BecomeAnchorActivity target) {
    target.title = null;
    target.mEditId = null;
    target.logining = null;
    target.visata = null;
    target.count = null;
  }
}
