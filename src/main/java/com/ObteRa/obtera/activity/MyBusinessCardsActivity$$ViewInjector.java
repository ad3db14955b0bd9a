/*
 * Binds the business-card screen's seven views to the activity's fields, each looked up by id from
 * the source; findRequiredView fails for any id missing from the layout. inject must run after
 * setContentView, and reset sets the same seven fields back to null.
 */
package com.ObteRa.obtera.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyBusinessCardsActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, MyBusinessCardsActivity target, Object source)
    {
        // The string argument names the target field, and ButterKnife uses it in the error when
        // the view is missing.
        target.iv_back = ((ImageView)finder.findRequiredView(source, R.id.iv_base_back, "field 'iv_back'"));
        target.iv_share = ((ImageView)finder.findRequiredView(source, R.id.iv_base_share, "field 'iv_share'"));
        target.iv_expandCode = ((ImageView)finder.findRequiredView(source, R.id.iv_expandCode_cards, "field 'iv_expandCode'"));
        target.tv_title = ((TextView)finder.findRequiredView(source, R.id.tv_base_title, "field 'tv_title'"));
        target.tv_visitCode_cards = ((TextView)finder.findRequiredView(source, R.id.tv_visitCode_cards, "field 'tv_visitCode_cards'"));
        target.iv_icon_myBusiness = ((ImageView)finder.findRequiredView(source, R.id.icon_myBusiness, "field 'iv_icon_myBusiness'"));
        target.my_iv_headImg01 = ((ImageView)finder.findRequiredView(source, R.id.my_iv_headImg01, "field 'my_iv_headImg01'"));
    }

    public static void reset(MyBusinessCardsActivity target)
    {
        target.iv_back = null;
        target.iv_share = null;
        target.iv_expandCode = null;
        target.tv_title = null;
        target.tv_visitCode_cards = null;
        target.iv_icon_myBusiness = null;
        target.my_iv_headImg01 = null;
    }
}
