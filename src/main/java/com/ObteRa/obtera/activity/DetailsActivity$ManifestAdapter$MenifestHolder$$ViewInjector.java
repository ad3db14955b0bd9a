/*
 * Wires one cart row holder to its row views. Each looked-up view is cast into the matching holder
 * field. The delete image and the reduce and add texts also get click listeners that forward to
 * the holder's single onClick, which tells the three apart by view id. inject runs once per row
 * view, when the holder is built. reset undoes only the field assignments and leaves the listeners
 * on the views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class DetailsActivity$ManifestAdapter$MenifestHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DetailsActivity.ManifestAdapter.MenifestHolder target, Object source) {
        // Reused for the three clickable views, where one lookup result needs both a field cast
        // and a listener.
        View view;
        target.mSelectImageCheck = (CheckBox) finder.findRequiredView(source, R.id.select_image_check, "field 'mSelectImageCheck'");
        target.mGoodsImageview = (ImageView) finder.findRequiredView(source, R.id.goods_imageview, "field 'mGoodsImageview'");
        target.mContentTextView = (TextView) finder.findRequiredView(source, R.id.content_textView, "field 'mContentTextView'");
        target.mPriceTextView = (TextView) finder.findRequiredView(source, R.id.price_textView, "field 'mPriceTextView'");
        // The description names both the field and the method, so a failed required lookup reports
        // both bindings.
        view = finder.findRequiredView(source, R.id.reduce_textView, "field 'mReduceTextView' and method 'onClick'");
        target.mReduceTextView = (TextView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0)
                    {
                        target.onClick(p0);
                    }
                });
        target.mCurrentNumberTextView = (TextView) finder.findRequiredView(source, R.id.current_number_TextView, "field 'mCurrentNumberTextView'");
        view = finder.findRequiredView(source, R.id.add_textView, "field 'mAddTextView' and method 'onClick'");
        target.mAddTextView = (TextView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0)
                    {
                        target.onClick(p0);
                    }
                });
        // The checkbox row is bound only as a field; its click handling is set in the holder
        // constructor after injection.
        target.checkBoxLinearLayout = (LinearLayout) finder.findRequiredView(source, R.id.checkbox_Linearlayout, "field 'checkBoxLinearLayout'");
        view = finder.findRequiredView(source, R.id.shopping_iv_iv_delete, "field 'mDeleteImageView' and method 'onClick'");
        target.mDeleteImageView = (ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0)
                    {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears the nine fields; the listeners set by inject stay attached to the views.
     */
    public static void reset(DetailsActivity.ManifestAdapter.MenifestHolder target) {
        target.mSelectImageCheck = null;
        target.mGoodsImageview = null;
        target.mContentTextView = null;
        target.mPriceTextView = null;
        target.mReduceTextView = null;
        target.mCurrentNumberTextView = null;
        target.mAddTextView = null;
        target.checkBoxLinearLayout = null;
        target.mDeleteImageView = null;
    }
}
